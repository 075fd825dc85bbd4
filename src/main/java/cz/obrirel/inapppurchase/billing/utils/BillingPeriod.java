package cz.obrirel.inapppurchase.billing.utils;

import cz.obrirel.inapppurchase.R;

/**
 * A subscription's billing period, with the string the offer shows for it.
 */
public enum BillingPeriod {
    DAY(R.string.purchase_period_day),
    MONTH(R.string.purchase_period_month),
    YEAR(R.string.purchase_period_year);

    public final int resId;

    BillingPeriod(int resId) {
        this.resId = resId;
    }
}
