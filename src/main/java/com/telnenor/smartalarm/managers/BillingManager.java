/*
 * Builds a billing client in the constructor, with itself as the purchase listener, and starts the
 * connection at once. A successful setup asks the store for details of the SKUs in SKU_TYPES and
 * then tells the listener that setup is done. queryPurchases replaces the stored owned SKUs with
 * what the store reports. purchase launches the store flow, and its result, or a failed launch,
 * goes through onPurchasesUpdated. That method merges the bought SKUs into the stored list, logs
 * the result with the cached details and tells the listener.
 */
package com.telnenor.smartalarm.managers;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telnenor.smartalarm.utils.CrashlyticsUtils;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects to the billing client for one activity. Owned SKUs are stored with SharedPrefUtils,
 * which every purchase check reads. The billing client answers on the main thread, so the
 * listener is called there too.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * SKUs sold by the app, with their type.
     */
    private static final Map<String, String> SKU_TYPES =
            Collections.singletonMap("unlimited_weather_conditions", BillingClient.SkuType.INAPP);

    private final Activity mActivity;
    private final BillingUpdatesListener mListener;
    private final SharedPrefUtils mSharedPrefUtils;
    private final BillingClient mBillingClient;
    /**
     * Filled only by the asynchronous details query after a successful connection, so
     * getSkuDetails returns null until that answer arrives.
     */
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();
    /**
     * SKU of the purchase flow last started, so its result can be logged with its details.
     */
    private String mPurchaseSku;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchaseCompleted(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, FirebaseManager firebaseManager, BillingUpdatesListener listener) {
        mActivity = activity;
        mListener = listener;
        mSharedPrefUtils = new SharedPrefUtils(activity);
        // setListener(this) makes the client deliver every purchase-flow result to
        // onPurchasesUpdated below.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // On a failed setup, no details are queried and the listener is never told that
                // setup finished; nothing here retries the connection.
                if (responseCode != BillingResponse.OK) {
                    CrashlyticsUtils.logBillingConnectionFailed(String.valueOf(responseCode));
                    return;
                }
                CrashlyticsUtils.logBillingConnectionSuccess(String.valueOf(responseCode));
                // The details query is asynchronous, so the listener can be called on the next
                // line before mSkuDetails holds anything.
                querySkuDetails();
                mListener.onBillingClientSetupFinished();
            }
        });
    }

    /**
     * Stores the SKUs the store reports as owned, then tells the listener. A failed query keeps
     * the stored SKUs.
     */
    public void queryPurchases() {
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        boolean success = result.getResponseCode() == BillingResponse.OK;
        CrashlyticsUtils.logQueryPurchases(success, String.valueOf(result.getResponseCode()));
        if (!success) {
            return;
        }

        // A null list from a successful query is treated as owning nothing, which clears the
        // stored SKUs below.
        List<Purchase> purchases = result.getPurchasesList() != null
                ? result.getPurchasesList() : new ArrayList<Purchase>();
        // The stored list is replaced, not merged, so a SKU the store no longer reports is
        // dropped.
        if (purchases.isEmpty()) {
            mSharedPrefUtils.clearPurchasedSkus();
        } else {
            ArrayList<String> skus = new ArrayList<>();
            for (Purchase purchase : purchases) {
                skus.add(purchase.getSku());
            }
            mSharedPrefUtils.setPurchasedSkus(skus);
        }
        mListener.onPurchasesUpdated(purchases);
    }

    @Nullable
    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    public String getSkuType(String sku) {
        // Returns null for any SKU not listed in SKU_TYPES.
        return SKU_TYPES.get(sku);
    }

    /**
     * Starts the purchase flow; its result arrives in onPurchasesUpdated.
     */
    public void purchase(String sku, @Nullable ArrayList<String> oldSkus, String skuType) {
        // Set even when no details are cached; each call overwrites it, so only the latest flow's
        // SKU is used for logging.
        mPurchaseSku = sku;
        SkuDetails skuDetails = mSkuDetails.get(sku);
        if (skuDetails != null) {
            // Integer division of a long drops the fraction, for example 2490000 micros logs as 2.
            CrashlyticsUtils.logPurchaseStarted(skuDetails.getPriceCurrencyCode(), 1,
                    skuDetails.getPriceAmountMicros() / 1000000);
        }

        int responseCode = mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder()
                .setSku(sku).setType(skuType).setOldSkus(oldSkus).build());
        // A failed launch is reported through the same path with null purchases, so the failure is
        // logged and the listener gets an empty list.
        if (responseCode != BillingResponse.OK) {
            onPurchasesUpdated(responseCode, null);
        }
    }

    /**
     * Result of a purchase flow. Bought SKUs are added to the stored ones.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        if (purchases == null) {
            purchases = new ArrayList<>();
        }
        // An OK code with no purchases still counts as a failure.
        boolean success = responseCode == BillingResponse.OK && !purchases.isEmpty();
        if (success) {
            ArrayList<String> skus = mSharedPrefUtils.getPurchasedSkus();
            for (Purchase purchase : purchases) {
                // Merged into the stored list without duplicates, unlike queryPurchases, which
                // replaces it.
                if (!skus.contains(purchase.getSku())) {
                    skus.add(purchase.getSku());
                }
            }
            mSharedPrefUtils.setPurchasedSkus(skus);
        }

        // If purchase was never called, mPurchaseSku is null, HashMap.get(null) finds nothing and
        // no result is logged.
        SkuDetails skuDetails = mSkuDetails.get(mPurchaseSku);
        if (skuDetails != null) {
            String currency = skuDetails.getPriceCurrencyCode();
            // Whole units, as the activities log the add-to-cart event, so the two line up
            double price = skuDetails.getPriceAmountMicros() / 1000000;
            if (success) {
                CrashlyticsUtils.logPurchaseSuccess(currency, skuDetails.getSku(), skuDetails.getTitle(),
                        getSkuType(skuDetails.getSku()), price);
            } else {
                CrashlyticsUtils.logPurchaseFailure(currency, skuDetails.getSku(), skuDetails.getTitle(),
                        getSkuType(skuDetails.getSku()), price, String.valueOf(responseCode));
            }
        }
        // Called on success and on failure alike, with a list that may be empty but is never null.
        mListener.onPurchaseCompleted(purchases);
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<>(SKU_TYPES.keySet()))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // A failed or null response leaves the cached details as they were; a detail for a
                // SKU already cached replaces the old entry.
                if (responseCode == BillingResponse.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        mSkuDetails.put(skuDetails.getSku(), skuDetails);
                    }
                }
            }
        });
    }
}
