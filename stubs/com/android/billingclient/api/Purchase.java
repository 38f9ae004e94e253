/*
 * Stand-in for the Google Play Billing client's purchase, which no registry serves: a purchase is
 * only the SKU it bought.
 */
package com.android.billingclient.api;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * A purchase of one product.
 */
public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    /**
     * The answer to a query for owned purchases.
     */
    public static class PurchasesResult {
        private final int mResponseCode;
        @Nullable
        private final List<Purchase> mPurchasesList;

        PurchasesResult(int responseCode, @Nullable List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            mPurchasesList = purchasesList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        @Nullable
        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
