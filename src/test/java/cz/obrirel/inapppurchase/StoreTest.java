/*
 * Checks BillingClientLifecycle when its client is a StoreStandIn. Each test clears the singleton
 * by reflection and installs a factory returning a fresh StoreStandIn. The client is then joined
 * to an activity's lifecycle as an observer, and the main looper is idled so the work posted on
 * those events runs. One test launches a purchase flow and expects BILLING_UNAVAILABLE as the
 * return value and as the last response-code event, with no purchase update. The other expects the
 * unpaid store to give empty purchases, SKU details and historic purchases.
 */
package cz.obrirel.inapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import cz.obrirel.inapppurchase.billing.BillingClientLifecycle;
import cz.obrirel.inapppurchase.billing.model.BillingClientResponseCode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The billing client on the store stand-in: a purchase flow ends unpaid, and the unpaid store gives no purchases or offers. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private AppCompatActivity activity;

    @Before
    public void freshClient() throws Exception {
        // The singleton lives for the whole process, so it is cleared to make getInstance build a
        // new client through the factory below.
        Field instance = BillingClientLifecycle.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        BillingClientLifecycle.clientFactory = (app, listener) -> {
            return new StoreStandIn(listener);
        };
    }

    /** Joined as the purchase manager joins it: an observer of the activity's lifecycle. */
    private BillingClientLifecycle startClient() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
        BillingClientLifecycle client = BillingClientLifecycle.getInstance(activity.getApplication());
        // Adding an observer to an activity that is already set up delivers the lifecycle events
        // up to the current state, so the client gets them at once.
        activity.getLifecycle().addObserver(client);
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    @Test
    public void aPurchaseAttemptEndsUnpaid() throws Exception {
        BillingClientLifecycle client = startClient();
        List<BillingClientResponseCode> codes = new ArrayList<>();
        // The activity is the lifecycle owner, and it is resumed, so every response-code event is
        // appended to codes in order.
        client.observePurchaseResponseCodeEvent().observe(activity, code -> codes.add((BillingClientResponseCode) code));
        List<List<Purchase>> updates = new ArrayList<>();
        client.observePurchaseUpdateEvent().observe(activity, p -> updates.add((List<Purchase>) p));
        // SkuDetails built from a JSON string with product id, subscription type and price, enough
        // to build the flow parameters.
        SkuDetails yearly = new SkuDetails("{\"productId\":\"premium_subscription_yearly\",\"type\":\"subs\",\"price\":\"990 CZK\"}");

        int code = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(yearly).build());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, code);
        // Only the last recorded event is compared, so events posted before the purchase attempt
        // do not fail the test.
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, codes.get(codes.size() - 1).responseCode);
        assertTrue(updates.isEmpty());
        // getPurchases may return null or an empty list; both count as no purchases.
        assertTrue(client.getPurchases() == null || client.getPurchases().isEmpty());
    }

    @Test
    public void unpaidStoreLeavesNoPurchasesAndAnEmptyOffer() {
        BillingClientLifecycle client = startClient();

        assertTrue(client.getPurchases() == null || client.getPurchases().isEmpty());
        assertTrue(client.getSkusWithSkuDetails().isEmpty());
        assertTrue(client.getHistoricPurchasesForSku().isEmpty());
    }
}
