/*
 * Base paging view model that watches the global login LiveData for its whole life and calls
 * onLoginChanged when the user id changes. The observer is registered in init and removed in
 * onCleared.
 */
package cz.obrirel.podcast.viewmodel

import android.app.Application

import cz.obrirel.auth.SznUser
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.podcast.SznPodcastModule

import androidx.lifecycle.Observer

abstract class LoginViewModel<T>(app: Application, tabPosition: Int = -1) : PagingViewModel<T>(app, tabPosition) {
    private var loginObserver: Observer<SznUser?>? = null

    init {
        val observer = object : Observer<SznUser?> {
            private var lastUser: SznUser? = SznPodcastModule.loginLD.value
            private var isInit = true

            override fun onChanged(newUser: SznUser?) {
                // isInit skips the first delivery, which observeForever makes at once when a value
                // is already set; a new user object with an unchanged id does not trigger either.
                if (!isInit && newUser?.userId != lastUser?.userId) {
                    onLoginChanged(newUser)
                }
                lastUser = newUser
                isInit = false
            }
        }
        loginObserver = observer
        SznPodcastModule.loginLD.observeForever(observer)
    }

    override fun onCleared() {
        super.onCleared()
        loginObserver?.let {
            SznPodcastModule.loginLD.removeObserver(it)
        }
        loginObserver = null
    }

    abstract fun onLoginChanged(sznUser: SznUser?)
}
