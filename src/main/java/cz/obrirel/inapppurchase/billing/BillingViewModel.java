package cz.obrirel.inapppurchase.billing;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;
import cz.obrirel.inapppurchase.billing.utils.BillingUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.D5;
import unnamed.G93;
import unnamed.QF2;
import unnamed.jw2;
import unnamed.pw2;
import unnamed.tb3;
import unnamed.ur;
import unnamed.vr;

/**
 * Does not start billing itself. It checks ownership, builds purchase parameters and emits them on
 * buyEvent, or emits openPlayStoreSubscriptionsEvent.
 */
public class BillingViewModel extends jw2 {

    private BillingRepository billingRepository;
    private final List<Purchase> purchases;

    public final SingleLiveEvent<vr> buyEvent = new SingleLiveEvent<>();

    public final SingleLiveEvent<String> openPlayStoreSubscriptionsEvent = new SingleLiveEvent<>();

    public BillingViewModel(BillingRepository repository) {
        this.billingRepository = repository;
        // Captured once here. Every Google Play ownership check in this class reads this same
        // list.
        this.purchases = repository.getPurchases();
    }

    private void buy(String newSku, String oldSku) {
        Map<String, SkuDetails> skusWithSkuDetailsMap = billingRepository.getSkusWithSkuDetails();
        // This is a one-time snapshot of the current value. A value posted later has no effect on
        // a buy already in progress.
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

        // An old SKU that cannot be replaced does not abort the buy. The flow continues as a plain
        // new purchase.
        if(!isOldSkuReplaceable(subscriptions, purchases, oldSku)) {
            oldSku = null;
        }

        SkuDetails skuDetails = null;

        if(skusWithSkuDetailsMap != null) {
            skuDetails = skusWithSkuDetailsMap.get(newSku);
        }

        // Returns without posting an event when the details map is null or has no entry for
        // newSku.
        if (skuDetails == null) {
            return;
        }

        ur parameters = new ur();
        parameters.c = true;
        ArrayList<SkuDetails> detailsList = new ArrayList<SkuDetails>();
        detailsList.add(skuDetails);

        // A replacement happens only when a different old SKU is left. Passing the same SKU as
        // newSku is treated as a new purchase.
        if(oldSku != null && !oldSku.equals(newSku)) {
            Purchase oldSkuPurchase = BillingUtilities.getPurchaseForSku(purchases, oldSku);
            // Relies on isOldSkuReplaceable having already confirmed a Google Play purchase for
            // oldSku.
            String oldSkuPurchaseToken = oldSkuPurchase.a();
            String oldSkuPurchaseId = null;
            boolean hasOldSkuPurchaseData = !TextUtils.isEmpty(oldSkuPurchaseToken) || !TextUtils.isEmpty(oldSkuPurchaseId);
            boolean hasOriginalExternalTrId = !TextUtils.isEmpty(null);

            // The old purchase token is the only source of old purchase data here. An empty token
            // therefore throws the "must be provided" error.
            if (hasOldSkuPurchaseData && hasOriginalExternalTrId){
                throw new IllegalArgumentException(
                        "Please provide Old SKU purchase information(token/id) or original external "
                                + "transaction id, not both.");
            } else if (!hasOldSkuPurchaseData && !hasOriginalExternalTrId) {
                throw new IllegalArgumentException(
                        "Old SKU purchase information(token/id) or original external transaction id "
                                + "must be provided.");
            }
            D5 oldSkuPurchaseInfo = new D5(5);
            oldSkuPurchaseInfo.e = oldSkuPurchaseToken;

            detailsList = new ArrayList<SkuDetails>();
            detailsList.add(skuDetails);

            // Rebuilt from scratch, so the flag assigned after the first construction is not
            // carried over. The replacement path carries only the old token.
            parameters = new ur();
            parameters.b = oldSkuPurchaseInfo.e;
        }

        boolean skusEmpty = detailsList.isEmpty();
        if(skusEmpty) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        if(skusEmpty) {
            throw null;
        }
        if(detailsList.contains(null)) {
            throw new IllegalArgumentException("SKU cannot be null.");
        }
        // With the single entry built above, this branch is skipped. For longer lists, every SKU
        // must share its type and package name unless one side is "play_pass_subs".
        if(detailsList.size() > 1) {
            SkuDetails sku = detailsList.get(0);
            String prodType = sku.a();
            for (int i = 0, size = detailsList.size(); i < size; i++) {
                SkuDetails sku1 = detailsList.get(i);
                if (!prodType.equals("play_pass_subs") && !sku1.a().equals("play_pass_subs")
                        && !prodType.equals(sku1.a())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String packageName = sku.b.optString("packageName");
            for (int i = 0, size = detailsList.size(); i < size; i++) {
                SkuDetails sku1 = detailsList.get(i);
                if (!prodType.equals("play_pass_subs") && !sku1.a().equals("play_pass_subs")
                        && !packageName.equals(sku1.b.optString("packageName"))) {
                    throw new IllegalArgumentException(
                            "All SKUs must have the same package name.");
                }
            }
        }
        vr purchaseParameters = new vr();
        boolean hasPackageParam = false;
        if(!skusEmpty) {
            SkuDetails skuDetail = detailsList.get(0);
            // True only when the first SKU's details carry a non-empty packageName.
            hasPackageParam = !skuDetail.b.optString("packageName").isEmpty();
        }
        purchaseParameters.a = hasPackageParam;

        boolean hasOldPurchaseData = !TextUtils.isEmpty(parameters.b) || !TextUtils.isEmpty(null);
        boolean hasOriginalTransactionData = !TextUtils.isEmpty(null);

        if (hasOldPurchaseData && hasOriginalTransactionData) {
            throw new IllegalArgumentException(
                    "Please provide Old SKU purchase information(token/id) or original external "
                            + "transaction id, not both.");
        } else if (!parameters.c && !hasOldPurchaseData && !hasOriginalTransactionData) {
            throw new IllegalArgumentException(
                    "Old SKU purchase information(token/id) or original external transaction id "
                            + "must be provided.");
        }

        D5 updateParams = new D5(5);
        updateParams.e = parameters.b;
        purchaseParameters.b = updateParams;
        // Copied, so the posted parameters do not share the local list.
        purchaseParameters.d = new ArrayList(detailsList);
        G93 ignored = tb3.v;
        purchaseParameters.c = QF2.D;

        buyEvent.postValue(purchaseParameters);
    }

    /**
     * An old SKU is replaceable only when it is non-null, present in Google Play purchases and
     * registered on the server, and its server entry is missing or not marked subAlreadyOwned.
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

    /**
     * A SKU already held in Google Play is never bought again. The user is sent to subscription
     * management instead.
     */
    public void buySubscription(String sku) {
        boolean hasPSSubscriptionOnMobile = BillingUtilities.deviceHasGooglePlaySubscription(purchases, sku);
        if(hasPSSubscriptionOnMobile) {
            openPlayStoreSubscriptionsEvent.postValue(sku);
        } else {
            buy(sku, null);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // After clearing, any path that reaches buy dereferences the null repository and throws
        // NullPointerException.
        billingRepository = null;
    }

    public void openPlayStoreSubscriptions(String sku) {
        boolean hasPremium = BillingUtilities.deviceHasGooglePlaySubscription(purchases, sku);

        Log.d("Billing", "hasBasic: $hasBasic, hasPremium: $hasPremium");

        if(hasPremium) {
            openPlayStoreSubscriptionsEvent.postValue(sku);
        } else {
            openPlayStoreSubscriptionsEvent.call();
        }
    }

    public static class Factory extends pw2 {
        /**
         * Every model this factory creates shares the same repository instance.
         */
        private final BillingRepository billingRepository = BillingRepositoryImpl.getInstance();

        @Override
        public <T extends jw2> T create(Class<T> modelClass) {
            @SuppressWarnings("unchecked")
            T viewModel = (T) new BillingViewModel(billingRepository);
            return viewModel;
        }
    }
}
