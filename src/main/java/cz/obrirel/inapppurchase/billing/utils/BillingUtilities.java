/*
 * Helpers that match store purchases and server subscription statuses by SKU, decide premium
 * access, and turn ISO-8601 period strings and currency codes into display enums. Every method is
 * static and keeps no state. The two lookups scan a list and return the first match or null, and
 * the "has" methods are null checks on those lookups. hasPremium applies isPremiumContent to each
 * status. It returns null for a null or empty list, which keeps "no data" apart from "no premium".
 */
package cz.obrirel.inapppurchase.billing.utils;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;

import java.time.Period;
import java.util.List;

public class BillingUtilities {

    /**
     * Find subscription for sku from google play subscriptions
     */
    public static boolean deviceHasGooglePlaySubscription(List<Purchase> googlePlaySubscriptions, String sku) {
        Purchase result = getPurchaseForSku(googlePlaySubscriptions, sku);
        return result != null;
    }

    /**
     * Find subscription for sku from server subscriptions
     */
    public static boolean serverHasSubscription(List<SubscriptionStatus> gopasSubscriptions, String sku) {
        SubscriptionStatus result = getSubscriptionForSku(gopasSubscriptions, sku);
        return result != null;
    }

    public static Period getPeriod(String period) {
        // A null or empty string gives null; other text goes to Period.parse, which throws
        // DateTimeParseException unless it is ISO-8601 such as "P1M".
        if (TextUtils.isEmpty(period)) {
            return null;
        }
        return Period.parse(period);
    }

    public static BillingCurrency getPresentableCurrency(String currency) {
        // Switching on a null currency throws NullPointerException; any unlisted code, for example
        // "GBP", falls through to CZK.
        switch (currency) {
            case "EUR":
                return BillingCurrency.EUR;
            case "USD":
                return BillingCurrency.USD;
            case "CZK":
            default:
                return BillingCurrency.CZK;
        }
    }

    public static BillingPeriod getPresentablePeriod(String period) {
        Period parsedPeriod = getPeriod(period);
        if (parsedPeriod == null) {
            return BillingPeriod.YEAR;
        }

        // Days are checked before months, so "P1M3D" gives DAY. "P1W" parses to seven days and
        // also gives DAY, "P6M" gives MONTH, and "P1Y" or a null or empty period gives YEAR.
        if (parsedPeriod.getDays() > 0) {
            return BillingPeriod.DAY;
        } else {
            if (parsedPeriod.getMonths() > 0) {
                return BillingPeriod.MONTH;
            } else {
                return BillingPeriod.YEAR;
            }
        }
    }

    public static Purchase getPurchaseForSku(List<Purchase> subscriptions, String sku) {
        // An empty or null SKU returns null without scanning, as does a null list.
        if (TextUtils.isEmpty(sku)) {
            return null;
        }

        if (subscriptions != null) {
            for (Purchase subscription : subscriptions) {
                // Only the first SKU of each purchase is compared, so a purchase is matched by
                // that SKU alone.
                if (sku.equals(subscription.getSkus().get(0))) {
                    return subscription;
                }
            }
        }

        return null;
    }

    public static SubscriptionStatus getSubscriptionForSku(List<SubscriptionStatus> subscriptions, String sku) {
        // Unlike getPurchaseForSku there is no empty check, so sku must be non-null whenever the
        // list has entries.
        if (subscriptions != null) {
            for (SubscriptionStatus subscription : subscriptions) {
                if (sku.equals(subscription.sku)) {
                    return subscription;
                }
            }
        }
        return null;
    }

    public static Boolean hasPremium(List<SubscriptionStatus> billingSubscriptionStatuses) {
        // Null marks "unknown" here, so callers must test for null before unboxing.
        if (billingSubscriptionStatuses == null || billingSubscriptionStatuses.isEmpty()) {
            return null;
        }

        boolean hasPremium = false;
        // The loop does not stop at the first premium entry; the result is true if any status is
        // premium.
        for (SubscriptionStatus subscriptionStatus : billingSubscriptionStatuses) {
            Boolean hasContentAccess = BillingUtilities.isPremiumContent(subscriptionStatus);
            if (hasContentAccess != null && hasContentAccess) {
                hasPremium = true;
            }
        }
        return hasPremium;
    }

    /**
     * True only when the list holds at least one remote-premium status and at least one local
     * purchase; one entry can satisfy both. The list must not be null.
     */
    public static boolean hasUserMultipleSubscriptions(List<SubscriptionStatus> subscriptions) {

        boolean subscriptionExists = false;
        boolean gpSubscription = false;

        for (SubscriptionStatus subscription : subscriptions) {
            if (subscription.isRemotePremium()) {
                subscriptionExists = true;
            }
            if (subscription.isLocalPurchase) {
                gpSubscription = true;
            }
        }

        return subscriptionExists && gpSubscription;
    }

    public static Boolean isPremiumContent(SubscriptionStatus subscriptionStatus) {
        if (subscriptionStatus == null) {
            return null;
        }

        // Premium means an active entitlement on one of the two named SKUs that is not already
        // owned, or a remote premium flag.
        boolean gopasPremium = (subscriptionStatus.isEntitlementActive
                && ("premium_subscription_monthly".equals(subscriptionStatus.sku)
                || "premium_subscription_yearly".equals(subscriptionStatus.sku))
                && !subscriptionStatus.subAlreadyOwned)
                || subscriptionStatus.isRemotePremium();

        // An anonymous status is never premium, whatever the flags above say.
        return gopasPremium && !subscriptionStatus.isAnonymous;
    }

    public static boolean isSubscriptionRegisteredToMultipleAccounts(List<SubscriptionStatus> subscriptions) {
        // Returns true at the first status flagged subAlreadyOwned. The list must not be null.
        for (SubscriptionStatus subscription : subscriptions) {
            if (subscription.subAlreadyOwned) {
                return true;
            }
        }
        return false;
    }

}
