package cz.obrirel.inapppurchase.billing.utils;

import cz.obrirel.inapppurchase.R;

/**
 * A currency of the store's prices, with the string the offer shows for it.
 */
public enum BillingCurrency {
    EUR(R.string.purchase_currency_eur),
    USD(R.string.purchase_currency_usd),
    CZK(R.string.purchase_currency_czk);

    public final int resId;

    BillingCurrency(int resId) {
        this.resId = resId;
    }
}
