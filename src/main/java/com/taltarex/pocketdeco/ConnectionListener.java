/*
 * Forwards billing events to a wrapped IConnectionListener and carries a Handler that callers set
 * and read back.
 */
package com.taltarex.pocketdeco;

import android.os.Handler;

import com.android.billingclient.api.BillingClient;

class ConnectionListener {

    private Handler handler;
    private IConnectionListener listener;

    public IConnectionListener getListener() {
        return listener;
    }

    /**
     * The listener is not null-checked, so connected or getPrice on a null listener throws
     * NullPointerException.
     */
    public ConnectionListener(IConnectionListener listener) {
        this.listener = listener;
    }

    public void connected(BillingClient billingClient) {
        listener.connected(billingClient);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Despite its name, this returns nothing and passes the price on to the listener's gotPrice.
     */
    public void getPrice(String price) {
        listener.gotPrice(price);
    }
}
