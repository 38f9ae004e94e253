/*
 * Stand-in for the Google Play Billing client's purchase listener, which no registry serves.
 */
package com.android.billingclient.api;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * Told how a purchase flow ended.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases);
}
