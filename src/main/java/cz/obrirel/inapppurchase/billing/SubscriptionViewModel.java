/*
 * Keeps the UI's view of the user's subscriptions in step with the repository. It observes the
 * repository's subscription list for its whole lifetime and, on each change, recomputes a
 * SubscriptionsState and two warning events. It also registers Google Play purchases with the
 * server for a given user. On a user change it clears local user data, re-registers device
 * purchases and falls back to fetching subscriptions when there are none. The forever observer is
 * added in the constructor and removed in onCleared, where the repository reference is also
 * dropped.
 */
package cz.obrirel.inapppurchase.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import cz.obrirel.auth.SznUser;
import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;
import cz.obrirel.inapppurchase.billing.model.SubscriptionsState;
import cz.obrirel.inapppurchase.billing.utils.BillingUtilities;

import java.util.List;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cz.obrirel.sbrowser.favorites.SingleLiveEvent;


public class SubscriptionViewModel extends ViewModel {

    private BillingRepository billingRepository;

    private final LiveData<List<SubscriptionStatus>> _subscriptions;

    private final LiveData _purchaseRegisteredEvent;

    /**
     * Set to false in the constructor so the Boolean unboxing in updateSubscriptionState always
     * finds a value.
     */
    private final SingleLiveEvent<Boolean> _alreadyPremiumEvent = new SingleLiveEvent<>();

    private final SingleLiveEvent<Boolean> _alreadyOwnedEvent = new SingleLiveEvent<>();

    private final MutableLiveData<SubscriptionsState> _subscriptionsStateLiveData = new MutableLiveData<>();
    
    private final Observer<List<SubscriptionStatus>> _subscriptionObserver;

    /**
     * Gates whether the two events may become true; set by onUserChanged and cleared once either
     * condition is seen.
     */
    private boolean canShowWarnings = false;

    public SubscriptionViewModel(BillingRepository repository) {
        this.billingRepository = repository;

        _subscriptions = billingRepository.observeSubscriptions();
        _purchaseRegisteredEvent = billingRepository.observePurchaseRegisteredEvent();

        _alreadyPremiumEvent.setValue(false);
        _alreadyOwnedEvent.setValue(false);

        // Kept in a field so onCleared can remove this exact observer instance.
        _subscriptionObserver = list -> onSubscriptionsChanged(this, list);
        // observeForever has no lifecycle owner, so the observer stays active until onCleared
        // removes it.
        _subscriptions.observeForever(_subscriptionObserver);
    }

    private void updateSubscriptionState(List<SubscriptionStatus> subscriptions) {
        boolean hasPremium = BillingUtilities.hasUserMultipleSubscriptions(subscriptions);
        boolean hasUserSubscriptionOnMultipleAccounts = BillingUtilities.isSubscriptionRegisteredToMultipleAccounts(subscriptions);
        Boolean hasPremiumSub = BillingUtilities.hasPremium(subscriptions);

        Log.d("SubscriptionViewModel", "subscription state, has premium " + hasPremiumSub);
        // setValue needs the main thread, which holds here because LiveData delivers observer
        // callbacks on it.
        _subscriptionsStateLiveData.setValue(new SubscriptionsState(hasPremiumSub, hasPremium, hasUserSubscriptionOnMultipleAccounts));

        // When both flags are true, neither event is posted and warnings are switched off.
        if(hasUserSubscriptionOnMultipleAccounts && hasPremium) {
            canShowWarnings = false;
            Log.d("SubscriptionViewModel", "User has already local subscription paired to other then logged in account but is also logged in on premium account");
            return;
        } else {
            // True only when the event's current value differs from hasPremium, so the event is
            // posted on a change. Example: hasPremium true, event false and canShowWarnings false
            // posts false; with canShowWarnings true it posts true.
            boolean showAlreadyPremiumDialog = hasPremium && !(Boolean) _alreadyPremiumEvent.getValue() || !hasPremium && (Boolean) _alreadyPremiumEvent.getValue();
            if(showAlreadyPremiumDialog) {
                _alreadyPremiumEvent.setValue(hasPremium && canShowWarnings);
            }
            boolean showAlreadyOwnedDialog = hasUserSubscriptionOnMultipleAccounts && !(Boolean) _alreadyOwnedEvent.getValue() || !hasUserSubscriptionOnMultipleAccounts && (Boolean) _alreadyOwnedEvent.getValue();
            if(showAlreadyOwnedDialog) {
                _alreadyOwnedEvent.setValue(hasUserSubscriptionOnMultipleAccounts && canShowWarnings);
            }

            Log.d("SubscriptionViewModel", "alreadyPremium or alreadyOwned " + showAlreadyPremiumDialog +" "+ showAlreadyOwnedDialog + " " + hasPremium + " " + hasUserSubscriptionOnMultipleAccounts + " " + canShowWarnings);
            // Once either flag is seen, warnings stay off until onUserChanged sets them again, so
            // a later update cannot repeat a dialog.
            canShowWarnings = hasPremium || hasUserSubscriptionOnMultipleAccounts ? false : canShowWarnings;
        }
    }

    /**
     * Returns false for null or empty input, and true when at least one purchase was sent for
     * registration. An empty list also deletes local user data, with the true flag, before
     * returning.
     */
    public boolean registerPurchases(List<Purchase> purchases, SznUser user) {
        if(purchases == null) {
            Log.d("SubscriptionViewModel", "Trying to register null purchases.");
            return false;
        } else if(purchases.isEmpty()) {
            billingRepository.deleteLocalUserData(true);
            Log.d("SubscriptionViewModel", "Trying to register empty purchases. Remove device purchases from local repository");
        }

        for(Purchase purchase : purchases) {
            List<String> skus = purchase.getSkus();
            // Only the first SKU of each purchase is registered.
            String sku = skus.get(0);
            String purchaseToken = purchase.getPurchaseToken();

            Log.d("SubscriptionViewModel", "Register purchase with sku: " + sku + ", token: " + purchaseToken + " to server.");

            billingRepository.registerSubscription(sku, purchaseToken, user);
        }

        return !purchases.isEmpty();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final BillingRepository billingRepository = BillingRepositoryImpl.getInstance();

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new SubscriptionViewModel(billingRepository);
        }
    }

    public LiveData<SubscriptionsState> observeSubscriptionsState() {
        return _subscriptionsStateLiveData;
    }

    public LiveData<Boolean> observeAlreadyPremiumEvent() {
        return _alreadyPremiumEvent;
    }

    public LiveData<Boolean> observeAlreadyOwnedEvent() {
        return _alreadyOwnedEvent;
    }

    public LiveData<Boolean> observePurchaseRegisteredEvent() {
        return _purchaseRegisteredEvent;
    }

    public void manualRefresh(SznUser user) {
        Log.d("SubscriptionViewModel", "manual refresh");
        billingRepository.fetchSubscriptions(user);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Must be the same observer added in the constructor, or the repository's LiveData would
        // keep referencing this ViewModel.
        _subscriptions.removeObserver(_subscriptionObserver);
        billingRepository = null;
    }

    public void onUserChanged(SznUser newUser, boolean canShowWarnings) {
        this.canShowWarnings = canShowWarnings;
        // Local user data is cleared, here with the false flag, before the device purchases are
        // registered for the new user.
        billingRepository.deleteLocalUserData(false);

        // Example: with no device purchases, registerPurchases returns false and the subscriptions
        // are fetched for newUser instead.
        if(!registerPurchases(billingRepository.getPurchases(), newUser)) {
            billingRepository.fetchSubscriptions(newUser);
        }
    }

    public static void onSubscriptionsChanged(SubscriptionViewModel viewModel, List<SubscriptionStatus> purchasesList) {
        viewModel.updateSubscriptionState(purchasesList);
    }
}
