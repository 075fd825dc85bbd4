package cz.obrirel.inapppurchase.billing.local

import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus
import unnamed.fn1
import unnamed.w22

interface SubscriptionRepository {
    /**
     * Store subscriptions
     */
    fun insert(subscriptions: List<SubscriptionStatus>)

    /**
     * Takes the full list to keep; the implementation below overwrites storage instead of merging.
     */
    fun update(subscriptions: List<SubscriptionStatus>)

    fun delete()

    fun obtainSubscriptions(): w22<List<SubscriptionStatus>>

    fun observeSubscriptions(): fn1<List<SubscriptionStatus>>

}
