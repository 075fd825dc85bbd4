/*
 * Contract for reading a user's subscription statuses and registering a new purchase. Every method
 * returns an RxJava Single that emits a list of SubscriptionStatus.
 */
package cz.obrirel.inapppurchase.billing.server;

import cz.obrirel.auth.SznUser;
import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;

import java.util.List;

import io.reactivex.Single;

public interface SubscriptionInteractor {
    Single<List<SubscriptionStatus>> fetchSubscriptionStatus(SznUser user);

    /**
     * Unlike the one-argument overload, this checks a specific product id and purchase token.
     */
    Single<List<SubscriptionStatus>> fetchSubscriptionStatus(SznUser user, String subscriptionSku, String purchaseToken);

    Single<List<SubscriptionStatus>> registerSubscription(SznUser user, String subscriptionSku, String purchaseToken);
}
