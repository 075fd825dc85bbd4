/*
 * Supplies the list of subscription offer configs as one asynchronous result.
 */
package cz.obrirel.inapppurchase.offer.config

import io.reactivex.Single

interface SubscriptionConfigInteractor {
    fun fetchConfig(): Single<List<SubscriptionConfig>>
}
