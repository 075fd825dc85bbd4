/*
 * Runs account logout on the IO dispatcher and reports the outcome through LiveData: progress goes
 * true at the start and false at the end, and result holds a success flag with an optional error
 * string resource. If favourites sync is enabled it is disabled first, and a failure there stops
 * the logout. After that, the history, handoff and autofill managers log out, the homepage session
 * is closed using the "ds" cookie, the email widget is refreshed and the user provider is told.
 * logoutWithPwdSynchro first disables password sync, treating a missing tree or an unauthorized
 * response as done, and then runs the same sequence.
 */
package cz.obrirel.sbrowser.synchro

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cz.obrirel.auth.exception.SznAccountUnauthorizedException
import cz.obrirel.auth.exception.SznRequestUnauthorized
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager
import cz.obrirel.sbrowser.synchro.fav.FavSynchro
import cz.obrirel.sbrowser.synchro.hal.HalTreeDoesNotExistException
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager
import cz.obrirel.sbrowser.synchro.login.SessionCloser
import cz.obrirel.sbrowser.synchro.pwd.PwdSynchro
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.widgets.SEmailWidgetProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SynchroLogoutViewModel(app: Application) : AndroidViewModel(app) {
    private val config: PersistentConfig = PersistentConfig.getInstance(app)

    val progress = MutableLiveData<Boolean>()
    val result = MutableLiveData<Pair<Boolean, Int?>>()

    /**
     * Switches to Main before setting the LiveData values; for example, null posts Pair(true,
     * null), while an error resource r posts Pair(false, r).
     */
    private suspend fun postExecute(errorStringRes: Int?) {
        withContext(Dispatchers.Main) {
            progress.value = false
            result.value = Pair(errorStringRes == null, errorStringRes)
        }
    }

    private suspend fun postProgress(show: Boolean) {
        withContext(Dispatchers.Main) {
            progress.value = show
        }
    }

    private fun synchroLogout(vararg params: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val app = getApplication<Application>()

            postProgress(true)

            if (config.isSynchroFavoritesEnabled) {
                // If disabling fails, the error is posted and the coroutine returns, so none of
                // the later logout steps run.
                try {
                    FavSynchro.disable(getApplication())
                } catch (e: Exception) {
                    postExecute(R.string.synchro_fav_disable_error)
                    return@launch
                }
            }

            HistorySyncManager.getInstance().logout()
            HandoffSyncManager.getInstance().logout()
            AutofillSyncManager.getInstance().logout()

            // The session is closed with the "ds" cookie value for the homepage URL.
            val accessToken = Utils.getSpecificCookieValue(SeznamSoftware.getHomePageUrl(null), "ds")
            SessionCloser.logout(accessToken, "homepage")

            SEmailWidgetProvider.updateEmails(getApplication())

            val userProvider = UserProvider.getUserProvider(app)
            userProvider.onUserLogOut()

            postExecute(null)
        }
    }

    fun logout() {
        synchroLogout()
    }

    fun logoutWithPwdSynchro(downloadToLocal: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // The three ignored exceptions let logout continue, while any other failure posts an
            // error and stops before synchroLogout.
            try {
                PwdSynchro.disable(getApplication(), downloadToLocal)
            } catch (e: HalTreeDoesNotExistException) {
                /* ignored */
            } catch (e: SznAccountUnauthorizedException) {
                /* ignored */
            } catch (e: SznRequestUnauthorized) {
                /* ignored */
            } catch (e: Exception) {
                postExecute(R.string.synchro_pwd_disable_error)
                return@launch
            }

            // This launches a second coroutine, and that coroutine shows and later hides the
            // progress indicator.
            synchroLogout(downloadToLocal) // postProgress(false) is in there
        }
    }
}
