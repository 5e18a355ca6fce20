/*
 * Callbacks for a ready BillingClient and a fetched price string.
 */
package com.taltarex.pocketdeco;

import com.android.billingclient.api.BillingClient;

interface IConnectionListener {
    void connected(BillingClient billingClient);
    void gotPrice(String price);
}
