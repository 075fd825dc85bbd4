package cz.obrirel.inapppurchase.billing;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import cz.obrirel.inapppurchase.PurchaseUtils;
import cz.obrirel.inapppurchase.billing.local.SubscriptionRepository;
import cz.obrirel.inapppurchase.billing.local.SubscriptionRepositoryImpl;
import cz.obrirel.inapppurchase.billing.model.BillingClientResponseCode;
import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Ar;
import unnamed.B22;
import unnamed.C22;
import unnamed.E51;
import unnamed.F11;
import unnamed.Gb3;
import unnamed.H93;
import unnamed.HG2;
import unnamed.Kx;
import unnamed.MW0;
import unnamed.OI2;
import unnamed.QF2;
import unnamed.Qj2;
import unnamed.U22;
import unnamed.Ug1;
import unnamed.XY0;
import unnamed.eX0;
import unnamed.fn1;
import unnamed.fr;
import unnamed.iJ2;
import unnamed.ke3;
import unnamed.l40;
import unnamed.lE2;
import unnamed.m6;
import unnamed.mL2;
import unnamed.n53;
import unnamed.rr;
import unnamed.sr;
import unnamed.tr;
import unnamed.vI2;
import unnamed.vr;
import unnamed.w22;
import unnamed.x22;
import unnamed.xp1;
import unnamed.xy;
import unnamed.yF2;

/**
 * Handles/ wraps the BillingClient communication and processes Purchases.
 *
 * It connects to and disconnects from the Play Billing library following the lifecycle events
 * and reports the results to the observers of its events.
 */
public class BillingClientLifecycle implements eX0, IBillingClient {
    private static final String TAG = "BillingLifecycle";

    private static volatile BillingClientLifecycle INSTANCE;

    private final Application app;
    private final SubscriptionRepository subscriptionRepository;

    // Internal variables are underscored, the public-facing observe methods expose them to the interested classes.
    private final SingleLiveEvent<List<Purchase>> _purchaseUpdateEvent = new SingleLiveEvent<>();
    @Override
    public XY0 observePurchaseUpdateEvent() {
        return _purchaseUpdateEvent;
    }

    private final SingleLiveEvent<BillingClientResponseCode> _purchaseResponseCodeEvent = new SingleLiveEvent<>();
    @Override
    public XY0 observePurchaseResponseCodeEvent() {
        return _purchaseResponseCodeEvent;
    }

    private final SingleLiveEvent<BillingClientResponseCode> _skusResponseCodeEvent = new SingleLiveEvent<>();
    @Override
    public XY0 observeSkusResponseCodeEvent() {
        return _skusResponseCodeEvent;
    }

    private final fr purchaseSubject = new fr();
    @Override
    public fn1 observePurchases() {
        return purchaseSubject;
    }

    private final fr skusWithSkuDetailsSubject = new fr();
    @Override
    public fn1 observeSkusWithSkuDetails() {
        return skusWithSkuDetailsSubject;
    }

    // Latest purchases
    public final Ug1 purchases = new Ug1();

    private Set<String> historicSku;

    // Billing client, connection, SKUDetails
    private rr billingClient;
    private l40 connectionBackoff;
    private l40 serviceUnavailableBackoff;
    private int reconnectionAttemps = 0;
    private int unavailableAttemps = 0;
    private static final int RETRY_ATTEMPS = 3;

    /**
     * Double-checked locking. INSTANCE is volatile so a second thread never sees a half-built
     * instance. The application passed on later calls is ignored: only the first call's
     * Application is kept.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(application);
                }
            }
        }
        return INSTANCE;
    }

    private BillingClientLifecycle(Application application) {
        this.app = application;
        // The repository is built once here. isUnchangedPurchaseList reads it on every purchase
        // update.
        this.subscriptionRepository = new SubscriptionRepositoryImpl(app.getApplicationContext(), PurchaseUtils.getGson());
    }

    /**
     * Creates the BillingClient and connects it to the Play Billing library.
     */
    @xp1(MW0.ON_CREATE)
    public void create() {
        if (app == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        // Every ON_CREATE builds a new client and replaces any previous one. This class is passed
        // as the listener, so purchase updates and setup results come back to this instance.
        billingClient = new sr(app, this);
        if (!billingClient.a()){
            billingClient.b(this);
        }
    }

    @Override
    public int launchBillingFlow(Activity activity, vr params) {
        // This only logs. Execution still goes on into the launch block, which runs its own check
        // and reports the failure through billingResult.
        if (!billingClient.a()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }

        sr client = (sr) billingClient;
        Ar billingResult;
        // Every failure path sets billingResult and breaks out of this block. The code after the
        // block then reads the response code from whichever result was chosen.
        launch:
        {
            if (!client.a()) {
                OI2 oi2 = client.f;
                billingResult = vI2.k;
                oi2.a(Gb3.k(2, 2, billingResult));
                client.d(billingResult);
                break launch;
            }
            ArrayList skuDetailsList = new ArrayList<>();
            skuDetailsList.addAll(params.d);
            QF2 productDetailsParams = params.c;
            Iterator iterator = skuDetailsList.iterator();
            // The first SKU in the list is the primary item of the flow. Any further SKUs are sent
            // as additionalSkus below.
            SkuDetails skuDetails = (SkuDetails) (iterator.hasNext() ? iterator.next() : null);
            Iterator productIterator = productDetailsParams.iterator();
            // Only SKU details are expected in the flow params
            if ((productIterator.hasNext() ? productIterator.next() : null) != null) {
                throw new ClassCastException();
            }
            JSONObject skuJson = skuDetails.b;
            String sku = skuJson.optString("productId");
            String skuType = skuDetails.a();
            // These capability checks run in order and the first failing one wins. Each one
            // records its own result and launches no flow.
            if (skuType.equals("subs") && !client.i) {
                iJ2.e("BillingClient", "Current client doesn't support subscriptions.");
                OI2 oi2 = client.f;
                billingResult = vI2.m;
                oi2.a(Gb3.k(9, 2, billingResult));
                client.d(billingResult);
            } else if (params.a && !client.k) {
                iJ2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                OI2 oi2 = client.f;
                billingResult = vI2.g;
                oi2.a(Gb3.k(18, 2, billingResult));
                client.d(billingResult);
            } else if (skuDetailsList.size() > 1 && !client.p) {
                iJ2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                OI2 oi2 = client.f;
                billingResult = vI2.o;
                oi2.a(Gb3.k(19, 2, billingResult));
                client.d(billingResult);
            } else if (!productDetailsParams.isEmpty() && !client.q) {
                iJ2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                OI2 oi2 = client.f;
                billingResult = vI2.q;
                oi2.a(Gb3.k(20, 2, billingResult));
                client.d(billingResult);
            } else {
                Handler handler = client.c;
                Future future;
                // The extended buy-intent bundle is built only when client.k is set. Otherwise the
                // plain request with API version 6 is sent without a bundle.
                if (client.k) {
                    Bundle bundle = new Bundle();
                    bundle.putString("playBillingLibraryVersion", client.b);
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("accountId", null);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("obfuscatedProfileId", null);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putStringArrayList("skusToReplace",
                                new ArrayList<>(Arrays.asList(new String[]{null})));
                    }
                    if (!TextUtils.isEmpty(params.b.e)) {
                        bundle.putString("oldSkuPurchaseToken", params.b.e);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("oldSkuPurchaseId", null);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("originalExternalTransactionId", null);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("paymentsPurchaseParams", null);
                    }
                    if (client.l) {
                        bundle.putBoolean("enablePendingPurchases", true);
                    }
                    if (client.s) {
                        bundle.putBoolean("enableAlternativeBilling", true);
                    }
                    if (!skuDetailsList.isEmpty()) {
                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                        ArrayList<String> offerIdTokens = new ArrayList<>();
                        ArrayList<String> offerIds = new ArrayList<>();
                        ArrayList<Integer> offerTypes = new ArrayList<>();
                        ArrayList<String> serializedDocIds = new ArrayList<>();
                        boolean hasOfferIdToken = false;
                        boolean hasOfferId = false;
                        boolean hasOfferType = false;
                        boolean hasSerializedDocId = false;
                        // Each offer list gets one entry per SKU, even an empty one, so every
                        // index stays aligned with skuDetailsList. A list is attached only if at
                        // least one entry is non-empty. An offer type of 0 counts as absent.
                        for (Object item : skuDetailsList) {
                            JSONObject itemJson = ((SkuDetails) item).b;
                            if (!itemJson.optString("skuDetailsToken").isEmpty()) {
                                skuDetailsTokens.add(itemJson.optString("skuDetailsToken"));
                            }
                            String offerIdToken = itemJson.optString("offerIdToken");
                            // The camel-case key is tried first and the snake-case key is the
                            // fallback.
                            if (offerIdToken.isEmpty()) {
                                offerIdToken = itemJson.optString("offer_id_token");
                            }
                            String offerId = itemJson.optString("offer_id");
                            int offerType = itemJson.optInt("offer_type");
                            String serializedDocId = itemJson.optString("serializedDocid");
                            offerIdTokens.add(offerIdToken);
                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                            offerIds.add(offerId);
                            hasOfferId |= !TextUtils.isEmpty(offerId);
                            offerTypes.add(offerType);
                            hasOfferType |= offerType != 0;
                            hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                            serializedDocIds.add(serializedDocId);
                        }
                        if (!skuDetailsTokens.isEmpty()) {
                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                        }
                        if (hasOfferIdToken) {
                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                        }
                        if (hasOfferId) {
                            bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                        }
                        if (hasOfferType) {
                            bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                        }
                        if (hasSerializedDocId) {
                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                        }
                        // The primary SKU is left out here. For example, 3 SkuDetails give 2
                        // additionalSkus and 2 additionalSkuTypes, taken from indexes 1 and 2 in
                        // order.
                        if (skuDetailsList.size() > 1) {
                            ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                            for (int i = 1; i < skuDetailsList.size(); i++) {
                                additionalSkus.add(((SkuDetails) skuDetailsList.get(i)).b.optString("productId"));
                                additionalSkuTypes.add(((SkuDetails) skuDetailsList.get(i)).a());
                            }
                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                        }
                    } else {
                        int productCount = productDetailsParams.B;
                        ArrayList<String> additionalSkus = new ArrayList<>(productCount - 1);
                        ArrayList<String> additionalSkuTypes = new ArrayList<>(productCount - 1);
                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                        ArrayList<String> offerIdTokens = new ArrayList<>();
                        ArrayList<String> serializedDocIds = new ArrayList<>();
                        // Any product-details entry ends in ClassCastException, the same rule as
                        // at the top of the flow.
                        if (productCount > 0) {
                            productDetailsParams.get(0);
                            throw new ClassCastException();
                        }
                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                        if (!skuDetailsTokens.isEmpty()) {
                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                        }
                        if (!serializedDocIds.isEmpty()) {
                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                        }
                        if (!additionalSkus.isEmpty()) {
                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                        }
                    }
                    // Offer tokens may only be sent when client.n is set. Otherwise the launch
                    // ends with its own result before any request is made.
                    if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.n) {
                        OI2 oi2 = client.f;
                        billingResult = vI2.p;
                        oi2.a(Gb3.k(21, 2, billingResult));
                        client.d(billingResult);
                        break launch;
                    }
                    boolean hasPackageName;
                    if (!TextUtils.isEmpty(skuJson.optString("packageName"))) {
                        bundle.putString("skuPackageName", skuJson.optString("packageName"));
                        hasPackageName = true;
                    } else {
                        hasPackageName = false;
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("accountName", null);
                    }
                    Intent intent = activity.getIntent();
                    if (intent == null) {
                        iJ2.e("BillingClient", "Activity's intent is null.");
                    } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                        String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                        bundle.putString("proxyPackage", proxyPackage);
                        // If the proxy package is not installed, a placeholder version string is
                        // sent rather than failing the launch.
                        try {
                            bundle.putString("proxyPackageVersion",
                                    client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            bundle.putString("proxyPackageVersion", "package not found");
                        }
                    }
                    // The first matching condition decides the version. For example, with no
                    // product details, o set and a package name present, the version is 15. With
                    // neither of those but l set, it is 9. Otherwise it is 6.
                    int apiVersion = client.q && !productDetailsParams.isEmpty() ? 17 : client.o && hasPackageName ? 15 : client.l ? 9 : 6;
                    future = client.f(new H93(client, apiVersion, sku, skuType, params, bundle), 5000L, null, handler);
                } else {
                    future = client.f(new yF2(6, sku, client, skuType), 5000L, null, handler);
                }
                try {
                    // The wait here matches the 5000 ms given to client.f. A slow request lands in
                    // the timeout branch with its own result.
                    Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                    int buyResponseCode = iJ2.a(buyIntentBundle, "BillingClient");
                    String buyDebugMessage = iJ2.c(buyIntentBundle, "BillingClient");
                    // A non-zero code from the buy-intent bundle means the flow is not shown. That
                    // code is returned to the caller.
                    if (buyResponseCode != 0) {
                        iJ2.e("BillingClient", "Unable to buy item, Error response code: " + buyResponseCode);
                        Qj2 resultBuilder = Ar.a();
                        resultBuilder.b = buyResponseCode;
                        resultBuilder.c = buyDebugMessage;
                        billingResult = resultBuilder.a();
                        client.f.a(Gb3.k(3, 2, billingResult));
                        client.d(billingResult);
                        break launch;
                    }
                    // The PendingIntent is started through ProxyBillingActivity, not from the
                    // caller's activity. The outcome therefore comes back later through
                    // onPurchasesUpdated, not through this return value.
                    Intent proxyIntent = new Intent(activity, ProxyBillingActivity.class);
                    proxyIntent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                    activity.startActivity(proxyIntent);
                } catch (TimeoutException | CancellationException e) {
                    iJ2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                    OI2 oi2 = client.f;
                    billingResult = vI2.l;
                    oi2.a(Gb3.k(4, 2, billingResult));
                    client.d(billingResult);
                    break launch;
                } catch (Exception e) {
                    iJ2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                    OI2 oi2 = client.f;
                    billingResult = vI2.k;
                    oi2.a(Gb3.k(5, 2, billingResult));
                    client.d(billingResult);
                    break launch;
                }
                billingResult = vI2.j;
            }
        }
        int responseCode = billingResult.a;
        String debugMessage = billingResult.b;


        // Only -1 and -3 are posted to _purchaseResponseCodeEvent from here. Every other code is
        // only logged and returned.
        if (responseCode == -1) {
            _purchaseResponseCodeEvent.postValue(new BillingClientResponseCode(responseCode, "launchBillingFlow: BillingClient is not ready", debugMessage));
        } else if(responseCode == -3) {
            _purchaseResponseCodeEvent.postValue(new BillingClientResponseCode(responseCode, "launchBillingFlow: Service timeout", debugMessage));
        }

        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);

        return responseCode;
    }

    @xp1(MW0.ON_DESTROY)
    public void destroy() {
        // The connection is ended only if the client reports it is still up.
        if (billingClient.a()) {
            // End the connection to the billing service
            sr client = (sr) billingClient;
            client.f.b(Gb3.l(12));
            try {
                client.d.a();
                if (client.h != null) {
                    HG2 connection = client.h;
                    synchronized (connection.d) {
                        connection.i = null;
                        connection.e = true;
                    }
                }
                if (client.h != null && client.g != null) {
                    iJ2.d("BillingClient", "Unbinding from service.");
                    client.e.unbindService(client.h);
                    client.h = null;
                }
                client.g = null;
                ExecutorService executor = client.t;
                if (executor != null) {
                    executor.shutdownNow();
                    client.t = null;
                }
            } catch (Exception e) {
                iJ2.f("BillingClient", "There was an exception while ending connection!", e);
            } finally {
                // The state field is set to 3 in finally, so it changes even when ending the
                // connection throws.
                client.a = 3;
            }
        }
        // Pending backoff chains are disposed, so no reconnect or SKU retry fires after
        // ON_DESTROY.
        if (connectionBackoff != null)
            connectionBackoff.dispose();
        if (serviceUnavailableBackoff != null)
            serviceUnavailableBackoff.dispose();
        _purchaseUpdateEvent.call();
    }

    /**
     * Called when the BillingClient setup finishes.
     *
     * On success it queries the SKU details, the purchases and the purchase history.
     */
    public void onBillingSetupFinished(Ar billingResult) {
        // The reconnect counter is reset on every setup result, success or not. A later disconnect
        // therefore starts again from the shortest delay.
        reconnectionAttemps = 0;
        final int responseCode = billingResult.a;
        final String debugMessage = billingResult.b;
        // The billing client is ready. You can query purchases here.

        if (responseCode == 0) {
            // On success, SKU details, current purchases and purchase history are requested in
            // that order. Each result comes back through its own callback.
            querySkuDetails();
            queryPurchases();
            queryPurchaseHistory();
        } else if (responseCode == 3) {
            // Device probably without Google Play Services
            skusWithSkuDetailsSubject.b(new HashMap<>());
            _skusResponseCodeEvent.postValue(new BillingClientResponseCode(responseCode, "Device probably without Google Play Services", debugMessage));
            Log.d(TAG, debugMessage);
        }
    }

    @Override
    public void onConnectionRestored() {
    }

    /**
     * In this method there is a default behavior, which retry the connection to the BillingClient three times with interval based on the number of attempt
     */
    public void onBillingServiceDisconnected() {
        // Each disconnect counts as one attempt. After RETRY_ATTEMPS attempts, no further retry is
        // scheduled until a setup result resets the counter.
        restartServiceConnection();
    }

    /**
     * Query Google Play Billing for existing subscription purchases.
     *
     * The result is delivered to onQueryPurchasesResponse(Ar, List<Purchase>).
     */
    public void queryPurchases() {
        if (!billingClient.a()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }

        Log.d(TAG,"queryPurchases: SUBS");

        sr client = (sr) billingClient;
        // Every failure path still calls onQueryPurchasesResponse, with QF2.D as the list.
        // Observers therefore get a result for every query.
        if (!client.a()) {
            OI2 oi2 = client.f;
            Ar result = vI2.k;
            oi2.a(Gb3.k(2, 9, result));
            onQueryPurchasesResponse(result, QF2.D);
        } else if (TextUtils.isEmpty("subs")) {
            iJ2.e("BillingClient", "Please provide a valid product type.");
            OI2 oi2 = client.f;
            Ar result = vI2.f;
            oi2.a(Gb3.k(50, 9, result));
            onQueryPurchasesResponse(result, QF2.D);
        } else if (client.f(new ke3(client, this, 0), 30000L, new n53(client, this, 2), client.c()) == null) {
            Ar result = client.e();
            client.f.a(Gb3.k(25, 9, result));
            onQueryPurchasesResponse(result, QF2.D);
        }
    }

    /**
     * Process the result of the query for subscription purchases.
     * @param result - a BillingResult object that includes a BillingResponse code.
     * @param purchasesList - Updated list of purchases.
     */
    public void onQueryPurchasesResponse(Ar result, List<Purchase> purchasesList) {
        // The result code is not checked. Whatever list arrives is processed.
        processPurchases(purchasesList);
    }

    /**
     * Process purchases.
     *
     * 1. It notifies the subscribers of the purchaseSubject.
     * 2. It calls isUnchangedPurchaseList to check whether the list of purchases has changed.
     * 3. Then if the purchases have changed:
     *      publish the purchases to the _purchaseUpdateEvent.
     *      update the purchases in the purchases LiveData object.
     *      log the acknowledgement status.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        if(purchasesList != null) {
            Log.d(TAG, "processPurchases: " + purchasesList.size() + " purchase(s)");
        } else {
            Log.d(TAG, "processPurchases: with no purchases");
        }
        // A null list is not forwarded to purchaseSubject. It still reaches the change check and
        // the LiveData below.
        if (purchasesList != null) {
            // Notify the subscribers of the change in the purchaseSubject
            this.purchaseSubject.b(purchasesList);
        }

        // check if the purchases have already processed
        if (isUnchangedPurchaseList(purchasesList)) {
            Log.d(TAG,"processPurchases: Purchase list has not changed");
            return;
        }

        _purchaseUpdateEvent.postValue(purchasesList);
        purchases.postValue(purchasesList);
        if(purchasesList != null) {
            logAcknowledgementStatus(purchasesList);
        }
    }

    /**
     * simple function to keep track of how many purchases are acknowledged and how many are not.
     */
    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchasesList) {
            // A purchase without an "acknowledged" field counts as acknowledged because the
            // default is true.
            if (purchase.c.optBoolean("acknowledged", true)) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        Log.d(TAG,"logAcknowledgementStatus: acknowledged=" + ack_yes + " unacknowledged=" + ack_no);
    }

    /**
     * Returns true when the list is not empty and every purchase is already stored in the subscription repository.
     */
    private boolean isUnchangedPurchaseList(List<Purchase> purchasesList) {
        if (purchasesList == null)
            return false;
        // newPurch starts false for an empty list. Empty input is therefore always treated as
        // changed.
        boolean newPurch = !purchasesList.isEmpty();

        // This reads the stored subscriptions synchronously on the calling thread.
        List<SubscriptionStatus> subs = (List<SubscriptionStatus>) subscriptionRepository.obtainSubscriptions().c();

        if (!purchasesList.isEmpty()) {
            for (Purchase item : purchasesList) {
                boolean stat = false;
                for (SubscriptionStatus sub : subs) {
                    // Purchases are matched by purchase token only. One token with no stored match
                    // is enough to mark the list as changed.
                    if (item.a().equals(sub.purchaseToken))
                        stat = true;
                }
                if (!stat) {
                    newPurch = false;
                    break;
                }
            }
        }

        Log.i(TAG, "isUnchangedPurchaseList: " + newPurch);

        return newPurch;
    }

    /**
     * Query the subscription purchase history.
     * The result is delivered to onPurchaseHistoryResponse(Ar, List<PurchaseHistoryRecord>).
     */
    private void queryPurchaseHistory() {
        sr client = (sr) billingClient;
        if (!client.a()) {
            OI2 oi2 = client.f;
            Ar result = vI2.k;
            oi2.a(Gb3.k(2, 11, result));
            onPurchaseHistoryResponse(result, null);
        } else if (client.f(new ke3(client, this, 1), 30000L, new n53(client, this, 0), client.c()) == null) {
            Ar result = client.e();
            client.f.a(Gb3.k(25, 11, result));
            onPurchaseHistoryResponse(result, null);
        }
    }


    public void onPurchaseHistoryResponse(Ar billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

        // Reset skuHistory
        historicSku = new HashSet<>();
        if (purchaseHistoryRecordList != null && !purchaseHistoryRecordList.isEmpty()) {
            for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {

                // Read the product ids of the record from its original JSON
                ArrayList<String> skus = new ArrayList<>();
                JSONObject json = purchase.c;
                // A "productIds" array takes precedence over a single "productId" field.
                if (json.has("productIds")) {
                    JSONArray array = json.optJSONArray("productIds");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            skus.add(array.optString(i));
                        }
                    }
                } else if (json.has("productId")) {
                    skus.add(json.optString("productId"));
                }
                // Only the first product of the record is kept
                historicSku.add(skus.get(0));
            }
        }
    }

    /**
     * Query Google Play Billing for the details of the subscription SKUs.
     * The result is delivered to onSkuDetailsResponse(Ar, List<SkuDetails>).
     */
    private void querySkuDetails() {
        Log.d(TAG,"querySkuDetails");
        ArrayList<String> idList = new ArrayList<>();
        // Only these two SKUs are queried. Each result is keyed by its productId in
        // onSkuDetailsResponse.
        idList.add("premium_subscription_monthly");
        idList.add("premium_subscription_yearly");
        ArrayList<String> productIds = new ArrayList<>(idList);

        sr client = (sr) billingClient;
        if (!client.a()) {
            OI2 oi2 = client.f;
            Ar result = vI2.k;
            oi2.a(Gb3.k(2, 8, result));
            onSkuDetailsResponse(result, null);
        } else if (TextUtils.isEmpty("subs")) {
            iJ2.e("BillingClient", "Please fix the input params. SKU type can't be empty.");
            OI2 oi2 = client.f;
            Ar result = vI2.e;
            oi2.a(Gb3.k(49, 8, result));
            onSkuDetailsResponse(result, null);
        } else if (client.f(new yF2(5, productIds, client, this), 30000L, new n53(client, this, 1), client.c()) == null) {
            Ar result = client.e();
            client.f.a(Gb3.k(25, 8, result));
            onSkuDetailsResponse(result, null);
        }
    }

    /**
     * 1. Called when the query is complete.
     * 2. Check that the response code is BillingResponse.OK
     * 3. Check that the SKUDetails list is not null.
     * 4. Then map each item of the SKUDetails list by its product id.
     * 5. And finally, publish this new SKUDetails info to the skusWithSkuDetailsSubject.
     */
    public void onSkuDetailsResponse(Ar result, List<SkuDetails> skuDetailsList) {
        int responseCode = result.a;
        String debugMessage = result.b;
        String debugMessageErr = null;
        switch (responseCode) {
            // For -1 nothing is published to the subject, but the response-code event below is
            // still posted, with a null message.
            case -1:
                break;
            case 0:
                Log.i(TAG,"onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                if (skuDetailsList == null) {
                    debugMessageErr = "onSkuDetailsResponse: null SkuDetails list";
                    Log.w(TAG,"onSkuDetailsResponse: null SkuDetails list");
                    // An empty map is published rather than nothing, so getSkusWithSkuDetails and
                    // checkSkusQueried see a non-null value.
                    skusWithSkuDetailsSubject.b((Map<String, SkuDetails>) Collections.emptyMap());
                } else {
                    Map<String, SkuDetails> newSkusDetailList = new HashMap<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // Entries are keyed by productId. If two entries share an id, the later
                        // one wins.
                        newSkusDetailList.put(skuDetails.b.optString("productId"), skuDetails);
                        Log.d(TAG, "onSkuDetailsResponse " + skuDetails.b.optString("price"));
                    }
                    skusWithSkuDetailsSubject.b(newSkusDetailList);
                    debugMessageErr = "onSkuDetailsResponse: count " + newSkusDetailList.size();
                    Log.i(TAG,debugMessageErr);
                }
                // A successful response resets the unavailable counter, even when the list was
                // null.
                unavailableAttemps = 0;
                break;
            case 1:
                debugMessageErr = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                Log.i(TAG,debugMessageErr);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                debugMessageErr = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            case 2:
                // SERVICE_UNAVAILABLE schedules a delayed check that queries SKU details again. At
                // most RETRY_ATTEMPS checks run before a successful response resets the counter.
                restartServiceUnavailable();
                break;
            default:
                Log.wtf(TAG,"onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
        }
        // This is posted for every response code, including the retry case.
        _skusResponseCodeEvent.postValue(new BillingClientResponseCode(responseCode, debugMessageErr, debugMessage));
    }


    /**
     * This function is called by Google Play when a purchase flow finishes.
     */
    public void onPurchasesUpdated(Ar result, List<Purchase> purchases) {
        if (result == null){
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = result.a;
        String debugMessage = result.b;
        Log.d(TAG, "onPurchasesUpdated: " + responseCode + " " + debugMessage);
        String message = null;
        switch (responseCode) {
            case 0:
                //Success or Pending
                if (purchases == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                    message = "onPurchasesUpdated: null purchase list";
                } else {
                    // Process the purchases
                    processPurchases(purchases);
                }
                break;
            case 1:
                //BILLING_RESPONSE_RESULT_USER_CANCELED
                message = "onPurchasesUpdated: User canceled the purchase";
                Log.i(TAG, message);
                break;
            case 2:
                //SERVICE_UNAVAILABLE
                message = "onPurchasesUpdated: Service unavailable, might be internet error during starting purchase flow.";
                break;
            case 4:
                //ITEM_UNAVAILABLE
                message = "onPurchasesUpdated: Item is not currently available";
                break;
            case 5:
                //DEVELOPER_ERROR
                message = "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys.";
                break;
            case 6:
                //ERROR
                message = "onPurchasesUpdated: Purchase was declined";
                break;
            case 7:
                //ITEM_ALREADY_OWNED
                message = "onPurchasesUpdated: The user already owns this item";
                Log.i(TAG, message);
                break;
            default:
                message = null;
        }
        // Every result reaches _purchaseResponseCodeEvent. Unlisted codes carry a null message.
        _purchaseResponseCodeEvent.postValue(new BillingClientResponseCode(responseCode, message, debugMessage));
    }

    /**
     * Acknowledges the purchase with the given token.
     */
    @Override
    public void acknowledgePurchase(String token)
    {
        Log.d(TAG, "acknowledgePurchase" );
        // A null token throws before the client null check. An empty token is reported through the
        // error branch below and does not throw.
        if (token == null)
            throw new IllegalArgumentException("Purchase token must be set");
        m6 params = new m6();
        params.b = token;

        // With no client there is nothing to call, so no result is logged.
        if (billingClient == null)
            return;

        Kx listener = new Kx(26);
        sr client = (sr)billingClient;
        int i = 3;
        if (!client.a()) {
            OI2 oi2 = client.f;
            Ar result = vI2.k;
            oi2.a(Gb3.k(2, i, result));
            logAcknowledgeResult(result);
        } else if (TextUtils.isEmpty(params.b)) {
            iJ2.e("BillingClient", "Please provide a valid purchase token.");
            OI2 oi2 = client.f;
            Ar result = vI2.h;
            oi2.a(Gb3.k(26, i, result));
            logAcknowledgeResult(result);
        } else if (!client.l) {
            OI2 oi2 = client.f;
            Ar result = vI2.b;
            oi2.a(Gb3.k(27, i, result));
            logAcknowledgeResult(result);
        } else if (client.f(new F11(client, params, listener), 30000L, new mL2(22, client, listener, false), client.c()) == null) {
            Ar result = client.e();
            client.f.a(Gb3.k(25, i, result));
            logAcknowledgeResult(result);
        }
    }

    /** Log a message with the results of the acknowledgement **/
    private static void logAcknowledgeResult(Ar result) {
        Log.d(TAG, "acknowledgePurchase: " + result.a + " " + result.b);
    }

    @Override
    public Map<String, SkuDetails> getSkusWithSkuDetails()
    {
        // This is null until the subject has received a value. checkSkusQueried relies on that to
        // decide whether to retry.
        return (Map<String, SkuDetails>)skusWithSkuDetailsSubject.p();
    }

    @Override
    public Set<String> getHistoricPurchasesForSku()
    {
        // This may be null before the first history response arrives.
        return historicSku;
    }

    @Override
    public List<Purchase> getPurchases() {
        return purchases != null ? (List<Purchase>)purchases.getValue() : (List<Purchase>)purchaseSubject.p();
    }

    private void checkBillingConnected(B22 emitter) {
        // A null client counts as success, so no reconnect is attempted. An error is emitted only
        // while both the emitter and the backoff chain are still live; a disposed chain never
        // triggers a reconnect.
        if (billingClient != null && !billingClient.a()) {
            x22 observer = (x22)emitter;
            if (!observer.isDisposed() && !connectionBackoff.isDisposed()) {
                observer.onError(new Exception("Billing service is not connected, restart is needed"));
            }
        } else {
            x22 observer = (x22)emitter;
            observer.onSuccess(true);
        }
    }

    private U22 connectionCheckSingle(Boolean t) {
        tr source = new tr(this, 5);
        return new E51(source, 1);
    }

    private void reconnectBillingClient(Throwable it) {
        if (billingClient != null) {
            // This is a no-op when ON_CREATE has not run yet.
            billingClient.b(this);
        }
    }

    private void restartServiceConnection() {
        // The previous chain is disposed first, so at most one reconnect check is ever pending.
        if (connectionBackoff != null)
            connectionBackoff.dispose();
        ++reconnectionAttemps;
        // With RETRY_ATTEMPS = 3, the fourth and later disconnects schedule nothing.
        if (reconnectionAttemps > RETRY_ATTEMPS) {
            return;
        }

        // Check the connection after a delay growing with the attempts, reconnect on failure
        w22 singleConn = w22.e(true);
        // The delay is 2 + n² seconds. Attempt 1 waits 3 s, attempt 2 waits 6 s and attempt 3
        // waits 11 s.
        w22 singleDelay = singleConn.d(2 + (reconnectionAttemps * reconnectionAttemps), TimeUnit.SECONDS);

        tr mapper = new tr(this, 1);
        tr consumer = new tr(this, 2);
        Kx method = new Kx(27);

        xy disposable = new xy(2, method, consumer);
        try {
            singleDelay.h(new C22(disposable, mapper, 0));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            lE2.d(e);
            NullPointerException subscribeError = new NullPointerException("subscribeActual failed");
            subscribeError.initCause(e);
            throw subscribeError;
        }
        // The field is assigned only after a successful subscribe. If subscribing threw, the old,
        // already disposed chain stays in place.
        connectionBackoff = disposable;
    }

    private static void ignoreConnectionResult(Object it) {}

    private U22 skusQueryCheckSingle(Boolean condition) {
        tr source = new tr(this, 0);
        return new E51(source, 1);
    }

    private void checkSkusQueried(B22 emitter) {
        if (getSkusWithSkuDetails() == null) {
            // An error is emitted only while both the emitter and the backoff chain are live. The
            // error path is what triggers the repeated query.
            if (!emitter.isDisposed() && !serviceUnavailableBackoff.isDisposed()) {
                x22 observer = (x22)emitter;
                observer.onError(new Exception("Service is unavailable, skus not queried."));
            }
        } else {
            x22 observer = (x22)emitter;
            observer.onSuccess(true);
        }

    }

    private static void ignoreUnavailableResult(Object it) {}

    private void retryQuerySkuDetails(Throwable it) {
        // The SKU details query is repeated only when the client exists and a() returns true.
        if (billingClient != null && billingClient.a()) {
            querySkuDetails();
        }
    }

    private void restartServiceUnavailable() {
        // The previous chain is disposed first, so at most one SKU retry is ever pending.
        if (serviceUnavailableBackoff != null)
            serviceUnavailableBackoff.dispose();
        ++unavailableAttemps;
        if (unavailableAttemps > RETRY_ATTEMPS) {
            return;
        }

        // Check the SKU details after a delay growing with the attempts, query them again on failure
        w22 singleConn = w22.e(true);
        // The delay is 2 + n² seconds, as for reconnects: 3 s, 6 s and then 11 s. A fourth
        // SERVICE_UNAVAILABLE in a row schedules nothing.
        w22 singleDelay = singleConn.d(2 + (unavailableAttemps * unavailableAttemps), TimeUnit.SECONDS);

        tr mapper = new tr(this, 3);

        tr consumer = new tr(this, 4);
        Kx method = new Kx(28);

        xy disposable = new xy(2, method, consumer);
        try {
            singleDelay.h(new C22(disposable, mapper, 0));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            lE2.d(e);
            NullPointerException subscribeError = new NullPointerException("subscribeActual failed");
            subscribeError.initCause(e);
            throw subscribeError;
        }
        serviceUnavailableBackoff = disposable;
    }
}
