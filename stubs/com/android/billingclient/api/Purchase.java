/*
 * Stand-in for the Play Billing client: a purchase the store holds.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final long purchaseTime;

    /**
     * The real Purchase is built from JSON and a signature; this stub takes the fields directly.
     */
    public Purchase(String sku, String orderId, long purchaseTime) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
