/*
 * Keeps the subscription list in step with three sources: the local SubscriptionRepository, the
 * billing client's purchases and the subscription server. The constructor starts two long-lived Rx
 * streams. One mirrors stored subscriptions into _subscriptions; the other matches each purchase
 * update against stored subscriptions, refreshes their isLocalPurchase flag and saves them.
 * registerSubscription and fetchSubscriptions call the server, then updateSubscriptionsFromNetwork
 * merges the answer with _subscriptions and the billing client's current purchases and saves the
 * result to the repository. Every stream is added to one CompositeDisposable, which clear
 * disposes.
 */
package cz.obrirel.inapppurchase.billing;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import cz.obrirel.auth.SznAccountManager;
import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.exception.SznAuthorizationException;
import cz.obrirel.inapppurchase.billing.content.ContentManager;
import cz.obrirel.inapppurchase.billing.local.SubscriptionRepository;
import cz.obrirel.inapppurchase.billing.local.SubscriptionRepositoryImpl;
import cz.obrirel.inapppurchase.billing.model.NotificationType;
import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;
import cz.obrirel.inapppurchase.billing.server.SubscriptionInteractor;
import cz.obrirel.inapppurchase.billing.server.SznSubscriptionInteractor;
import cz.obrirel.inapppurchase.billing.utils.BillingUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import cz.obrirel.sbrowser.favorites.SingleLiveEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;


public class BillingRepositoryImpl implements BillingRepository {

    /**
     * Holds every stream this instance starts; once clear disposes it, RxJava disposes anything
     * added later at once, so a cleared instance starts no new work.
     */
    @NonNull
    private final CompositeDisposable compositeDisposable;
    @NonNull
    private final SubscriptionRepository subscriptionRepository;
    @NonNull
    private final SubscriptionInteractor subscriptionInteractor;
    @NonNull
    private final IBillingClient billingClient;
    /**
     * Null when the instance comes from the public createInstance, which makes
     * disburseEntitlements do nothing.
     */
    @Nullable
    private final ContentManager contentManager;

    /**
     * subscribeOn scheduler for the purchase stream, registration and fetch; the public factory
     * passes Schedulers.io().
     */
    @NonNull private final Scheduler scheduler;
    /**
     * Runs the delay timers between registration retries.
     */
    @NonNull private final Scheduler schedulerComputation;

    /**
     * Last list delivered by the repository stream; the merge and delete methods read it as the
     * local state, and it is null until the first emission.
     */
    @NonNull private final MutableLiveData<List<SubscriptionStatus>> _subscriptions = new MutableLiveData<>();
    @NonNull private final SingleLiveEvent<String> _serverErrorEvent = new SingleLiveEvent<>();
    @NonNull private final SingleLiveEvent<Boolean> _purchaseRegisteredEvent = new SingleLiveEvent<>();

    /**
     * retryDelayOrError retries only while the attempt number is below this value, so with 2 a
     * registration request is sent at most twice.
     */
    private static final int REGISTRATION_RETRY_ATTEMPS = 2;


    /**
     * volatile so the double-checked locking in createInstance hands other threads a fully built
     * instance.
     */
    private static volatile BillingRepositoryImpl INSTANCE;

    /**
     * Argument order matters: Schedulers.io() becomes scheduler, the Android main thread becomes
     * backgroundScheduler and Schedulers.computation() becomes schedulerComputation.
     */
    public static void createInstance(final Application application, Gson basicEventTracker,
                                      SznAccountManager accountManager, final String clientID) {
        createInstance(new SubscriptionRepositoryImpl(application.getApplicationContext(), basicEventTracker),
                new SznSubscriptionInteractor(basicEventTracker, accountManager, clientID, application.getPackageName()),
                BillingClientLifecycle.getInstance(application), null, Schedulers.io(), AndroidSchedulers.mainThread(), Schedulers.computation());
    }

    private static void createInstance(@NonNull SubscriptionRepository subscriptionRepository,
                                       @NonNull SubscriptionInteractor subscriptionInteractor,
                                       @NonNull IBillingClient billingClient,
                                       ContentManager contentManager,
                                       @NonNull Scheduler scheduler,
                                       @NonNull Scheduler backgroundScheduler,
                                       @NonNull Scheduler schedulerComputation) {
        // While an instance exists, further calls are ignored along with their arguments; after
        // clear the next call builds a new instance.
        if (INSTANCE == null) {
            synchronized (BillingRepositoryImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingRepositoryImpl(subscriptionRepository, subscriptionInteractor, billingClient, contentManager, scheduler, backgroundScheduler, schedulerComputation);
                }
            }
        }
    }

    /**
     * Throws until createInstance has run, and again after clear has reset INSTANCE.
     */
    public static BillingRepository getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Instance must be created before trying to get it ussualy in Application class");
        }
        return INSTANCE;
    }

    /**
     * Both streams start inside the constructor and keep running until compositeDisposable is
     * disposed.
     */
    public BillingRepositoryImpl(@NonNull SubscriptionRepository subscriptionRepository,
                                 @NonNull SubscriptionInteractor subscriptionInteractor,
                                 @NonNull IBillingClient billingClient,
                                 @Nullable ContentManager contentManager,
                                 @NonNull Scheduler scheduler,
                                 @NonNull Scheduler backgroundScheduler,
                                 @NonNull Scheduler schedulerComputation) {
        this.subscriptionRepository = subscriptionRepository;
        this.subscriptionInteractor = subscriptionInteractor;
        this.billingClient = billingClient;
        this.contentManager = contentManager;
        this.scheduler = scheduler;
        this.schedulerComputation = schedulerComputation;
        this.compositeDisposable = new CompositeDisposable();

        // backgroundScheduler is the Android main thread when built by the public factory;
        // onSubscriptionsUpdated calls LiveData.setValue, which LiveData accepts only on the main
        // thread.
        Observable<List<SubscriptionStatus>> subscriptions =
                subscriptionRepository.observeSubscriptions()
                        .subscribeOn(backgroundScheduler);

        Disposable springDisposable = subscriptions.subscribe(list -> e(this, list));
        compositeDisposable.add(springDisposable);

        // Each purchase list from the billing client triggers a fresh read of stored subscriptions
        // (obtainSubscriptionsList ignores the purchase list), and the result selector pairs the
        // purchases with that read as (purchases, stored).
        Observable<Pair<List<Purchase>, List<SubscriptionStatus>>> purchases = billingClient.observePurchases()
                .flatMap(list -> a(subscriptionRepository, (List) list),
                        (list, subs) -> new Pair<>((List<Purchase>) list, (List<SubscriptionStatus>) subs))
                .subscribeOn(scheduler);

        Disposable purchasesDisposable = purchases.subscribe(pair -> c(this, subscriptionRepository, pair));
        compositeDisposable.add(purchasesDisposable);
    }

    /**
     * The one-letter static methods a to l each forward to one private method below, taking the
     * instance as an explicit argument; the lambdas in this class call them.
     */
    public static ObservableSource<List<SubscriptionStatus>> a(SubscriptionRepository repository, List list) {
        return obtainSubscriptionsList(repository, list);
    }

    public static List b(List list, List list1) {
        return concatenateLists(list, list1);
    }

    public static void c(BillingRepositoryImpl billingRepository, SubscriptionRepository subscriptionRepository, Pair pair) {
        billingRepository.updatePurchaseFieldAndSave(subscriptionRepository, pair);
    }

    public static Publisher<Long> d(BillingRepositoryImpl billingRepository, Flowable<Throwable> errors) {
        return billingRepository.retryRegistration(errors);
    }

    public static void e(BillingRepositoryImpl billingRepository, List list) {
        billingRepository.onSubscriptionsUpdated(list);
    }

    public static Publisher<Long> f(BillingRepositoryImpl billingRepository, Pair pair) {
        return billingRepository.retryDelayOrError(pair);
    }

    public static void g(BillingRepositoryImpl billingRepository, List list) {
        billingRepository.updateSubscriptionsFromNetwork(list);
    }

    public static void h(BillingRepositoryImpl billingRepository, Throwable th) {
        billingRepository.doOnSubscriptionError(th);
    }

    public static List i(BillingRepositoryImpl billingRepository, List list) {
        return billingRepository.mergeLocalSubscriptionsWithPremiumStatus(list);
    }

    public static SingleSource<List<SubscriptionStatus>> j(BillingRepositoryImpl billingRepository, SznUser sznUser, String str, String str2) {
        return billingRepository.registerSubscriptionRequest(sznUser, str, str2);
    }

    public static SingleSource<List<SubscriptionStatus>> k(BillingRepositoryImpl billingRepository, SznUser sznUser, List list) {
        return billingRepository.fetchPremiumStatusForUser(sznUser, list);
    }

    public static void l(BillingRepositoryImpl billingRepository, List list) {
        billingRepository.onPurchaseSuccessfullyRegistered(list);
    }

    /**
     * Returns a new list holding one's items followed by two's; neither input list is changed.
     */
    private static List<SubscriptionStatus> concatenateLists(List<SubscriptionStatus> one, List<SubscriptionStatus> two) {
        List<SubscriptionStatus> newList = new ArrayList<>();
        newList.addAll(one);
        newList.addAll(two);
        return newList;
    }

    /**
     * Runs for every emission of the repository stream; logs the count and each entry, then
     * publishes the list with setValue.
     */
    private void onSubscriptionsUpdated(List<SubscriptionStatus> list) {
        Log.d("BillingRepository", "Subscriptions updated: " + (list == null ? 0 : list.size()));
        logLocalSubscriptions(list);
        _subscriptions.setValue(list);
    }

    /**
     * The list argument is ignored; the stored subscriptions are read again and returned as an
     * Observable for the constructor's flatMap.
     */
    private static ObservableSource<List<SubscriptionStatus>> obtainSubscriptionsList(SubscriptionRepository subscriptionRepository, List list) {
        return subscriptionRepository.obtainSubscriptions().toObservable();
    }

    /**
     * pair.first holds the purchases and pair.second the stored subscriptions; flags are changed
     * in place, and the list is written back only when updateLocalPurchaseField reports a change,
     * so unchanged purchase updates cause no save.
     */
    private void updatePurchaseFieldAndSave(SubscriptionRepository subscriptionRepository, Pair<List<Purchase>, List<SubscriptionStatus>> pair) {
        if (updateLocalPurchaseField(pair.second, pair.first)) {
            subscriptionRepository.update(pair.second);
        }
    }

    /**
     * Uses postValue because it is called from the Rx threads of registerSubscription and
     * fetchSubscriptions.
     */
    private void doOnSubscriptionError(Throwable error) {
        // Authorization failures are not reported as server errors
        if (!(error instanceof SznAuthorizationException)) {
            _serverErrorEvent.postValue(error.getMessage());
        }
    }

    /**
     * Sends the purchase to the server, retries once on a recoverable error, fetches premium
     * status when fetchPremiumStatusIfNecessary calls for it, posts the purchase-registered event,
     * then merges and saves through updateSubscriptionsFromNetwork; any failure goes to
     * doOnSubscriptionError.
     */
    @Override
    public void registerSubscription(@NonNull String sku,
                                     @NonNull String purchaseToken,
                                     @Nullable SznUser sznUser) {
        CompositeDisposable compositeDisposable = this.compositeDisposable;

        // defer makes each resubscription by retryWhen send a new server request instead of
        // replaying the first result.
        Single<List<SubscriptionStatus>> registration = Single.defer(() -> j(this, sznUser, sku, purchaseToken));

        Flowable<List<SubscriptionStatus>> registrationFlowable = registration.toFlowable();
        // retryWhen is applied on the Flowable form, and singleOrError turns the result back into
        // a Single.
        Single<List<SubscriptionStatus>> retriedSingle =
                registrationFlowable.retryWhen(errors -> d(this, errors)).singleOrError();

        // The follow-up status fetch runs only when the registration answer shows the subscription
        // on several accounts and a user is known.
        Single<List<SubscriptionStatus>> observedRegistration = retriedSingle
                .flatMap(list -> k(this, sznUser, list)).subscribeOn(scheduler);

        // doOnSuccess runs before the subscribe callback, so the event is posted before the list
        // is merged and saved.
        Single<List<SubscriptionStatus>> registrationWithEvent = observedRegistration.doOnSuccess(list -> l(this, list));

        Disposable disposable = registrationWithEvent.subscribe(list -> g(this, list), error -> h(this, error));

        // add the new disposable to CompositeDisposable
        compositeDisposable.add(disposable);
    }

    /**
     * The returned Publisher drives retryWhen: an emitted timer value resubscribes the
     * registration, an error ends it with that error.
     */
    private Publisher<Long> retryRegistration(Flowable<Throwable> error) {
        // Each error is paired with its attempt number, 1 and then 2.
        return error.zipWith(Flowable.range(1, 2), (Throwable t, Integer n) -> new Pair<>(t, n))
                .flatMap(pair -> f(this, pair));
    }

    /**
     * Fetches the user's status from the server, folds in a cached local purchase through
     * mergeLocalSubscriptionsWithPremiumStatus, then merges and saves; failures go to
     * doOnSubscriptionError.
     */
    @Override
    public void fetchSubscriptions(@NonNull SznUser sznUser) {
        Log.d("BillingRepository", "fetch premium status");
        CompositeDisposable compositeDisposable = this.compositeDisposable;

        Single<List<SubscriptionStatus>> subscriptionStatus = subscriptionInteractor.fetchSubscriptionStatus(sznUser);

        Single<List<SubscriptionStatus>> observedStatus =
                subscriptionStatus.map(list -> (List<SubscriptionStatus>) i(this, list)).subscribeOn(scheduler);

        Disposable disposable = observedStatus.subscribe(list -> g(this, list), error -> h(this, error));
        compositeDisposable.add(disposable);
    }

    private SingleSource<List<SubscriptionStatus>> registerSubscriptionRequest(SznUser sznUser, String str, String str2) {
        return subscriptionInteractor.registerSubscription(sznUser, str, str2);
    }

    @Override
    @NonNull
    public LiveData observeSubscriptions() {
        return _subscriptions;
    }

    @NonNull
    @Override
    public LiveData observeServerErrorEvent() {
        return _serverErrorEvent;
    }

    @Override
    public LiveData observePurchaseRegisteredEvent() {
        return _purchaseRegisteredEvent;
    }

    /**
     * These BillingResponse methods pass each call straight to the billing client.
     */
    @Override
    public LiveData observePurchaseResponseCodeEvent() {
        return billingClient.observePurchaseResponseCodeEvent();
    }

    @Override
    public LiveData observeSkusResponseCodeEvent() {
        return billingClient.observeSkusResponseCodeEvent();
    }

    @Override
    public Map<String, SkuDetails> getSkusWithSkuDetails() {
        return billingClient.getSkusWithSkuDetails();
    }

    @Override
    public Observable observeSkusWithSkuDetails() {
        return billingClient.observeSkusWithSkuDetails();
    }

    @Override
    public void clear() {
        if (this.compositeDisposable != null) {
            this.compositeDisposable.dispose();
        }
        INSTANCE = null;
    }

    @Override
    public List<Purchase> getPurchases() {
        return billingClient.getPurchases();
    }

    /**
     * postValue because this runs inside the Rx chain of registerSubscription; the value is the
     * hasPremium result for the registered list.
     */
    private void onPurchaseSuccessfullyRegistered(List<SubscriptionStatus> list) {
        _purchaseRegisteredEvent.postValue(BillingUtilities.hasPremium(list));
    }

    private SingleSource<List<SubscriptionStatus>> fetchPremiumStatusForUser(SznUser sznUser, List<SubscriptionStatus> list) {
        return fetchPremiumStatusIfNecessary(list, sznUser);
    }

    /**
     * Example: when the list shows the subscription on several accounts and a user is given, the
     * user's status list S is fetched and the result is the registered list followed by S; if that
     * fetch fails the registered list alone is returned; with a null user or no conflict the list
     * passes through unchanged.
     */
    private Single<List<SubscriptionStatus>> fetchPremiumStatusIfNecessary(@NonNull List<SubscriptionStatus> subscriptions,
                                              @Nullable SznUser sznUser) {
        boolean unregisteredSubscription =
                BillingUtilities.isSubscriptionRegisteredToMultipleAccounts(subscriptions);
        Log.d("BillingRepository", "Registered subscription, fetch premium status if necessary " + unregisteredSubscription);
        if (unregisteredSubscription && sznUser != null) {
            Single<List<SubscriptionStatus>> premiumStatus = subscriptionInteractor.fetchSubscriptionStatus(sznUser);
            return premiumStatus.map(list -> (List<SubscriptionStatus>) b(subscriptions, list))
                    .onErrorReturnItem(subscriptions);
        } else {
            return Single.just(subscriptions);
        }
    }

    /**
     * Example: first error, recoverable: n = 1 is below 2, so wait 1 * 2 * 1 = 2 seconds and
     * retry. Second error: n = 2 is not below 2, so the error is emitted and registration fails. A
     * non-recoverable error fails at once.
     */
    private Publisher<Long> retryDelayOrError(Pair<Throwable, Integer> pair) {

        if (pair.second < REGISTRATION_RETRY_ATTEMPS && pair.first instanceof SznSubscriptionInteractor.RecovableServerError) {
            return Flowable.timer(( pair.second * 2L ) * ( (long) pair.second ), TimeUnit.SECONDS, schedulerComputation);
        } else {
            return Flowable.error(pair.first);
        }
    }

    @NonNull
    @Override
    public Set<String> getHistoricPurchasesForSku() {
        return billingClient.getHistoricPurchasesForSku();
    }

    @Override
    public Observable observePurchases() {
        return billingClient.observePurchases();
    }

    @Override
    public void deleteLocalUserData(boolean keepLocalActiveSubscription) {
        if (!keepLocalActiveSubscription) {
            subscriptionRepository.update(new ArrayList<>());
        } else {
            List<SubscriptionStatus> currentSubscriptionStatus = (List<SubscriptionStatus>) _subscriptions.getValue();
            // With nothing cached the method returns without writing, so the stored data stays as
            // it is.
            if (currentSubscriptionStatus == null || currentSubscriptionStatus.isEmpty()) {
               return;
            }
            List<SubscriptionStatus> subscriptionStatusToKeep = new ArrayList<>();

            for (SubscriptionStatus subscriptionStatus : currentSubscriptionStatus) {
                // && binds tighter than ||, so an entry is kept when it is active, renewing, not
                // anonymous and unexpired, or when isRemotePremium alone is true.
                if (subscriptionStatus.isEntitlementActive && subscriptionStatus.willRenew
                        && !subscriptionStatus.isAnonymous
                        && subscriptionStatus.activeUntilMillisec > System.currentTimeMillis()
                        || subscriptionStatus.isRemotePremium()) {
                    subscriptionStatusToKeep.add(subscriptionStatus);
                }
            }
            Log.d("BillingRepository", " keep from total subscriptions " + subscriptionStatusToKeep.size() + " " + currentSubscriptionStatus.size());
            subscriptionRepository.update(subscriptionStatusToKeep);
        }
    }

    /**
     * Used by the Rx callbacks, which have no notification type, so null is passed on.
     */
    private void updateSubscriptionsFromNetwork(@NonNull List<SubscriptionStatus> subscriptions) {
        updateSubscriptionsFromNetwork(subscriptions, null);
    }

    @Override
    public void updateSubscriptionsFromNetwork(@NonNull List<SubscriptionStatus> subscriptions, NotificationType notificationType) {
        Log.d("BillingRepository", "Subscriptions updated form the network "+ subscriptions + " " + notificationType);
        List<SubscriptionStatus> allSubscriptions = mergeSubscriptionsAndPurchases((List<SubscriptionStatus>) _subscriptions.getValue(), subscriptions, billingClient.getPurchases());
        subscriptionRepository.update(allSubscriptions);
        if (subscriptions != null) {
            disburseEntitlements(subscriptions);
        }
    }

    /**
     * Acknowledges each entry's purchase token with the billing client before passing the list to
     * the content manager; without a content manager nothing is acknowledged.
     */
    public void disburseEntitlements(@NonNull List<SubscriptionStatus> purchases) {
        if (contentManager != null) {
            acknowledgeRegisteredPurchaseTokens(purchases);
            contentManager.disburseEntitlements(purchases);
        }
    }

    private void acknowledgeRegisteredPurchaseTokens(List<SubscriptionStatus> purchaseHistoryRecords) {
        for (SubscriptionStatus purchaseRecord : purchaseHistoryRecords) {
            String purchaseToken = purchaseRecord.purchaseToken;
            billingClient.acknowledgePurchase(purchaseToken);
        }
    }

    private void logLocalSubscriptions(List<SubscriptionStatus> list) {
        if (list == null) {
            return;
        }
        Iterator<SubscriptionStatus> it = list.iterator();
        while (it.hasNext()) {
            Log.i("BillingRepository", "Local subscription: " + it.next().toString());
        }

    }

    /**
     * Not used
     * Merge existing and remote subscriptions
     * Remove remote subscriptions from existing subscriptions
     * Add remote subscriptions to the beginning of the list
     */
    private List<SubscriptionStatus> mergeLocalAndRemoteSubscriptions(List<SubscriptionStatus> remoteSubscriptions) {
        // A null cached list makes the remote list itself the result.
        List<SubscriptionStatus> localSubscriptions = (List<SubscriptionStatus>) _subscriptions.getValue();
        if (localSubscriptions == null) {
            return remoteSubscriptions;
        }

        List<SubscriptionStatus> mergedSubscriptions = new java.util.ArrayList<>();
        for (SubscriptionStatus remoteSubscription : remoteSubscriptions) {
            localSubscriptions.remove(remoteSubscription);
            mergedSubscriptions.add(remoteSubscription);
        }
        mergedSubscriptions.addAll(localSubscriptions);
        Log.d("BillingRepository", "Subscriptions (local and remote) is merged " + mergedSubscriptions);
        return mergedSubscriptions;
    }

    /**
     * Merge subscription (just local), which is already owned from server and has local purchase temporarly,
     * with premium status
     */
    private List<SubscriptionStatus> mergeLocalSubscriptionsWithPremiumStatus(List<SubscriptionStatus> premiumStatuses) {
        // An empty server answer is returned as it is, even when a local purchase is cached.
        if (premiumStatuses.isEmpty()) {
            return premiumStatuses;
        }
        List<SubscriptionStatus> localSubscriptions = (List<SubscriptionStatus>) _subscriptions.getValue();
        if (localSubscriptions != null && !localSubscriptions.isEmpty()) {
            // Only the first cached entry with isLocalPurchase set is considered.
            SubscriptionStatus localPurchase = null;
            for (SubscriptionStatus subscription : localSubscriptions) {
                if (subscription.isLocalPurchase) {
                    localPurchase = subscription;
                    break;
                }
            }

            if (localPurchase == null) {
                Log.i("Billing", " Mame pouze server predplatne");
            } else if (localPurchase.subAlreadyOwned) {
                List<SubscriptionStatus> _list = new ArrayList<>();
                _list.add(localPurchase);
                _list.addAll(premiumStatuses);
                return _list;
            } else {
                // Otherwise cached entries flagged anonymous lose the flag in place; this branch
                // and the no-local-purchase branch both return the cached list instead of the
                // server statuses.
                for (SubscriptionStatus subscription : localSubscriptions) {
                    if (subscription.isAnonymous) {
                        subscription.isAnonymous = false;
                        Log.d("BillingRepository", "mergeLocalSubscriptionsWithPremiumStatus, local subscription probably incorrectly shown as anonymous");
                    }
                }
            }

            return localSubscriptions;

        }
        // Reached only when nothing is cached.
        return premiumStatuses;
    }

    /**
     * Merge existing and remote subscriptions to all subscriptions
     * Rewrite local purchase field in remote subscriptions to true if we have subscriptions based on purchase
     * Also get local-only purchases from local subscriptions list (won't be in remote subscriptions)
     * @param localSubscriptions already known subscriptions
     * @param remoteSubscriptions new subscriptions from remote data source
     * @return all subscriptions (concatenation of local and remote)
     */
    private List<SubscriptionStatus> mergeSubscriptionsAndPurchases(@Nullable List<SubscriptionStatus> localSubscriptions,
                                                                    @Nullable List<SubscriptionStatus> remoteSubscriptions,
                                                                    @Nullable List<Purchase> purchases) {
        List<SubscriptionStatus> allSubscriptions = new java.util.ArrayList<>();

        // Marks remote entries that match a current purchase by first SKU and token; this changes
        // the remote objects in place.
        if (purchases != null) {
            updateLocalPurchaseField(remoteSubscriptions, purchases);
        }

        if (remoteSubscriptions != null) {
            allSubscriptions.addAll(remoteSubscriptions);
        }

        // Example: a cached entry with subAlreadyOwned and isLocalPurchase, SKU x and token t,
        // matched by a purchase with SKU x and token t, is appended when no remote entry has SKU
        // x; when one does, only the server's entry is kept.
        if (purchases != null && localSubscriptions != null) {
            // Now try to get missing local purchase records, otherwise they would be missed
            for (SubscriptionStatus record : localSubscriptions) {
                if (record.subAlreadyOwned && record.isLocalPurchase) {
                    // Enumerate over all purchases and find by sku & purchaseToken
                    for (Purchase purchaseHistoryRecord : purchases) {
                        // Only the first SKU of each purchase is compared.
                        if (purchaseHistoryRecord.getSkus().get(0).equals(record.sku) && purchaseHistoryRecord.getPurchaseToken().equals(record.purchaseToken)) {
                            boolean found = false;
                            if (remoteSubscriptions != null) {
                                for (SubscriptionStatus subscriptionFromServer : remoteSubscriptions) {
                                    if (TextUtils.equals(subscriptionFromServer.sku, record.sku)) {
                                        found = true;
                                    }
                                }
                            }
                            if (!found) {
                                allSubscriptions.add(record);
                            }
                        }
                    }
                }
            }

        }

        Log.d("BillingRepository", "Subscriptions is merged " + allSubscriptions);
        return allSubscriptions;
    }

    /**
     * Set local purchase filed in remote subscriptions if we have subscription based on sku and purchase
     * @param remoteSubscriptions remote subscriptions
     * @param activePurchases local/active purchases
     * @return true if anything was updated
     */
    private boolean updateLocalPurchaseField(List<SubscriptionStatus> remoteSubscriptions, @Nullable List<Purchase> activePurchases) {
        // The flag becomes true only when some purchase's first SKU and token match the entry;
        // with no match, or a null activePurchases, it is set to false.
        boolean anythingUpdated = false;
        if (remoteSubscriptions != null) {
            for (SubscriptionStatus subscription : remoteSubscriptions) {
                String purchaseToken = subscription.purchaseToken;
                boolean purchase = false;
                if (activePurchases != null) {
                    for (Purchase record : activePurchases) {
                        // Enumerate over all purchases and find by sku & purchaseToken
                        if (TextUtils.equals(subscription.sku, (CharSequence) record.getSkus().get(0))
                                && record.getPurchaseToken().equals(purchaseToken)) {
                            purchase = true;
                        }
                    }
                }
                // Some field was to update
                if (subscription.isLocalPurchase != purchase) {
                    subscription.isLocalPurchase = purchase;
                    anythingUpdated = true;
                }
            }
        }

        return anythingUpdated;
    }
}
