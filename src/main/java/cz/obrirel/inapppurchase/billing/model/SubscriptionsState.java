/*
 * Immutable snapshot of a user's premium state, built from a nullable premium flag and two
 * booleans for premium already held and premium already used. Its predicates read a null flag as
 * "not premium", so isPremium and isNotPremium always return opposite values.
 */
package cz.obrirel.inapppurchase.billing.model;

public class SubscriptionsState {

    // may be null
    public final Boolean hasPremium;

    public final boolean isAlreadyPremium;

    public final boolean premiumAlreadyUsed;

    public SubscriptionsState(Boolean hasPremium, boolean isAlreadyPremium, boolean premiumAlreadyUsed) {
        this.hasPremium = hasPremium;
        this.isAlreadyPremium = isAlreadyPremium;
        this.premiumAlreadyUsed = premiumAlreadyUsed;
    }

    /**
     * True only when both the already-premium and already-used flags are false.
     */
    public boolean isInNormalState() {
        return !isAlreadyPremium && !premiumAlreadyUsed;
    }

    public boolean isPremium() {
        return hasPremium != null && hasPremium;
    }

    public boolean isNotPremium() {
        return hasPremium == null || !hasPremium;
    }
}
