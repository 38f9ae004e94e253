/*
 * Stand-in for the Fabric Answers SDK's custom event, which no registry serves.
 */
package com.crashlytics.android.answers;

/**
 * An event named by the app.
 */
public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String name) {
        super(name);
    }
}
