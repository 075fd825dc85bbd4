/*
 * Contract for producing a ProfileModel for an optional SznUser as RxJava Singles, with a call to
 * clear cached data.
 */
package cz.obrirel.sbrowser.tfa.profile

import cz.obrirel.auth.SznUser

import io.reactivex.Single

interface ProfileRepository {
    fun obtainProfile(sznUser: SznUser?): Single<ProfileModel>
    fun requestProfile(sznUser: SznUser?): Single<ProfileModel>
    fun cleatCache()
}
