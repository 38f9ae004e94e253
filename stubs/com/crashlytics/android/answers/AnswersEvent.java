/*
 * Stand-in for the Fabric Answers SDK's event base, which no registry serves: an event is a name
 * and its attributes, kept in memory.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event with attributes. Every put method returns the event itself so calls can be chained.
 *
 * @param <T> The event type.
 */
public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    private final String mName;
    private final Map<String, Object> mAttributes = new LinkedHashMap<>();

    AnswersEvent(String name) {
        mName = name;
    }

    public T putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    public T putCustomAttribute(String key, Number value) {
        return put(key, value);
    }

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        mAttributes.put(key, value);
        return (T) this;
    }

    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public String toString() {
        return mName + " " + mAttributes;
    }
}
