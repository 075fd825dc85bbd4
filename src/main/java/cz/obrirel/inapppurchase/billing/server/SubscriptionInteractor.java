package cz.obrirel.inapppurchase.billing.server;

import cz.obrirel.auth.SznUser;

import unnamed.w22;

public interface SubscriptionInteractor {
    w22 fetchSubscriptionStatus(SznUser user);

    w22 fetchSubscriptionStatus(SznUser user, String subscriptionSku, String purchaseToken);

    w22 registerSubscription(SznUser user, String subscriptionSku, String purchaseToken);
}
