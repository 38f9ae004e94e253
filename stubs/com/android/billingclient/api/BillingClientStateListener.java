/*
 * Stand-in for the Google Play Billing client's connection listener, which no registry serves.
 */
package com.android.billingclient.api;

/**
 * Told when the connection to the billing service is set up.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
}
