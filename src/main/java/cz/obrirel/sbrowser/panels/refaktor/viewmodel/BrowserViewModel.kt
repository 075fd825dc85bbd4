/*
 * Turns intents and account actions into URLs for the browser to load, and publishes them through
 * urlToLoad. Generated URLs are fetched on the IO scheduler by LoginApiInteractor and mapped to
 * their location on the main thread. A disposable observer delivers the result, and any earlier
 * request still pending is disposed first. In init the model collects the user provider's user
 * actions and refreshes homepage cookies for each one; on success it emits a reload command and
 * forwards login and relogin ICC events to flowUserIccEvent. processIntent decides which of these
 * paths an incoming intent takes.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application.Companion.ICC_LOGIN_USER
import cz.obrirel.sbrowser.Application.Companion.ICC_RELOGIN_USER
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer
import cz.obrirel.sbrowser.common.network.LoginApiInteractor
import cz.obrirel.sbrowser.common.network.response.LocationResponse
import cz.obrirel.sbrowser.helper.IntentUtils
import cz.obrirel.sbrowser.helper.RunnableParam
import cz.obrirel.sbrowser.homepage.HpCookieHelper
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.panels.refaktor.model.LoadUrl
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData2
import cz.obrirel.sbrowser.synchro.SynchroUtils
import cz.obrirel.sbrowser.user.UserProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class BrowserViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the observer of the pending generated-URL request so a new request or onCleared can
     * dispose it; once disposed, it gets neither onSuccess nor onError.
     */
    private var disposableObserverGoto: DisposableSingleObserver<String>? = null

    val urlToLoad: LiveData<LoadUrl>
        get() {
            return _urlToLoad
        }


    /**
     * Backing store for urlToLoad; the getter exposes it only as read-only LiveData, so only this
     * class sets values.
     */
    private val _urlToLoad: SingleLiveData2<LoadUrl> = SingleLiveData2<LoadUrl>()


    /**
     * Has no replay or buffer, so emit suspends until every current collector has taken the event,
     * and events emitted with no collector are dropped.
     */
    internal val mutableFlowUserIccEvent: MutableSharedFlow<Icc.IccEvent> = MutableSharedFlow()
    val flowUserIccEvent: SharedFlow<Icc.IccEvent> = mutableFlowUserIccEvent.asSharedFlow()

    /**
     * Looked up on every access rather than cached, so user always reads currentUser at the moment
     * of the call.
     */
    private val userProvider: UserProvider
        get() {
            return UserProvider.getUserProvider(getApplication())
        }

    private val user: SznUser?
        get() {
            return userProvider.currentUser
        }

    /**
     * Widget path: the intent's data URI becomes the redirect, the panel is always new and back
     * does not exit; it does nothing if no user is signed in.
     */
    private fun goToGeneratedEmailUrlFromWidget(url: Uri?) {
        val user = this.user
        if (user == null) {
            return
        }
        goToGeneratedUrl(user, "email", url?.toString(), true, false)
    }

    fun goToGeneratedEmailUrl(inNewPanel: Boolean, shouldExitWhenPressedBack: Boolean) {
        val user = this.user
        if (user == null) {
            return
        }
        val service = "email"
        goToGeneratedUrl(user, service, null, inNewPanel, shouldExitWhenPressedBack)
    }

    fun goToGeneratedProfileUrl(inNewPanel: Boolean, shouldExitWhenPressedBack: Boolean) {
        val user = this.user
        if (user == null) {
            return
        }
        val service = "ucet"
        goToGeneratedUrl(user, service, null, inNewPanel, shouldExitWhenPressedBack)
    }

    /**
     * Only the latest call delivers a result: calling twice quickly disposes the first observer,
     * so only the second URL reaches urlToLoad.
     */
    fun goToGeneratedUrl(
        sznUser: SznUser,
        service: String,
        redirectUrl: String?,
        openInNewPanel: Boolean,
        shouldExitWhenPressedBack: Boolean
    ) {
        val disposableObserverGoto = this.disposableObserverGoto
        if (disposableObserverGoto != null) {
            disposableObserverGoto.dispose()
        }

        val observer = object : DisposableSingleObserver<String>() {
            override fun onSuccess(s: String) {
                _urlToLoad.setValue(LoadUrl(s, openInNewPanel, shouldExitWhenPressedBack))
            }

            override fun onError(e: Throwable) {
                // A relogin-required error also broadcasts a relogin ICC event for this user
                // before the fallback load.
                if (ExceptionAnalyzer.isReloginRequired(e)) {
                    cz.obrirel.sbrowser.Application.sendIccReloginEvent(sznUser.userId, null, true)
                }
                // fall back to the plain redirect url when the generated one can't be obtained
                _urlToLoad.setValue(LoadUrl(redirectUrl, openInNewPanel, shouldExitWhenPressedBack))
            }
        }
        this.disposableObserverGoto = observer
        // subscribeOn moves the goTo network call to the IO thread, and observeOn returns to the
        // main thread before the observer runs, because LiveData setValue must be called on the
        // main thread.
        Single.just(sznUser)
                .subscribeOn(Schedulers.io())
                .map {
                    LoginApiInteractor().goTo(it!!, service, redirectUrl)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map { locationResponse: LocationResponse -> locationResponse.location }
                .subscribeWith(observer)
    }

    /**
     * Disposing here stops a late response from setting urlToLoad after the ViewModel is cleared.
     */
    public override fun onCleared() {
        super.onCleared()
        disposableObserverGoto?.dispose()
    }

    init {

        // Each user action is a pair: first is passed to the cookie update, and second carries the
        // ICC event that is forwarded afterwards.
        val userIccFlow = userProvider
                .userAction
                .asFlow()

        // Tied to viewModelScope, so collection stops when the ViewModel is cleared.
        viewModelScope.launch {
            userIccFlow.collect {
                HpCookieHelper.updateCookies(getApplication(), it.first, object : RunnableParam<Boolean>() {
                    override fun run(success: Boolean) {
                        if (success) {
                            _urlToLoad.setValue(LoadUrl(CMD_RELOAD_HP_IF_ON_TOP, false))
                            // forward the user event to observers once the cookies are refreshed
                            if (it.second.event == ICC_LOGIN_USER) {
                                // A new coroutine is needed because run is not a suspending
                                // function, while emit suspends until collectors take the event.
                                viewModelScope.launch {
                                    mutableFlowUserIccEvent.emit(it.second)
                                }
                            }

                            if (it.second.event == ICC_RELOGIN_USER) {
                                viewModelScope.launch {
                                    mutableFlowUserIccEvent.emit(it.second)
                                }
                            }
                        }
                    }
                }, "ds")
            }
        }
    }

    /**
     * Returns true when the intent was consumed. The widget flag is checked first and always
     * returns true, even with no user. With generate_url=false and a data URI, the URL loads as
     * is, and back exits when the browser is not the current module. With generate_url=true, the
     * user comes from KEY_USER_ID (default 0); an unknown user, or any URL other than the two
     * matched below, returns false.
     */
    fun processIntent(intent: Intent): Boolean {
        val isEmailWidget = IntentUtils.getBooleanExtra(intent, "login_email", false)
        val data = intent.data
        val url = data.toString()
        var handled = false

        if (isEmailWidget) {
            goToGeneratedEmailUrlFromWidget(data)
            return true
        }

        if (intent.hasExtra(KEY_GENERATE_URL)) {
            val openInNewPanel = intent.getBooleanExtra(KEY_OPEN_IN_NEW_PANEL, false)
            val isBrowserCurrentModule = intent.getBooleanExtra(KEY_IS_BROWSER_CURRENT_MODULE, false)
            // When the flag is present but false and the intent carries no data, nothing loads and
            // false is returned.
            if (!intent.getBooleanExtra(KEY_GENERATE_URL, false)) {
                if (data != null) {
                    _urlToLoad.setValue(LoadUrl(url, openInNewPanel, !isBrowserCurrentModule))
                    handled = true
                }
            } else {
                val sznUser = SynchroUtils.accountForUserId(intent.getIntExtra(KEY_USER_ID, 0))
                if (sznUser == null) {
                    return false
                }
                // Both matched URLs use the same service and pass the URL as the redirect, so a
                // failed generation still loads the original URL through onError.
                if (url == "https://ucet.obrirel.cz/") {
                    handled = true
                    goToGeneratedUrl(sznUser, "ucet", url, openInNewPanel, false)
                } else if (url == "https://ucet.obrirel.cz/password") {
                    handled = true
                    goToGeneratedUrl(sznUser, "ucet", url, openInNewPanel, false)
                }
            }
        }
        return handled
    }

    companion object {

        private val TAG = "BrowserViewModel"
        /**
         * Intent extra keys read by processIntent; CMD_RELOAD_HP_IF_ON_TOP is a pseudo-URL sent
         * through urlToLoad after a successful cookie refresh.
         */
        const val KEY_GENERATE_URL = "generate_url"
        const val KEY_OPEN_IN_NEW_PANEL = "open_in_new_panel"
        const val KEY_IS_BROWSER_CURRENT_MODULE = "is_browser_current_module"
        const val KEY_USER_ID = "user_id"
        const val CMD_RELOAD_HP_IF_ON_TOP = "app:reload_hp_if_on_top"
    }
}
