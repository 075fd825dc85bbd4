package cz.obrirel.inapppurchase.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import cz.obrirel.inapppurchase.PurchaseUtils;
import cz.obrirel.inapppurchase.billing.local.SubscriptionRepository;
import cz.obrirel.inapppurchase.billing.local.SubscriptionRepositoryImpl;
import cz.obrirel.inapppurchase.billing.model.BillingClientResponseCode;
import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import cz.obrirel.sbrowser.favorites.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;


/**
 * Handles/ wraps the BillingClient communication and processes Purchases.
 *
 * It connects to and disconnects from the Play Billing library following the lifecycle events
 * and reports the results to the observers of its events.
 */
public class BillingClientLifecycle implements LifecycleObserver, IBillingClient, PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener, PurchasesResponseListener,
        PurchaseHistoryResponseListener {
    private static final String TAG = "BillingLifecycle";

    private static volatile BillingClientLifecycle INSTANCE;

    private final Application app;
    private final SubscriptionRepository subscriptionRepository;

    // Internal variables are underscored, the public-facing observe methods expose them to the interested classes.
    private final SingleLiveEvent<List<Purchase>> _purchaseUpdateEvent = new SingleLiveEvent<>();
    @Override
    public LiveData observePurchaseUpdateEvent() {
        return _purchaseUpdateEvent;
    }

    private final SingleLiveEvent<BillingClientResponseCode> _purchaseResponseCodeEvent = new SingleLiveEvent<>();
    @Override
    public LiveData observePurchaseResponseCodeEvent() {
        return _purchaseResponseCodeEvent;
    }

    private final SingleLiveEvent<BillingClientResponseCode> _skusResponseCodeEvent = new SingleLiveEvent<>();
    @Override
    public LiveData observeSkusResponseCodeEvent() {
        return _skusResponseCodeEvent;
    }

    private final BehaviorSubject<List<Purchase>> purchaseSubject = BehaviorSubject.create();
    @Override
    public Observable observePurchases() {
        return purchaseSubject;
    }

    private final BehaviorSubject<Map<String, SkuDetails>> skusWithSkuDetailsSubject = BehaviorSubject.create();
    @Override
    public Observable observeSkusWithSkuDetails() {
        return skusWithSkuDetailsSubject;
    }

    // Latest purchases
    public final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();

    private Set<String> historicSku;

    // Billing client, connection, SKUDetails
    private BillingClient billingClient;
    private Disposable connectionBackoff;
    private Disposable serviceUnavailableBackoff;
    /**
     * Builds the client of each ON_CREATE, a setting: the Play Billing library's client here; a
     * test may put a stand-in of the store in its place.
     */
    public static BiFunction<Application, PurchasesUpdatedListener, BillingClient> clientFactory =
            (application, listener) -> BillingClient.newBuilder(application).setListener(listener)
                    .enablePendingPurchases().build();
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
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        if (app == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        // Every ON_CREATE builds a new client and replaces any previous one. This class is passed
        // as the listener, so purchase updates and setup results come back to this instance.
        billingClient = clientFactory.apply(app, this);
        if (!billingClient.isReady()){
            billingClient.startConnection(this);
        }
    }

    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // This only logs. Execution still goes on into the launch block, which runs its own check
        // and reports the failure through billingResult.
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }

        // The library checks readiness and capabilities and reports a failure through
        // onPurchasesUpdated as well as through the returned result.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();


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

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // The connection is ended only if the client reports it is still up.
        if (billingClient.isReady()) {
            // End the connection to the billing service
            billingClient.endConnection();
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
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The reconnect counter is reset on every setup result, success or not. A later disconnect
        // therefore starts again from the shortest delay.
        reconnectionAttemps = 0;
        final int responseCode = billingResult.getResponseCode();
        final String debugMessage = billingResult.getDebugMessage();
        // The billing client is ready. You can query purchases here.

        if (responseCode == 0) {
            // On success, SKU details, current purchases and purchase history are requested in
            // that order. Each result comes back through its own callback.
            querySkuDetails();
            queryPurchases();
            queryPurchaseHistory();
        } else if (responseCode == 3) {
            // Device probably without Google Play Services
            skusWithSkuDetailsSubject.onNext(new HashMap<>());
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
     * The result is delivered to onQueryPurchasesResponse(BillingResult, List<Purchase>).
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }

        Log.d(TAG,"queryPurchases: SUBS");

        // Every failure path of the library still calls onQueryPurchasesResponse, with an empty
        // list. Observers therefore get a result for every query.
        billingClient.queryPurchasesAsync("subs", this);
    }

    /**
     * Process the result of the query for subscription purchases.
     * @param result - a BillingResult object that includes a BillingResponse code.
     * @param purchasesList - Updated list of purchases.
     */
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchasesList) {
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
            this.purchaseSubject.onNext(purchasesList);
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
            if (purchase.isAcknowledged()) {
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
        List<SubscriptionStatus> subs = (List<SubscriptionStatus>) subscriptionRepository.obtainSubscriptions().blockingGet();

        if (!purchasesList.isEmpty()) {
            for (Purchase item : purchasesList) {
                boolean stat = false;
                for (SubscriptionStatus sub : subs) {
                    // Purchases are matched by purchase token only. One token with no stored match
                    // is enough to mark the list as changed.
                    if (item.getPurchaseToken().equals(sub.purchaseToken))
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
     * The result is delivered to onPurchaseHistoryResponse(BillingResult, List<PurchaseHistoryRecord>).
     */
    private void queryPurchaseHistory() {
        billingClient.queryPurchaseHistoryAsync("subs", this);
    }


    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

        // Reset skuHistory
        historicSku = new HashSet<>();
        if (purchaseHistoryRecordList != null && !purchaseHistoryRecordList.isEmpty()) {
            for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {

                // The product ids of the record: a "productIds" array takes precedence over a
                // single "productId" field.
                List<String> skus = purchase.getProducts();
                // Only the first product of the record is kept
                historicSku.add(skus.get(0));
            }
        }
    }

    /**
     * Query Google Play Billing for the details of the subscription SKUs.
     * The result is delivered to onSkuDetailsResponse(BillingResult, List<SkuDetails>).
     */
    private void querySkuDetails() {
        Log.d(TAG,"querySkuDetails");
        ArrayList<String> idList = new ArrayList<>();
        // Only these two SKUs are queried. Each result is keyed by its productId in
        // onSkuDetailsResponse.
        idList.add("premium_subscription_monthly");
        idList.add("premium_subscription_yearly");
        ArrayList<String> productIds = new ArrayList<>(idList);

        billingClient.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(productIds).setType("subs").build(), this);
    }

    /**
     * 1. Called when the query is complete.
     * 2. Check that the response code is BillingResponse.OK
     * 3. Check that the SKUDetails list is not null.
     * 4. Then map each item of the SKUDetails list by its product id.
     * 5. And finally, publish this new SKUDetails info to the skusWithSkuDetailsSubject.
     */
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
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
                    skusWithSkuDetailsSubject.onNext(Collections.emptyMap());
                } else {
                    Map<String, SkuDetails> newSkusDetailList = new HashMap<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // Entries are keyed by productId. If two entries share an id, the later
                        // one wins.
                        newSkusDetailList.put(skuDetails.getSku(), skuDetails);
                        Log.d(TAG, "onSkuDetailsResponse " + skuDetails.getPrice());
                    }
                    skusWithSkuDetailsSubject.onNext(newSkusDetailList);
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
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result == null){
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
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
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();

        // With no client there is nothing to call, so no result is logged.
        if (billingClient == null)
            return;

        // The library reports an empty token or a client that is not ready to the listener too.
        billingClient.acknowledgePurchase(params, BillingClientLifecycle::logAcknowledgeResult);
    }

    /** Log a message with the results of the acknowledgement **/
    private static void logAcknowledgeResult(BillingResult result) {
        Log.d(TAG, "acknowledgePurchase: " + result.getResponseCode() + " " + result.getDebugMessage());
    }

    @Override
    public Map<String, SkuDetails> getSkusWithSkuDetails()
    {
        // This is null until the subject has received a value. checkSkusQueried relies on that to
        // decide whether to retry.
        return (Map<String, SkuDetails>)skusWithSkuDetailsSubject.getValue();
    }

    @Override
    public Set<String> getHistoricPurchasesForSku()
    {
        // This may be null before the first history response arrives.
        return historicSku;
    }

    @Override
    public List<Purchase> getPurchases() {
        return purchases != null ? (List<Purchase>)purchases.getValue() : (List<Purchase>)purchaseSubject.getValue();
    }

    private void checkBillingConnected(SingleEmitter<Boolean> emitter) {
        // A null client counts as success, so no reconnect is attempted. An error is emitted only
        // while both the emitter and the backoff chain are still live; a disposed chain never
        // triggers a reconnect.
        if (billingClient != null && !billingClient.isReady()) {
            SingleEmitter<Boolean> observer = emitter;
            if (!observer.isDisposed() && !connectionBackoff.isDisposed()) {
                observer.onError(new Exception("Billing service is not connected, restart is needed"));
            }
        } else {
            SingleEmitter<Boolean> observer = emitter;
            observer.onSuccess(true);
        }
    }

    private SingleSource<Boolean> connectionCheckSingle(Boolean t) {
        return Single.create(this::checkBillingConnected);
    }

    private void reconnectBillingClient(Throwable it) {
        if (billingClient != null) {
            // This is a no-op when ON_CREATE has not run yet.
            billingClient.startConnection(this);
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
        Single<Boolean> singleConn = Single.just(true);
        // The delay is 2 + n² seconds. Attempt 1 waits 3 s, attempt 2 waits 6 s and attempt 3
        // waits 11 s.
        Single<Boolean> singleDelay = singleConn.delay(2 + (reconnectionAttemps * reconnectionAttemps), TimeUnit.SECONDS);

        Disposable disposable = singleDelay.flatMap(this::connectionCheckSingle)
                .subscribe(BillingClientLifecycle::ignoreConnectionResult, this::reconnectBillingClient);
        // The field is assigned only after a successful subscribe. If subscribing threw, the old,
        // already disposed chain stays in place.
        connectionBackoff = disposable;
    }

    private static void ignoreConnectionResult(Object it) {}

    private SingleSource<Boolean> skusQueryCheckSingle(Boolean condition) {
        return Single.create(this::checkSkusQueried);
    }

    private void checkSkusQueried(SingleEmitter<Boolean> emitter) {
        if (getSkusWithSkuDetails() == null) {
            // An error is emitted only while both the emitter and the backoff chain are live. The
            // error path is what triggers the repeated query.
            if (!emitter.isDisposed() && !serviceUnavailableBackoff.isDisposed()) {
                SingleEmitter<Boolean> observer = emitter;
                observer.onError(new Exception("Service is unavailable, skus not queried."));
            }
        } else {
            SingleEmitter<Boolean> observer = emitter;
            observer.onSuccess(true);
        }

    }

    private static void ignoreUnavailableResult(Object it) {}

    private void retryQuerySkuDetails(Throwable it) {
        // The SKU details query is repeated only when the client exists and is ready.
        if (billingClient != null && billingClient.isReady()) {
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
        Single<Boolean> singleConn = Single.just(true);
        // The delay is 2 + n² seconds, as for reconnects: 3 s, 6 s and then 11 s. A fourth
        // SERVICE_UNAVAILABLE in a row schedules nothing.
        Single<Boolean> singleDelay = singleConn.delay(2 + (unavailableAttemps * unavailableAttemps), TimeUnit.SECONDS);

        Disposable disposable = singleDelay.flatMap(this::skusQueryCheckSingle)
                .subscribe(BillingClientLifecycle::ignoreUnavailableResult, this::retryQuerySkuDetails);
        serviceUnavailableBackoff = disposable;
    }
}
