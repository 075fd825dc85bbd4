/*
 * Contract for storing subscription statuses and reading back the whole list, either once as a
 * Single or continuously as an Observable.
 */
package cz.obrirel.inapppurchase.billing.local

import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus
import io.reactivex.Observable
import io.reactivex.Single

interface SubscriptionRepository {
    /**
     * Store subscriptions
     */
    fun insert(subscriptions: List<SubscriptionStatus>)

    fun update(subscriptions: List<SubscriptionStatus>)

    fun delete()

    fun obtainSubscriptions(): Single<List<SubscriptionStatus>>

    fun observeSubscriptions(): Observable<List<SubscriptionStatus>>

}
