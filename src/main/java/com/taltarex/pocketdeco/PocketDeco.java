/*
 * Application object that tracks whether the premium in-app product has been bought and shares one
 * billing client with screens. A purchase counts when a stored preference value equals a
 * per-device id hashed from the device's Android id. retrieveBilling connects the billing client,
 * and on connection it restores past purchases from the store and notifies registered listeners.
 * Listeners are wrapped with a Handler made on the registering thread, so connected and price
 * callbacks are posted to that thread.
 */
package com.taltarex.pocketdeco;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PocketDeco extends Application implements PurchasesUpdatedListener {
    /**
     * Product id used both to query the price and to recognise the purchase in store results.
     */
    public static final String IAP_SKU = "pocketdeco.premium";
    private BillingClient mBillingClient;

    public String getPurchaseId() {
        // The purchase id is the Base64 (default flags) of a SHA-256 over the Android id joined
        // with the package string, so it is stable on one device and differs between devices.
        String device = android.provider.Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            String s = device + "com.taltarex.pocketdeco";
            byte[] hash = digest.digest(s.getBytes("UTF-8"));
            return Base64.encodeToString(hash, 0);
        } catch(NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        // If hashing or UTF-8 is unavailable the raw Android id is used instead, which still
        // matches as long as the same path is taken each time.
        return device;
    }

    public boolean checkPurchase() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PocketDeco.this);
        // Missing preferences read as an empty string.
        String purchase = sharedPref.getString("purchase", "");
        String iapPurchase = sharedPref.getString("iapPurchase", "");

        // either a logged purchase or a restored in-app purchase for this device counts
        if (purchase.equals(getPurchaseId()) || iapPurchase.equals(getPurchaseId())) {
            return true;
        }

        return false;
    }

    public BillingClient getmBillingClient() {
        return mBillingClient;
    }

    public void retrieveBilling() {
        if (mBillingClient == null) {
            // The client is built only once; later calls just re-query purchases if it is already
            // connected.
            mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                // The counter lives in this one listener, which is reused on reconnect, so it
                // decrements before the check and allows at most nine reconnect attempts in total.
                int retries = 10;

                @Override
                public void onBillingSetupFinished(int resultCode) {
                    if (resultCode == BillingClient.BillingResponse.OK) {
                        // Purchases are restored before listeners are told, so a listener checking
                        // checkPurchase in its connected callback sees the restored state.
                        restorePurchases();
                        connected();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    connected = false;

                    // reconnect a limited number of times
                    retries--;
                    if (retries > 0) {
                        mBillingClient.startConnection(this);
                    }
                }
            });
        } else {
            if (mBillingClient.isReady()) {
                restorePurchases();
            }
        }
    }

    /**
     * Set on successful setup and cleared on disconnect; a listener added while set gets its
     * connected callback straight away.
     */
    boolean connected = false;
    public List<ConnectionListener> listeners = new ArrayList<>();

    public void addListener(IConnectionListener l) {
        final ConnectionListener listener = new ConnectionListener(l);

        // The Handler binds to the calling thread's looper, so addListener must be called from a
        // thread with a looper, such as the UI thread.
        listener.setHandler(new Handler());

        if (connected)
            listener.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.connected(mBillingClient);
                }
            });

        listeners.add(listener);
    }

    public void removeListener(IConnectionListener l) {
        Iterator<ConnectionListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ConnectionListener listener = iterator.next();
            // Matching is by identity on the wrapped listener, and every wrapper for it is
            // removed.
            if (listener.getListener() == l) {
                iterator.remove();
            }
        }
    }

    /**
     * Each listener's callback is posted to its own Handler, not run on the billing thread.
     */
    private void connected() {
        connected = true;
        for(final ConnectionListener listener : listeners) {
            listener.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.connected(mBillingClient);
                }
            });
        }
    }

    private void restorePurchases() {
        // Synchronous query of cached in-app purchases; the client must already be connected.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        checkPurchaseResponse(purchasesResult.getPurchasesList());
    }

    private void checkPurchaseResponse(List<Purchase> purchaseList) {
        for(Purchase purchase : purchaseList) {
            // Only the premium product writes the marker; the stored value is the device's
            // purchase id, not the order id.
            if (purchase.getSku().equals(PocketDeco.IAP_SKU)) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PocketDeco.this);
                sharedPref.edit().putString("iapPurchase", getPurchaseId()).commit();
            }

            Log.d("PURCHASE", "Purchase " + purchase.getOrderId() + " " + purchase.getSku() + " " + purchase.getPurchaseTime());
        }
    }

    // store the fact that we made this purchase
    public void logPurchase() {
        // Stores the device's purchase id under the logged-purchase key so checkPurchase accepts
        // it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("purchase", getPurchaseId()).commit();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // called by the billing client when purchases change
        if (purchases != null) {
            checkPurchaseResponse(purchases);
        }
    }

    public void getPrices() {
        final List<String> skuList = new ArrayList<>();
        skuList.add(PocketDeco.IAP_SKU);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // Needs the billing client to be built, so it should only be called after retrieveBilling
        // has connected.
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            if (PocketDeco.IAP_SKU.equals(sku)) {
                                gotPrice(price);
                            }
                        }
                    }
                });
    }

    /**
     * The price is posted to every registered listener on its own thread.
     */
    private void gotPrice(final String price) {
        for(final ConnectionListener listener : listeners) {
            listener.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.getPrice(price);
                }
            });
        }
    }

    public void resetPurchase() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PocketDeco.this);
        sharedPref.edit().putString("iapPurchase", "").commit();
        sharedPref.edit().putString("purchase", "").commit();
    }
}
