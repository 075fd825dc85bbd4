/*
 * Describes one subscription as the billing layer sees it: the product id, the purchase token and
 * flags for entitlement, renewal, trial, grace and hold. Static factories set the flags for each
 * case: expired, already owned on another account, created locally, premium bought outside the
 * device, or read from a server response. Equality and hashing use only the purchase token. A
 * fixed sentinel token marks premium known only remotely, and isRemotePremium tests for it.
 */
package cz.obrirel.inapppurchase.billing.model;

import java.util.Objects;

import com.google.api.services.androidpublisher.model.SubscriptionPurchase;

public class SubscriptionStatus {

    /**
     * Sentinel token that premiumRemoteSubscription stores and isRemotePremium checks for;
     * fetchLocalSubscriptionStatus skips the server lookup when a cached status carries it.
     */
    public static final String FAKE_PREMIUM_PURCHASE_TOKEN = "fake_purchase_token_indicated_subscription_created_on_web_and_not_listed_locally_in_device";

    /**
     * No factory here sets this; it stays null unless assigned elsewhere and is only printed by
     * toString.
     */
    public String subscriptionStatusJson;
    public boolean subAlreadyOwned;
    public boolean isLocalPurchase;

    /**
     * Entitlement and renewal are both off, and activeUntilMillisec keeps its default of 0.
     */
    public static SubscriptionStatus alreadyExpiredSubscription(String productId, String purchaseToken, boolean isAnonymous) {
        SubscriptionStatus status = new SubscriptionStatus();
        status.sku = productId;
        status.purchaseToken = purchaseToken;
        status.isEntitlementActive = false;
        status.subAlreadyOwned = false;
        status.willRenew = false;
        status.isAnonymous = isAnonymous;
        return status;
    }

    /**
     * Marks a token bound to a different owner: subAlreadyOwned is true while entitlement is
     * false; willRenew keeps its default false and the status is never anonymous.
     */
    public static SubscriptionStatus alreadyOwnedSubscription(String productId, String purchaseToken) {
        SubscriptionStatus status = new SubscriptionStatus();
        status.sku = productId;
        status.purchaseToken = purchaseToken;
        status.isEntitlementActive = false;
        status.subAlreadyOwned = true;
        status.isAnonymous = false;
        return status;
    }

    public static SubscriptionStatus fromSubscriptionPurchase(String productId, String purchaseToken, SubscriptionPurchase subscriptionPurchase, boolean isAnonymous) {
        SubscriptionStatus status = new SubscriptionStatus();
        status.sku = productId;
        status.purchaseToken = purchaseToken;
        System.currentTimeMillis();
        // always fails with a NullPointerException
        throw null;
    }

    /**
     * Entitlement is active while now is at or before the expiry, inclusive: with expiry
     * "1700000000000", now 1700000000000 gives true and 1700000000001 gives false. A null or
     * non-numeric expiry string makes Long.parseLong throw NumberFormatException. A null
     * autoRenewing counts as false, and trial, grace and hold are always cleared.
     */
    public static SubscriptionStatus fromSubscriptionPurchase(String productId, String purchaseToken, ServerSubscriptionResponse subscriptionResponse, boolean isAnonymous) {
        SubscriptionStatus status = new SubscriptionStatus();
        status.sku = productId;
        status.purchaseToken = purchaseToken;
        status.isEntitlementActive = System.currentTimeMillis() <= Long.parseLong(subscriptionResponse.data.expiryTimeMillis);
        status.willRenew = subscriptionResponse.data.autoRenewing != null && subscriptionResponse.data.autoRenewing;
        status.activeUntilMillisec = Long.parseLong(subscriptionResponse.data.expiryTimeMillis);
        status.isFreeTrial = false;
        status.isGracePeriod = false;
        status.isAccountHold = false;
        status.isAnonymous = isAnonymous;
        return status;
    }

    /**
     * Active, renewing status for a purchase just made; activeUntilMillisec stays 0 because no
     * expiry is known here.
     */
    public static SubscriptionStatus createPremiumSubscription(String activatedSku, String purchaseToken, boolean isAnonymous) {
        SubscriptionStatus status = new SubscriptionStatus();
        status.isEntitlementActive = true;
        status.willRenew = true;
        status.sku = activatedSku;
        status.isAccountHold = false;
        status.isGracePeriod = false;
        status.purchaseToken = purchaseToken;
        status.subAlreadyOwned = false;
        status.isAnonymous = isAnonymous;
        return status;
    }

    /**
     * Premium known only from outside the device: renewal is on but isEntitlementActive stays
     * false, and the sentinel token takes the place of a real one.
     */
    public static SubscriptionStatus premiumRemoteSubscription(String activatedSku) {
        SubscriptionStatus status = new SubscriptionStatus();
        status.sku = activatedSku;
        status.purchaseToken = FAKE_PREMIUM_PURCHASE_TOKEN;
        status.isEntitlementActive = false;
        status.subAlreadyOwned = false;
        status.willRenew = true;
        status.isAnonymous = false;
        return status;
    }

    public String sku;
    public String purchaseToken;

    public boolean isEntitlementActive;
    public boolean willRenew;
    /**
     * Stays 0 unless the factory that reads a server response sets it.
     */
    public Long activeUntilMillisec = 0L;

    public boolean isFreeTrial;
    public boolean isGracePeriod;
    public boolean isAccountHold;

    /**
     * Defaults to true, but every factory here assigns it explicitly.
     */
    public boolean isAnonymous = true;

    /**
     * Only purchaseToken is compared, so two statuses with the same token but different sku or
     * flags are equal, and two with null tokens are equal too; a HashSet of statuses therefore
     * keeps one entry per token.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubscriptionStatus that = (SubscriptionStatus) o;
        return Objects.equals(purchaseToken, that.purchaseToken);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping the two consistent.
        return Objects.hash(purchaseToken);
    }

    /**
     * Null-safe check for the sentinel token; a null token gives false.
     */
    public boolean isRemotePremium() {
        return purchaseToken != null && purchaseToken.equals(FAKE_PREMIUM_PURCHASE_TOKEN);
    }

    @Override
    public String toString() {
        // Prints the derived isRemotePremium value next to the stored fields.
        return "SubscriptionStatus{" +
                "subscriptionStatusJson='" + subscriptionStatusJson + '\'' +
                ", subAlreadyOwned=" + subAlreadyOwned +
                ", isLocalPurchase=" + isLocalPurchase +
                ", sku='" + sku + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", isEntitlementActive=" + isEntitlementActive +
                ", willRenew=" + willRenew +
                ", activeUntilMillisec=" + activeUntilMillisec +
                ", isFreeTrial=" + isFreeTrial +
                ", isGracePeriod=" + isGracePeriod +
                ", isAccountHold=" + isAccountHold +
                ", isRemotePremium=" + isRemotePremium() +
                ", isAnonymous=" + isAnonymous +
                '}';
    }
}
