/*
 * Turns a request to buy a subscription SKU into one of two one-shot SingleLiveEvents for the UI:
 * billing-flow parameters, or a request to open the Play Store subscription screen. It checks the
 * SKU against two sources held by the repository. The first is the device's Google Play purchases,
 * read once at construction. The second is the server's subscription list, read from the
 * repository's LiveData at call time. A purchase flow is built only when neither source knows the
 * SKU and SKU details for it are loaded; otherwise the call returns without posting anything.
 */
package cz.obrirel.inapppurchase.billing;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;
import cz.obrirel.inapppurchase.billing.utils.BillingUtilities;

import java.util.List;
import java.util.Map;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingFlowParams;

import cz.obrirel.sbrowser.favorites.SingleLiveEvent;


public class BillingViewModel extends ViewModel {

    private BillingRepository billingRepository;
    /**
     * Taken from the repository once in the constructor; every later check uses this reference
     * rather than asking the repository again.
     */
    private final List<Purchase> purchases;

    /**
     * Posted from buy with the finished flow parameters.
     */
    public final SingleLiveEvent<BillingFlowParams> buyEvent = new SingleLiveEvent<>();

    /**
     * Posted with the SKU when Google Play already holds a purchase for it, or fired through
     * call() without one from openPlayStoreSubscriptions.
     */
    public final SingleLiveEvent<String> openPlayStoreSubscriptionsEvent = new SingleLiveEvent<>();

    public BillingViewModel(BillingRepository repository) {
        this.billingRepository = repository;
        this.purchases = repository.getPurchases();
    }

    private void buy(String newSku, String oldSku) {
        Map<String, SkuDetails> skusWithSkuDetailsMap = billingRepository.getSkusWithSkuDetails();
        List<SubscriptionStatus> subscriptions = (List<SubscriptionStatus>) billingRepository.observeSubscriptions().getValue();

        boolean skuRegisteredOnServer = BillingUtilities.serverHasSubscription(subscriptions, newSku);
        boolean skuRegisteredInGPlay = BillingUtilities.deviceHasGooglePlaySubscription(purchases, newSku);

        // Buying is only possible when neither Google Play nor the server knows the SKU
        if(skuRegisteredInGPlay && skuRegisteredOnServer) {
            return;
        } else if(skuRegisteredInGPlay && !skuRegisteredOnServer) {
            return;
        } else if((!skuRegisteredInGPlay && skuRegisteredOnServer)) {
            return;
        }

        // A null, unknown or already-owned old SKU is dropped here, so the flow becomes a plain
        // purchase instead of a subscription update.
        if(!isOldSkuReplaceable(subscriptions, purchases, oldSku)) {
            oldSku = null;
        }

        SkuDetails skuDetails = null;

        if(skusWithSkuDetailsMap != null) {
            skuDetails = skusWithSkuDetailsMap.get(newSku);
        }

        // No details means the map is absent or has no entry for newSku, and no flow can be built
        // without them.
        if (skuDetails == null) {
            return;
        }

        BillingFlowParams.Builder parameters = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);

        // Replacing a different, replaceable old SKU hands its purchase token on to the flow.
        if(oldSku != null && !oldSku.equals(newSku)) {
            Purchase oldSkuPurchase = BillingUtilities.getPurchaseForSku(purchases, oldSku);
            parameters.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldSkuPurchase.getPurchaseToken()).build());
        }

        // postValue lets buy run off the main thread; observers receive the value on the main
        // thread afterwards.
        buyEvent.postValue(parameters.build());
    }

    /**
     * Replaceable means both Google Play and the server know the old SKU, and the server entry, if
     * one is found, is not marked subAlreadyOwned. Example: an SKU present in both with
     * subAlreadyOwned true returns false.
     */
    private boolean isOldSkuReplaceable(List<SubscriptionStatus> subscriptions, List<Purchase> purchases, String oldSku) {
        if(oldSku == null) {
            return false;
        }
        boolean serverHasSubscription = BillingUtilities.serverHasSubscription(subscriptions, oldSku);
        boolean deviceHasSubscription = BillingUtilities.deviceHasGooglePlaySubscription(purchases, oldSku);
        if(!deviceHasSubscription) {
            return false; // Old SKU needs to be in Google Play to be replaceable
        }
        if(!serverHasSubscription) {
            return false; // Old SKU needs to be on server to be replaceable
        }
        SubscriptionStatus currentGraceSubscription = BillingUtilities.getSubscriptionForSku(subscriptions, oldSku);
        return currentGraceSubscription == null || !currentGraceSubscription.subAlreadyOwned;
    }

    public void buySubscription(String sku) {
        boolean hasPSSubscriptionOnMobile = BillingUtilities.deviceHasGooglePlaySubscription(purchases, sku);
        // An existing Play subscription for the SKU is sent to the Play Store screen instead of
        // being bought again; otherwise buy runs with a null old SKU, so no subscription update
        // parameters are set.
        if(hasPSSubscriptionOnMobile) {
            openPlayStoreSubscriptionsEvent.postValue(sku);
        } else {
            buy(sku, null);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        billingRepository = null;
    }

    public void openPlayStoreSubscriptions(String sku) {
        boolean hasPremium = BillingUtilities.deviceHasGooglePlaySubscription(purchases, sku);

        Log.d("Billing", "hasBasic: $hasBasic, hasPremium: $hasPremium");

        // With a matching purchase the event carries the SKU; without one, call() fires it with no
        // SKU.
        if(hasPremium) {
            openPlayStoreSubscriptionsEvent.postValue(sku);
        } else {
            openPlayStoreSubscriptionsEvent.call();
        }
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        /**
         * Every ViewModel built by this factory shares the repository singleton.
         */
        private final BillingRepository billingRepository = BillingRepositoryImpl.getInstance();

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // The requested class is not checked; a BillingViewModel is returned for any
            // modelClass.
            @SuppressWarnings("unchecked")
            T viewModel = (T) new BillingViewModel(billingRepository);
            return viewModel;
        }
    }
}
