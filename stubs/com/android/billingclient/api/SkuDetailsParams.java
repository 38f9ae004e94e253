/*
 * Stand-in for the Google Play Billing client's product lookup parameters, which no registry
 * serves.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * The products to look up and their type. The builder takes them as the real one does, but the
 * stand-in keeps nothing: BillingClient.querySkuDetailsAsync offers no product whatever is asked.
 */
public class SkuDetailsParams {
    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builds the parameters.
     */
    public static final class Builder {
        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            return this;
        }

        public Builder setType(String skuType) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }
}
