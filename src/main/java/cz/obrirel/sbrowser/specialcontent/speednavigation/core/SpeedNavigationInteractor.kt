/*
 * Contract for loading the home page feed shown in speed navigation.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core

import cz.obrirel.sbrowser.nativehp.model.FeedResponse

import io.reactivex.Single

interface SpeedNavigationInteractor {

    fun getHpFeed(): Single<FeedResponse>
}
