/*
 * Answers the billing client's calls with no Play service behind it. startConnection and
 * endConnection set the connected flag that isReady and getConnectionState read. The purchases
 * list, filled only by setPaid, backs the purchase and history queries, and the constructor's
 * listener is called only by launchBillingFlow.
 */
package cz.obrirel.inapppurchase;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Play store behind the billing library's BillingClient (there is no Play
 * store here). It connects at once and answers unpaid: it knows no products, holds no purchases and
 * ends every purchase flow without payment. Only a test's own call to {@link #setPaid} gives it a
 * paid subscription. Tests put it in place through BillingClientLifecycle.clientFactory.
 */
public class StoreStandIn extends BillingClient {
    private static final int OK = BillingResponseCode.OK;

    private final PurchasesUpdatedListener listener;
    private final List<Purchase> purchases = new ArrayList<>();
    private boolean connected;

    public StoreStandIn(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A test's own call: the store holds a paid subscription of this product. */
    public void setPaid(String productId, String purchaseToken) {
        try {
            JSONObject json = new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken)
                    .put("purchaseState", 0).put("purchaseTime", System.currentTimeMillis())
                    .put("acknowledged", true).put("autoRenewing", true);
            purchases.add(new Purchase(json.toString(), ""));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private BillingResult unsupported() {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "not offered by the store stand-in");
    }

    @Override public boolean isReady() { return connected; }
    @Override public int getConnectionState() { return connected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED; }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        // Setup finishes before startConnection returns, whereas the library reports it
        // asynchronously once it has connected to the Play service.
        stateListener.onBillingSetupFinished(result(OK, ""));
    }

    @Override public void endConnection() { connected = false; }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult unpaid = result(BillingResponseCode.BILLING_UNAVAILABLE, "no store to pay at");
        // No purchase screen opens. The listener gets BILLING_UNAVAILABLE with a null list at
        // once, whereas the library shows the Play purchase flow and reports its outcome later.
        listener.onPurchasesUpdated(unpaid, null);
        return unpaid;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        l.onSkuDetailsResponse(result(OK, ""), Collections.emptyList());
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        l.onProductDetailsResponse(result(OK, ""), Collections.emptyList());
    }

    @Override
    public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
        // The product type is ignored and every held purchase comes back, whereas the library
        // returns only purchases of the requested type.
        l.onQueryPurchasesResponse(result(OK, ""), new ArrayList<>(purchases));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        queryPurchasesAsync("subs", l);
    }

    @Override
    public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        try {
            for (Purchase purchase : purchases) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        l.onPurchaseHistoryResponse(result(OK, ""), records);
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        queryPurchaseHistoryAsync("subs", l);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        l.onAcknowledgePurchaseResponse(result(OK, ""));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        l.onConsumeResponse(unsupported(), null);
    }

    /**
     * Every feature is reported unsupported, whereas the library answers per feature and device.
     */
    @Override public BillingResult isFeatureSupported(String feature) { return unsupported(); }
    @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return unsupported(); }
    @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return unsupported(); }
    @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return unsupported(); }
    @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { l.onAlternativeBillingOnlyTokenResponse(unsupported(), null); }
    @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { l.onExternalOfferReportingDetailsResponse(unsupported(), null); }
    @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { l.onBillingConfigResponse(unsupported(), null); }
    @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { l.onAlternativeBillingOnlyAvailabilityResponse(unsupported()); }
    @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { l.onExternalOfferAvailabilityResponse(unsupported()); }
}
