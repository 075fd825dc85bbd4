/*
 * Declares loading of the update-screen configuration list as an RxJava Single.
 */
package cz.obrirel.sbrowser.updatescreen.core

import io.reactivex.Single

interface UpdateScreenInteractor {
    fun fetchConfig(): Single<List<UpdateScreenRemoteConfig>>
}
