package cz.obrirel.inapppurchase.billing.content;

import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;

import java.util.List;

/**
 * Grants what the registered subscriptions entitle to. The billing repository hands them on after
 * each update from the network, when one is given.
 */
public interface ContentManager {
    void disburseEntitlements(List<SubscriptionStatus> subscriptions);
}
