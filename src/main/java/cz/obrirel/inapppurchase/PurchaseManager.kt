package cz.obrirel.inapppurchase

import androidx.lifecycle.LiveData
import cz.obrirel.inapppurchase.billing.BillingViewModel
import cz.obrirel.inapppurchase.billing.SubscriptionViewModel
import cz.obrirel.inapppurchase.offer.PurchaseViewModel

/**
 * Manager providing core purchase functionality
 */
interface PurchaseManager {
    /**
     * Return true if there are some purchases registered in google billing service.
     */
    fun hasPurchases(): Boolean

    /**
     * Premium flag plus whether the subscription needs the user's attention, derived from
     * subscription and purchase state.
     */
    fun observePremiumState(): LiveData<PremiumState>

    /**
     * Accessors for the view models the manager uses to drive the purchase flow.
     */
    fun obtainBillingViewModel(): BillingViewModel

    fun obtainPurchaseViewModel(): PurchaseViewModel

    fun obtainSubscriptionViewModel(): SubscriptionViewModel

    /**
     * This function is supposed to be called when network connection is restored.
     */
    fun onConnectionRestored()

    /**
     * This function is supposed to be called on premium button clicked event.
     * @param source passed on to the purchase screen.
     */
    fun onPremiumButtonClicked(source: String?)

    /**
     * This function is supposed to be called when logged in user has changed.
     * @param canShowWarningDialogs whether warning dialogs may be shown.
     */
    fun onUserChanged(canShowWarningDialogs: Boolean)

    /**
     * This function is supposed to be called for manual refresh of premium status
     */
    fun refreshPremiumStatus()
}
