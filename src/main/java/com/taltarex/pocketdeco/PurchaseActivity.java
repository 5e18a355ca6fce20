/*
 * Screen for buying the premium product. On resume it registers with the application for billing
 * callbacks and starts the connection; the connected callback either reports an existing purchase
 * or asks for the price, and the price callback enables the buy button. The listener is removed on
 * pause, so callbacks only reach the screen while it is in front.
 */
package com.taltarex.pocketdeco;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;

public class PurchaseActivity extends Activity implements IConnectionListener {
    private TextView status;
    private Button button;
    /**
     * Set by the connected callback; startPurchase relies on it, which holds because the button is
     * only enabled after a price arrives, and prices are only requested after connecting.
     */
    private BillingClient mBillingClient;

    public PocketDeco getPocketDeco() {
        return (PocketDeco) getApplication();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase);
        status = findViewById(R.id.status);
        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase();
            }
        });
        reset();
    }

    private void reset() {
        getPocketDeco().resetPurchase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Button stays disabled until a price is shown, so no purchase can start before the client
        // is known.
        button.setEnabled(false);
        status.setText("Fetching product info");
        getPocketDeco().addListener(this);
        getPocketDeco().retrieveBilling();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPocketDeco().removeListener(this);
    }

    public void startPurchase() {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(PocketDeco.IAP_SKU)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        // The result of the flow comes back through the application's onPurchasesUpdated, since
        // the application is the client's purchases listener.
        mBillingClient.launchBillingFlow(PurchaseActivity.this, flowParams);
    }

    @Override
    public void connected(BillingClient client) {
        status.setText("Connected to play store.");
        mBillingClient = client;
        // If a purchase is already recorded the price is never requested, so the button stays
        // disabled.
        if (getPocketDeco().checkPurchase()) {
            status.setText("Already purchased");
            button.setEnabled(false);
        } else {
            getPocketDeco().getPrices();
        }
    }

    @Override
    public void gotPrice(String price) {
        status.setText("Price: " + price);
        button.setEnabled(true);
    }
}
