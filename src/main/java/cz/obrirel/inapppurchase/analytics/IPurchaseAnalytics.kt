/*
 * Each method takes the event's action name. Only the landing page show may come without a source,
 * and the purchase success also reports whether the user was logged in.
 */
package cz.obrirel.inapppurchase.analytics

/**
 * Receives the purchase flow's analytics events (the actions of [PurchaseAnalytics.Action]).
 */
interface IPurchaseAnalytics {
    fun onPremiumLandingPageShow(action: String, source: String?)
    fun onPremiumLandingPageClose(action: String)
    fun onPremiumBuyButtonClick(action: String)
    fun onLoginStart(action: String, source: String)
    fun onPremiumPurchaseSuccess(action: String, loggedIn: Boolean)
    fun onPremiumPaymentPairedSuccess(action: String)
    fun onPremiumCollisionDialogShow(action: String)
}
