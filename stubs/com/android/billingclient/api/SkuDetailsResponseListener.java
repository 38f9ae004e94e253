/*
 * Stand-in for the Google Play Billing client's product lookup listener, which no registry serves.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Told the products found by a lookup.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
