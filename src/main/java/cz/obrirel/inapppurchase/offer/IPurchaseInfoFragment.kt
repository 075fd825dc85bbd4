package cz.obrirel.inapppurchase.offer

/**
 * The host of the purchase info screen: takes its action button.
 */
interface IPurchaseInfoFragment {
    fun onActionButtonClicked(type: PurchaseInfoFragment.InfoType)
}
