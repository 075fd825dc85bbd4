package cz.obrirel.inapppurchase.offer

/**
 * The host of the offer screen: opens the login and web pages the screen asks for.
 */
interface IPurchaseFragment {
    fun goToLogin(source: String)
    fun goToWebsiteUrl(url: String)
    fun onPurchaseButtonClicked()
}
