/*
 * Stand-in for the Google Play Billing client's purchase flow parameters, which no registry
 * serves.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * The product to buy, its type and the SKUs it replaces.
 */
public class BillingFlowParams {
    private final String mSku;
    private final String mSkuType;
    private final ArrayList<String> mOldSkus;

    private BillingFlowParams(String sku, String skuType, ArrayList<String> oldSkus) {
        mSku = sku;
        mSkuType = skuType;
        mOldSkus = oldSkus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return mSku;
    }

    /**
     * Builds the parameters.
     */
    public static final class Builder {
        private String mSku;
        private String mSkuType;
        private ArrayList<String> mOldSkus;

        private Builder() {
        }

        public Builder setSku(String sku) {
            mSku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            mSkuType = skuType;
            return this;
        }

        public Builder setOldSkus(ArrayList<String> oldSkus) {
            mOldSkus = oldSkus;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(mSku, mSkuType, mOldSkus);
        }
    }
}
