/*
 * Stand-in for the Play Billing client: the store service can't be had here. The connection
 * always succeeds, and the store answers unpaid: it lists a product and price, or holds a
 * purchase, only when a test puts them in products or purchases. A billing flow never pays.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /** Products the store lists, sku to price. */
    public static final Map<String, String> products = new HashMap<>();
    /** Purchases the store holds for this user. */
    public static final List<Purchase> purchases = new ArrayList<>();

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (products.containsKey(sku)) {
                details.add(new SkuDetails(sku, products.get(sku)));
            }
        }
        responseListener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    /** No payment can be made here, so the flow ends unpaid. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        int response = products.containsKey(params.getSku()) ? BillingResponse.USER_CANCELED : BillingResponse.ITEM_UNAVAILABLE;
        listener.onPurchasesUpdated(response, null);
        return response;
    }
}
