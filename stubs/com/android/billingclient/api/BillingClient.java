/*
 * Stand-in for the Google Play Billing client, which no registry serves. It answers unpaid: the
 * connection succeeds, no product is offered, nothing is owned and a purchase flow ends without a
 * purchase. Only a test may make it answer paid, by adding to sOwnedPurchases; this class never
 * adds to that list. Results reach the listeners on the main thread, after the call returns.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client for the store's billing service.
 */
public class BillingClient {

    /**
     * Purchases the store holds for this user. Empty unless a test fills it: queryPurchases reports
     * them as owned and a purchase flow for one of their SKUs ends with that purchase.
     */
    public static final List<Purchase> sOwnedPurchases = Collections.synchronizedList(new ArrayList<Purchase>());

    /**
     * Product types.
     */
    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /**
     * Response codes of the billing service.
     */
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
    }

    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mReady = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        mPurchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Connects; the listener is told the result.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    /**
     * The purchases owned for a product type, answered at once.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!mReady) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> purchases = SkuType.INAPP.equals(skuType)
                ? new ArrayList<>(sOwnedPurchases) : new ArrayList<Purchase>();
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    /**
     * Looks the products up; the store offers none, so the list is always empty.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int responseCode = mReady ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(responseCode, new ArrayList<SkuDetails>());
            }
        });
    }

    /**
     * Starts the purchase flow. The flow ends with the purchase only when a test has put one for
     * the SKU in sOwnedPurchases; otherwise the product is unavailable and nothing is bought.
     *
     * @return OK when the flow started, SERVICE_DISCONNECTED before the connection is set up.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        final Purchase purchase = findOwned(params.getSku());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK,
                            Collections.singletonList(purchase));
                } else {
                    mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null);
                }
            }
        });
        return BillingResponse.OK;
    }

    @Nullable
    private static Purchase findOwned(String sku) {
        synchronized (sOwnedPurchases) {
            for (Purchase purchase : sOwnedPurchases) {
                if (purchase.getSku().equals(sku)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * Builds a client.
     */
    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
