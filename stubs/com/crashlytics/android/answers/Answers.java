/*
 * Stand-in for the Fabric Answers SDK, which no registry serves: the events are kept in a list
 * and logged with android.util.Log; nothing is sent.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records analytics events.
 */
public class Answers {
    private static final String TAG = "Answers";
    private static final Answers sInstance = new Answers();
    private final List<AnswersEvent<?>> mEvents = new ArrayList<>();

    public static Answers getInstance() {
        return sInstance;
    }

    public void logCustom(CustomEvent event) {
        record(event);
    }

    public void logAddToCart(AddToCartEvent event) {
        record(event);
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        record(event);
    }

    public void logPurchase(PurchaseEvent event) {
        record(event);
    }

    public void logShare(ShareEvent event) {
        record(event);
    }

    /**
     * The events recorded so far, oldest first.
     */
    public List<AnswersEvent<?>> getEvents() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }

    private void record(AnswersEvent<?> event) {
        synchronized (mEvents) {
            mEvents.add(event);
        }
        Log.d(TAG, event.toString());
    }
}
