/*
 * Starts the in-app purchase manager in a Robolectric activity, with a local config server and
 * billing clients made by a replaced factory. It then checks the offer screen, a purchase on an
 * unpaid store, a paid store state, and premium derived from stored subscriptions. Before each
 * test the sign-in flow is prepared and the BillingClientLifecycle singleton is cleared by
 * reflection. clientFactory is also swapped so the next client is a StoreStandIn. A test that
 * wants a paid store must set paidSku before startHost, because the factory reads it only when it
 * runs. After each test the billing repository is cleared and the server closed.
 */
package cz.obrirel.inapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cz.obrirel.ads.AdServerStub;
import cz.obrirel.auth.SignInFlow;
import cz.obrirel.auth.SznUser;
import cz.obrirel.inapppurchase.billing.BillingClientLifecycle;
import cz.obrirel.inapppurchase.billing.BillingRepositoryImpl;
import cz.obrirel.inapppurchase.billing.local.SubscriptionRepositoryImpl;
import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;
import cz.obrirel.inapppurchase.offer.PurchaseFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The purchase manager as a host activity joins it: the offer screen (the config of the highest version
 * the app reaches, its first active button), a purchase on the unpaid store, the premium state.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferTest {
    private AdServerStub configServer;
    /**
     * The StoreStandIn most recently built by the factory.
     */
    private StoreStandIn store;
    private AppCompatActivity activity;
    private PurchaseManagerImpl manager;
    /**
     * When non-null, the factory marks this SKU as paid with the token "token-1" on the client it
     * builds.
     */
    private String paidSku;

    @Before
    public void start() throws Exception {
        SignInFlow.INSTANCE.prepare();
        configServer = new AdServerStub().serve("/config.json", "inapppurchase/offer_config.json", "application/json");
        // The singleton field lives for the whole process, so it is set to null to make the next
        // getInstance build a new client through the factory.
        Field instance = BillingClientLifecycle.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        BillingClientLifecycle.clientFactory = (app, listener) -> {
            store = new StoreStandIn(listener);
            if (paidSku != null) store.setPaid(paidSku, "token-1");
            return store;
        };
    }

    @After
    public void stop() {
        BillingRepositoryImpl.getInstance().clear();
        configServer.close();
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Waits up to 10 seconds of wall time, alternating 20 ms of main-looper time with a 20 ms
        // sleep so work on other threads can post back. On timeout it returns without failing and
        // leaves the assertions to catch it.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The app's start: the billing repository, then a host activity that makes the manager. */
    private void startHost() throws InterruptedException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("PREMIUM_CONFIG_URL", configServer.baseUrl() + "/config.json");
        // Puts PREMIUM_CONFIG_URL into the application metadata held by the package manager,
        // pointing at the local server; the first test confirms through wasHit that the config was
        // fetched from it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        BillingRepositoryImpl.createInstance(app, PurchaseUtils.getGson(), SignInFlow.INSTANCE.getManager(), "test");

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompatActivity needs an AppCompat theme, so the theme is set before setup creates the
        // activity.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container gets a generated id because the manager receives that id as its last
        // constructor argument.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // An anonymous purchase user: getUser returns null, so no account is signed in.
        IPurchaseUser anonymous = new IPurchaseUser() {
            @Override public SznUser getUser() { return null; }
        };
        manager = new PurchaseManagerImpl(activity, null, null, anonymous, container.getId());
        // Startup counts as done once the premium state holds its first value.
        idleUntil(() -> manager.observePremiumState().getValue() != null);
    }

    private PurchaseFragment openOffer() throws InterruptedException {
        manager.onPremiumButtonClicked("test");
        idleUntil(() -> {
            PurchaseFragment f = (PurchaseFragment) activity.getSupportFragmentManager().findFragmentByTag(PurchaseFragment.TAG);
            // The wait ends when the fragment is attached, its view is built, and the title
            // already reads the expected offer text.
            return f != null && f.getView() != null && f.getView().findViewWithTag(null) != null
                    && "Premium without ads".equals(title(f));
        });
        return (PurchaseFragment) activity.getSupportFragmentManager().findFragmentByTag(PurchaseFragment.TAG);
    }

    private static CharSequence title(PurchaseFragment fragment) {
        View main = fragment.getView().findViewById(R.id.purchase_main_centered_container);
        // The title is the text of the first child of the centered container; the child at index 1
        // holds the description checked in the first test.
        return ((TextView) ((android.view.ViewGroup) main).getChildAt(0)).getText().toString();
    }

    @Test
    public void theOfferScreenShowsTheOffer() throws Exception {
        startHost();
        PurchaseFragment fragment = openOffer();

        assertNotNull(fragment);
        assertEquals("Premium without ads", title(fragment));
        View main = fragment.getView().findViewById(R.id.purchase_main_centered_container);
        assertEquals("All articles, no adverts.", ((TextView) ((android.view.ViewGroup) main).getChildAt(1)).getText().toString());
        assertEquals("Subscribe", ((TextView) fragment.getView().findViewById(R.id.purchase_button)).getText().toString());
        assertTrue(configServer.wasHit("/config.json"));
    }

    @Test
    public void aPurchaseOnTheUnpaidStoreEndsWithoutPremium() throws Exception {
        startHost();
        PurchaseFragment fragment = openOffer();

        fragment.getView().findViewById(R.id.purchase_button).performClick();
        // Idling the main looper lets the purchase result be handled; the unpaid store ends with
        // the disconnected toast, no purchases and no premium.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.purchase_billing_not_available_disconnected), ShadowToast.getTextOfLatestToast());
        assertFalse(manager.hasPurchases());
        assertFalse(manager.observePremiumState().getValue().isPremium());
    }

    @Test
    public void aPaidStateSetByTheTestIsSeenByTheManager() throws Exception {
        paidSku = "premium_subscription_yearly";
        startHost();

        assertTrue(manager.hasPurchases());
        // Because paidSku was set before startHost, the client starts with that SKU paid, and both
        // the manager and the client's historic purchases report it.
        assertTrue(BillingClientLifecycle.getInstance(activity.getApplication()).getHistoricPurchasesForSku().contains(paidSku));
    }

    /** Premium comes from the registered subscription: one registered without an account gives none. */
    @Test
    public void aRegisteredSubscriptionGivesPremiumOnlyWithAnAccount() throws Exception {
        paidSku = "premium_subscription_yearly";
        startHost();
        // A second repository over the same storage, used to write subscription states that the
        // manager then observes.
        SubscriptionRepositoryImpl stored = new SubscriptionRepositoryImpl(activity, PurchaseUtils.getGson());

        // With the third argument true, the stored premium subscription leaves the state not
        // premium even after idling.
        stored.update(Collections.singletonList(SubscriptionStatus.createPremiumSubscription(paidSku, "token-1", true)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.observePremiumState().getValue().isPremium());

        // The same subscription stored with false turns the state premium, which the wait then
        // confirms.
        stored.update(Collections.singletonList(SubscriptionStatus.createPremiumSubscription(paidSku, "token-1", false)));
        idleUntil(() -> manager.observePremiumState().getValue().isPremium());
        assertTrue(manager.observePremiumState().getValue().isPremium());
    }
}
