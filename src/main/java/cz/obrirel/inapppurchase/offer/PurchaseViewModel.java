/*
 * Builds the purchase screen state by combining three streams: stored subscription statuses, SKU
 * details from the billing repository, and a remote config fetched once and narrowed to the entry
 * fitting the installed version. Each new value from any stream recomputes a PurchaseState off the
 * main thread and stores it in LiveData on the observer scheduler. The purchase, SKU and server
 * error LiveData are passed straight through from the billing repository. A state takes the first
 * active buy button in the config, formats its price from the SKU details, and checks free-trial
 * use against purchase history. When subscriptions exist, it also flags whether that SKU's
 * subscription is premium. Factory wires the concrete repositories and reads the config URL from
 * manifest metadata.
 */
package cz.obrirel.inapppurchase.offer;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import cz.obrirel.inapppurchase.PurchaseUtils;
import cz.obrirel.inapppurchase.R;
import cz.obrirel.inapppurchase.billing.BillingRepository;
import cz.obrirel.inapppurchase.billing.BillingRepositoryImpl;
import cz.obrirel.inapppurchase.billing.local.SubscriptionRepository;
import cz.obrirel.inapppurchase.billing.local.SubscriptionRepositoryImpl;
import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;
import cz.obrirel.inapppurchase.billing.utils.BillingCurrency;
import cz.obrirel.inapppurchase.billing.utils.BillingPeriod;
import cz.obrirel.inapppurchase.billing.utils.BillingUtilities;
import cz.obrirel.inapppurchase.offer.config.CachingConfigInteractor;
import cz.obrirel.inapppurchase.offer.config.SubscriptionConfig;
import cz.obrirel.inapppurchase.offer.config.SubscriptionConfigInteractor;
import cz.obrirel.inapppurchase.offer.model.PurchaseState;

import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cz.obrirel.inapppurchase.billing.model.BillingClientResponseCode;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;


public class PurchaseViewModel extends ViewModel {

    private static final String TAG = PurchaseViewModel.class.getSimpleName();

    private BillingRepository billingRepository;
    private SubscriptionRepository subscriptionRepository;
    private SubscriptionConfigInteractor subscriptionConfigInteractor;

    /**
     * Raw LiveData taken from the repository; the public observe methods return these under typed
     * signatures without a check.
     */
    private final LiveData _purchaseResponseCodeEvent;
    private final LiveData _purchaseSkusCodeEvent;
    private final LiveData _purchaseServerErrorEvent;
    /**
     * Written only by the combined stream, so it holds null until all three sources have emitted
     * once.
     */
    private final MutableLiveData<PurchaseState> _purchaseStateLiveData = new MutableLiveData<>();

    private final CompositeDisposable compositeDisposable;

    public PurchaseViewModel(
            Context context,
            SubscriptionRepository subscriptionRepository,
            BillingRepository billingRepository,
            SubscriptionConfigInteractor subscriptionConfigInteractor,
            Scheduler scheduler,
            Scheduler observerScheduler
    ) {
        this.billingRepository = billingRepository;
        this.subscriptionRepository = subscriptionRepository;
        this.subscriptionConfigInteractor = subscriptionConfigInteractor;
        _purchaseResponseCodeEvent = billingRepository.observePurchaseResponseCodeEvent();
        _purchaseSkusCodeEvent = billingRepository.observeSkusResponseCodeEvent();
        _purchaseServerErrorEvent = billingRepository.observeServerErrorEvent();
        compositeDisposable = new CompositeDisposable();

        // Combines subscriptions, SKU details and the remote config into a purchase state
        Observable<PurchaseState> purchaseStateFnx = Observable
                .combineLatest(
                        subscriptionRepository.observeSubscriptions(),
                        (Observable<Map<String, SkuDetails>>) billingRepository.observeSkusWithSkuDetails(),
                        BehaviorSubject.createDefault(true).flatMap(trigger -> fetchConfigs(subscriptionConfigInteractor, context, trigger)),
                        (availableSubs, skusWithDetails, config) -> createState(context, availableSubs, skusWithDetails, config)
                )
                .subscribeOn(scheduler)
                .observeOn(observerScheduler);

        // combineLatest emits only after all three sources have emitted, and setValue needs the
        // main thread, hence observeOn. An error is logged and ends the stream, so no later state
        // is produced.
        Disposable subscription = purchaseStateFnx.subscribe(_purchaseStateLiveData::setValue, PurchaseViewModel::logError);
        compositeDisposable.add(subscription);
    }

    /**
     * The BehaviorSubject emits one true, so the config is fetched once per view model and the
     * flag is ignored. A failed fetch becomes an empty list and therefore a default
     * SubscriptionConfig.
     */
    private ObservableSource<SubscriptionConfig> fetchConfigs(SubscriptionConfigInteractor subscriptionConfigInteractor, Context context, Boolean ignoredParam) {
        Single<List<SubscriptionConfig>> configs = subscriptionConfigInteractor.fetchConfig()
                .onErrorReturnItem(new ArrayList<>());
        return configs.map(configList -> findSubscriptionConfig(context, configList)).toObservable();
    }

    /**
     * The list is copied before sorting, so the caller's list is not reordered. Example: versions
     * 10, 25 and 40 with installed version 30 sort to 40, 25, 10; 40 is skipped and 25 is
     * returned. An unknown version or no match gives a default config.
     */
    private SubscriptionConfig findSubscriptionConfig(Context context, List<SubscriptionConfig> subscriptionConfigs) {
        int versionCode = getVersionCode(context);
        if (versionCode == -1) {
            return new SubscriptionConfig();
        }
        // Newest config first, pick the first one the installed version supports
        final List<SubscriptionConfig> rowSubscriptionConfigs = new ArrayList<>(subscriptionConfigs);
        Collections.sort(rowSubscriptionConfigs, (c1, c2) -> compareVersions(c1, c2));
        for (SubscriptionConfig subscriptionConfig : rowSubscriptionConfigs) {
            if (versionCode >= subscriptionConfig.getVersion()) {
                return subscriptionConfig;
            }
        }
        return new SubscriptionConfig();
    }

    private static int compareVersions(SubscriptionConfig c1, SubscriptionConfig c2) {
        // Arguments are reversed so the sort is descending and the newest version comes first.
        return Integer.compare(c2.getVersion(), c1.getVersion());
    }

    private int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 marks an unreadable version, which findSubscriptionConfig turns into a default
            // config.
            return -1;
        }
    }


    public LiveData<BillingClientResponseCode> observePurchaseResponseCode() {
        return _purchaseResponseCodeEvent;
    }

    public LiveData<BillingClientResponseCode> observeSkusResponseCode() {
        return _purchaseSkusCodeEvent;
    }

    public LiveData<String> observeServerError() {
        return _purchaseServerErrorEvent;
    }

    public LiveData<PurchaseState> observePurchaseState() {
        return _purchaseStateLiveData;
    }

    /**
     * Null before the first combined emission, so callers must handle that case.
     */
    public PurchaseState getState() {
        return (PurchaseState) _purchaseStateLiveData.getValue();
    }

    @Override
    public void onCleared() {
        // Disposing stops the combined stream, so no state is computed after this.
        compositeDisposable.dispose();
        billingRepository = null;
        subscriptionRepository = null;
        subscriptionConfigInteractor = null;
    }

    private PurchaseState createState(Context context,
                                      List<SubscriptionStatus> availableSubscriptions,
                                      Map<String, SkuDetails> skuDetailsMap,
                                      SubscriptionConfig subscriptionConfig) {
        return createPurchaseState(availableSubscriptions, skuDetailsMap, subscriptionConfig, context);
    }


    private static void logError(Throwable t) {
        Log.e(TAG, t.getMessage());
    }

    /**
     * Only the first active button counts, and its Czech text labels the button. An empty or null
     * subscription list yields the default state. Otherwise isPremiumContent's tri-state result
     * sets the flags: true makes premium, false makes free, and null leaves both false.
     */
    private PurchaseState createPurchaseState(List<SubscriptionStatus> availableSubscriptions,
                                              Map<String, SkuDetails> skuDetailsMap,
                                              SubscriptionConfig subscriptionConfig,
                                              Context context) {
        List<SubscriptionConfig.BuyButton> buttons = getActiveSkuButtons(subscriptionConfig);
        SubscriptionConfig.BuyButton button = buttons.isEmpty() ? null : buttons.get(0);
        String activeSku = button == null ? null : button.getId();
        String buttonText = button == null ? null : button.getText().getCs();
        String[] priceAndPeriod = getPriceAndPeriod(context, skuDetailsMap, activeSku);
        boolean hasPrice = priceAndPeriod != null;
        boolean isFreeTrialConsumed = isFreeTrialAlreadyUsed(skuDetailsMap, activeSku);
        Log.d(TAG, "creatingPurchaseState " + subscriptionConfig.getActive() + " " + hasPrice);
        if (availableSubscriptions == null || availableSubscriptions.isEmpty()) {
            return PurchaseState.createDefaultState(
                    subscriptionConfig.getActive(),
                    activeSku,
                    subscriptionConfig.getPage().getTitle().getCs(),
                    subscriptionConfig.getPage().getText().getCs(),
                    priceAndPeriod,
                    buttonText,
                    hasPrice,
                    isFreeTrialConsumed
            );
        }
        Boolean freeSubscription = BillingUtilities.isPremiumContent(BillingUtilities.getSubscriptionForSku(availableSubscriptions, activeSku));
        boolean free = freeSubscription != null && !freeSubscription;
        boolean premium = freeSubscription != null && freeSubscription;
        Log.d(TAG, "creatingPurchaseState " + free + " " + premium);
        return new PurchaseState(
                subscriptionConfig.getActive(),
                activeSku,
                subscriptionConfig.getPage().getTitle().getCs(),
                subscriptionConfig.getPage().getText().getCs(),
                priceAndPeriod,
                buttonText,
                free,
                premium,
                hasPrice,
                isFreeTrialConsumed
        );
    }

    /**
     * Returns {priceText, buyButtonText}, or null when there are no details for the active SKU.
     * Integer division drops the fraction: 129990000 micros becomes 129. A monthly 129 shows "129
     * <currency> / <month>" and a yearly total of 1548. A yearly 1290 shows ceil(1290/12F) =
     * ceil(107.5) = 108 per month. A period other than these two leaves both texts empty.
     */
    private String[] getPriceAndPeriod(Context context, Map<String, SkuDetails> skuDetailsMap, String activeSku) {
        if (skuDetailsMap == null || skuDetailsMap.isEmpty() || activeSku == null) {
            return null;
        }

        SkuDetails skuDetails = skuDetailsMap.get(activeSku);
        if (skuDetails == null) {
            return null;
        }
        long priceMicros = skuDetails.getPriceAmountMicros();
        long price = priceMicros / 1000000;
        String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        BillingCurrency presentableCurrency = BillingUtilities.getPresentableCurrency(priceCurrencyCode);
        String subscriptionPeriod = skuDetails.getSubscriptionPeriod();
        BillingPeriod presentablePeriod = BillingUtilities.getPresentablePeriod(subscriptionPeriod);

        String priceText = "";
        String buyButtonText = "";
        switch (presentablePeriod) {
            case MONTH:
                priceText = price + " " + context.getString(presentableCurrency.resId) + " / " + context.getString(presentablePeriod.resId);
                buyButtonText = context.getString(R.string.purchase_buy_title,
                        price * 12 + " " + context.getString(presentableCurrency.resId),
                        context.getString(BillingPeriod.YEAR.resId));
                break;
            case YEAR:
                priceText = String.format(Locale.US ,"%.0f", Math.ceil(price / 12F)) + " " + context.getString(presentableCurrency.resId) + " / " + context.getString(BillingPeriod.MONTH.resId);
                buyButtonText = context.getString(R.string.purchase_buy_title,
                        price + " " + context.getString(presentableCurrency.resId),
                        context.getString(presentablePeriod.resId));
                break;
        }

        return new String[]{priceText, buyButtonText};
    }


    /**
     * True only when the SKU offers a trial with a positive day count and the purchase history
     * contains this SKU. Period.getDays reads only the days part, so a period holding only months
     * or years counts as no trial here.
     */
    private boolean isFreeTrialAlreadyUsed(Map<String, SkuDetails> skuDetailsMap, String activeSku) {
        if (skuDetailsMap == null || activeSku == null) {
            return false;
        }

        SkuDetails skuDetails = skuDetailsMap.get(activeSku);
        if (skuDetails == null) {
            return false;
        }

        Period freeTrialPeriod = BillingUtilities.getPeriod(skuDetails.getFreeTrialPeriod());
        if (freeTrialPeriod != null && freeTrialPeriod.getDays() > 0) {
            return billingRepository.getHistoricPurchasesForSku() != null && billingRepository.getHistoricPurchasesForSku().contains(activeSku);
        }

        return false;
    }

    /**
     * Keeps the config's order, which makes the first active button the one createPurchaseState
     * uses; null buttons give an empty list.
     */
    private List<SubscriptionConfig.BuyButton> getActiveSkuButtons(SubscriptionConfig config) {
        List<SubscriptionConfig.BuyButton> activeSkuButtons = new ArrayList<>();
        if (config.getButtons() == null) {
            return activeSkuButtons;
        }
        for (SubscriptionConfig.BuyButton button : config.getButtons()) {
            if (button.getActive()) {
                activeSkuButtons.add(button);
            }
        }
        return activeSkuButtons;
    }

    /**
     * create ignores modelClass and always builds a PurchaseViewModel, so the cast only holds when
     * that class is requested. Every instance shares this factory's repositories.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Context context;
        private final BillingRepository billingRepository;
        private final SubscriptionRepository subscriptionRepository;
        private final SubscriptionConfigInteractor subscriptionConfigInteractor;

        /**
         * Upstream work runs on the io scheduler; results are delivered on the main thread, where
         * LiveData.setValue is allowed.
         */
        protected final Scheduler scheduler = Schedulers.io();
        protected final Scheduler observerScheduler = AndroidSchedulers.mainThread();

        public Factory(Application application) {
            // The application context is kept so that the view model holds no activity.
            this.context = application.getApplicationContext();
            subscriptionRepository = new SubscriptionRepositoryImpl(application.getApplicationContext(), PurchaseUtils.getGson());
            billingRepository = BillingRepositoryImpl.getInstance();
            subscriptionConfigInteractor = new CachingConfigInteractor(PurchaseUtils.getGson(), readConfigUrlFormMetadata());
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new PurchaseViewModel(
                    context,
                    subscriptionRepository,
                    billingRepository,
                    subscriptionConfigInteractor,
                    scheduler,
                    observerScheduler
            );
        }

        /**
         * Reads the PREMIUM_CONFIG_URL entry from the application meta-data; if the package lookup
         * fails the URL is null.
         */
        private String readConfigUrlFormMetadata() {
            try {
                return context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                        .getString("PREMIUM_CONFIG_URL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }

    }
}
