/*
 * Stand-in for the Google Play Billing client's purchase flow parameters, which no registry
 * serves.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * The product to buy. The builder takes its type and the SKUs it replaces too, as the real one
 * does, but the stand-in does not keep them.
 */
public class BillingFlowParams {
    private final String mSku;

    private BillingFlowParams(String sku) {
        mSku = sku;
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

        private Builder() {
        }

        public Builder setSku(String sku) {
            mSku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            return this;
        }

        public Builder setOldSkus(ArrayList<String> oldSkus) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(mSku);
        }
    }
}
