/*
 * Drives PurchaseActivity under Robolectric against a BillingClient whose store contents are its
 * static products map and purchases list, which each test fills before the screen asks. The first
 * test reaches the screen through MainActivity's upgrade menu item, then lists a product and
 * expects the price once the screen is paused and resumed. The second starts with a held purchase
 * and expects it restored. The main looper is idled after each step so that posted work runs
 * before the checks.
 */
package com.taltarex.pocketdeco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    @Before
    public void emptyStore() {
        // Both collections are static and outlive each test, so they are emptied first; otherwise
        // one test's held purchase would make the other start as paid.
        BillingClient.products.clear();
        BillingClient.purchases.clear();
    }

    private String status(PurchaseActivity activity) {
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void upgradeScreenShowsThePriceAndTheBillingFlowLeavesTheAppUnpaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_upgrade);
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), upgrade.getComponent().getClassName());

        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class, upgrade).setup();
        PurchaseActivity activity = controller.get();
        Button buy = activity.findViewById(R.id.button);
        // Idling runs any work posted to the main looper, such as billing callbacks, so the status
        // text is settled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connected to play store.", status(activity));
        assertFalse(buy.isEnabled());

        BillingClient.products.put(PocketDeco.IAP_SKU, "4.99 EUR");
        // With a product now listed, pausing and resuming makes the screen show its price and
        // enable the button.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Price: 4.99 EUR", status(activity));
        assertTrue(buy.isEnabled());
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click starts a billing flow that ends without payment, so the app stays unpaid.
        assertFalse(activity.getPocketDeco().checkPurchase());
    }

    @Test
    public void purchaseHeldByTheStoreIsRestored() {
        BillingClient.purchases.add(new Purchase(PocketDeco.IAP_SKU, "order-1", 1L));

        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Already purchased", status(activity));
        assertFalse(activity.findViewById(R.id.button).isEnabled());
        assertTrue(activity.getPocketDeco().checkPurchase());
    }
}
