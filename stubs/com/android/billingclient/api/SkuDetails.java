/*
 * Stand-in for the Google Play Billing client's product details, which no registry serves. The
 * stand-in store offers no product, so it never creates one.
 */
package com.android.billingclient.api;

/**
 * A product offered by the store, with its price.
 */
public class SkuDetails {
    private final String mSku;
    private final String mTitle;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    public SkuDetails(String sku, String title, long priceAmountMicros, String priceCurrencyCode) {
        mSku = sku;
        mTitle = title;
        mPriceAmountMicros = priceAmountMicros;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
