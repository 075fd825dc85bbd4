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

import org.json.JSONObject;

import unnamed.AS0;
import unnamed.D22;
import unnamed.FT1;
import unnamed.H22;
import unnamed.NI2;
import unnamed.Pn1;
import unnamed.QT1;
import unnamed.Ug1;
import unnamed.XY0;
import unnamed.fn1;
import unnamed.fr;
import unnamed.jw2;
import unnamed.lL;
import unnamed.nb;
import unnamed.pw2;

/**
 * Merges stored subscriptions, SKU details and the remote config into one PurchaseState published
 * through _purchaseStateLiveData. The three event streams are handed through from the billing
 * repository unchanged.
 */
public class PurchaseViewModel extends jw2 {

    private static final String TAG = PurchaseViewModel.class.getSimpleName();

    private BillingRepository billingRepository;
    private SubscriptionRepository subscriptionRepository;
    private SubscriptionConfigInteractor subscriptionConfigInteractor;

    private final XY0 _purchaseResponseCodeEvent;
    private final XY0 _purchaseSkusCodeEvent;
    private final XY0 _purchaseServerErrorEvent;
    private final Ug1 _purchaseStateLiveData = new Ug1();

    private final lL compositeDisposable;

    public PurchaseViewModel(
            Context context,
            SubscriptionRepository subscriptionRepository,
            BillingRepository billingRepository,
            SubscriptionConfigInteractor subscriptionConfigInteractor,
            FT1 scheduler,
            FT1 observerScheduler
    ) {
        this.billingRepository = billingRepository;
        this.subscriptionRepository = subscriptionRepository;
        this.subscriptionConfigInteractor = subscriptionConfigInteractor;
        _purchaseResponseCodeEvent = billingRepository.observePurchaseResponseCodeEvent();
        _purchaseSkusCodeEvent = billingRepository.observeSkusResponseCodeEvent();
        _purchaseServerErrorEvent = billingRepository.observeServerErrorEvent();
        compositeDisposable = new lL();

        // Combines subscriptions, SKU details and the remote config into a purchase state
        fn1<PurchaseState> purchaseStateFnx = fn1
                .d(
                        subscriptionRepository.observeSubscriptions(),
                        billingRepository.observeSkusWithSkuDetails(),
                        fr.o(true).f(trigger -> fetchConfigs(subscriptionConfigInteractor, context, trigger)),
                        (availableSubs, skusWithDetails, config) -> createState(context, availableSubs, skusWithDetails, config)
                )
                .m(scheduler)
                .j(observerScheduler);

        // Errors are only logged. The live data is not updated on failure.
        AS0 subscription = new AS0(_purchaseStateLiveData::j, PurchaseViewModel::logError, NI2.c);
        purchaseStateFnx.k(subscription);
        // Registered so that onCleared disposes it.
        compositeDisposable.b(subscription);
    }

    /**
     * The Boolean only triggers the fetch and is not read. The fetched list is reduced to a single
     * config.
     */
    private Pn1 fetchConfigs(SubscriptionConfigInteractor subscriptionConfigInteractor, Context context, Boolean ignoredParam) {
        H22 configs = subscriptionConfigInteractor.fetchConfig()
                .g(new ArrayList<>());
        return new D22(configs,
                configList -> findSubscriptionConfig(context, (List<SubscriptionConfig>) configList),
                1).m();
    }

    /**
     * Picks the config with the highest version not above the installed version code. For versions
     * 10, 25, 40 and version code 30 it returns 25. An unknown version code or no match gives a
     * default SubscriptionConfig.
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

    /**
     * Arguments are swapped to sort descending.
     */
    private static int compareVersions(SubscriptionConfig c1, SubscriptionConfig c2) {
        return Integer.compare(c2.getVersion(), c1.getVersion());
    }

    private int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 makes findSubscriptionConfig return the default config.
            return -1;
        }
    }


    public XY0 observePurchaseResponseCode() {
        return _purchaseResponseCodeEvent;
    }

    public XY0 observeSkusResponseCode() {
        return _purchaseSkusCodeEvent;
    }

    public XY0 observeServerError() {
        return _purchaseServerErrorEvent;
    }

    public XY0 observePurchaseState() {
        return _purchaseStateLiveData;
    }

    public PurchaseState getState() {
        return (PurchaseState) _purchaseStateLiveData.getValue();
    }

    /**
     * Disposing first stops createState, which reads billingRepository, before the fields are
     * nulled.
     */
    @Override
    public void onCleared() {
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
     * Only the first active button is used, and its id is the SKU. With no stored subscriptions,
     * the default state carries no free or premium flags.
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
        // A null result leaves both flags false. True means premium, false means free.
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

    private String[] getPriceAndPeriod(Context context, Map<String, SkuDetails> skuDetailsMap, String activeSku) {
        if (skuDetailsMap == null || skuDetailsMap.isEmpty() || activeSku == null) {
            return null;
        }

        SkuDetails skuDetails = skuDetailsMap.get(activeSku);
        if (skuDetails == null) {
            return null;
        }
        JSONObject jn = skuDetails.b;
        long priceMicros = jn.optLong("price_amount_micros");
        // Integer division drops the fraction: 199990000 micros gives 199.
        long price = priceMicros / 1000000;
        String priceCurrencyCode = jn.optString("price_currency_code");
        BillingCurrency presentableCurrency = BillingUtilities.getPresentableCurrency(priceCurrencyCode);
        String subscriptionPeriod = jn.optString("subscriptionPeriod");
        BillingPeriod presentablePeriod = BillingUtilities.getPresentablePeriod(subscriptionPeriod);

        String priceText = "";
        String buyButtonText = "";
        // Periods other than MONTH and YEAR leave both strings empty. The array is still returned,
        // so hasPrice is true.
        switch (presentablePeriod) {
            case MONTH:
                priceText = price + " " + context.getString(presentableCurrency.resId) + " / " + context.getString(presentablePeriod.resId);
                // A monthly price also shows a yearly total: 99 gives 1188.
                buyButtonText = context.getString(R.string.purchase_buy_title,
                        price * 12 + " " + context.getString(presentableCurrency.resId),
                        context.getString(BillingPeriod.YEAR.resId));
                break;
            case YEAR:
                // A yearly price is shown per month, rounded up: 1190 / 12 = 99.17 gives 100.
                // Locale.US keeps the digits ASCII.
                priceText = String.format(Locale.US ,"%.0f", Math.ceil(price / 12F)) + " " + context.getString(presentableCurrency.resId) + " / " + context.getString(BillingPeriod.MONTH.resId);
                buyButtonText = context.getString(R.string.purchase_buy_title,
                        price + " " + context.getString(presentableCurrency.resId),
                        context.getString(presentablePeriod.resId));
                break;
        }

        return new String[]{priceText, buyButtonText};
    }


    private boolean isFreeTrialAlreadyUsed(Map<String, SkuDetails> skuDetailsMap, String activeSku) {
        if (skuDetailsMap == null || activeSku == null) {
            return false;
        }

        SkuDetails skuDetails = skuDetailsMap.get(activeSku);
        if (skuDetails == null) {
            return false;
        }

        // Period.getDays() reads only the day field, so a trial expressed only in months counts as
        // no trial.
        Period freeTrialPeriod = BillingUtilities.getPeriod(skuDetails.b.optString("freeTrialPeriod"));
        if (freeTrialPeriod != null && freeTrialPeriod.getDays() > 0) {
            // The trial counts as used only when an earlier purchase of this same SKU is recorded.
            return billingRepository.getHistoricPurchasesForSku() != null && billingRepository.getHistoricPurchasesForSku().contains(activeSku);
        }

        return false;
    }

    /**
     * Null buttons give an empty list. Config order is kept, so the first active button in the
     * config wins.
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

    public static class Factory extends pw2 {

        private final Context context;
        private final BillingRepository billingRepository;
        private final SubscriptionRepository subscriptionRepository;
        private final SubscriptionConfigInteractor subscriptionConfigInteractor;

        protected final FT1 scheduler = QT1.c;
        protected final FT1 observerScheduler = nb.a();

        public Factory(Application application) {
            // The application context is used so the view model never holds an activity.
            this.context = application.getApplicationContext();
            subscriptionRepository = new SubscriptionRepositoryImpl(application.getApplicationContext(), PurchaseUtils.getGson());
            billingRepository = BillingRepositoryImpl.getInstance();
            subscriptionConfigInteractor = new CachingConfigInteractor(PurchaseUtils.getGson(), readConfigUrlFormMetadata());
        }

        @Override
        public <T extends jw2> T create(Class<T> modelClass) {
            // Always builds a PurchaseViewModel, whatever modelClass is asked for.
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
         * The config URL comes from the manifest meta-data key PREMIUM_CONFIG_URL. It is null when
         * the package info cannot be found.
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
