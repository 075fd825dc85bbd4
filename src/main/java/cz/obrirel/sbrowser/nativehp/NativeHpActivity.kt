/*
 * Adds native-homepage behaviour to an email-client activity: tracking the homepage and preview
 * fragments, handling search focus and feed clicks, and reloading data when a bound data service
 * is available. Binding happens in onCreate; once the binder arrives, user changes reach
 * onUserLoadedForService through one shared callback. Only the first activeUser value is used
 * there, and later logins, relogins and logouts come from userAction events. The nested lifecycle
 * callbacks remember which homepage and preview fragments are current, so that touches and
 * foreground or overlay state can be forwarded to them.
 */
package cz.obrirel.sbrowser.nativehp

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.extentions.launchWhenResumed
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.nativeemail.EmailClientActivity
import cz.obrirel.sbrowser.nativehp.fragment.SetupBoxBottomSheetDialogFragment
import cz.obrirel.sbrowser.nativehp.recycler2.Services
import cz.obrirel.sbrowser.nativehp.service2.IDataManager
import cz.obrirel.sbrowser.nativehp.service2.ServiceUtils
import cz.obrirel.sbrowser.panels.refaktor.preview.base.IPreviewFragment
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewGoToProperty
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewListener
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewProperty
import cz.obrirel.sbrowser.user.UserProvider

abstract class NativeHpActivity : EmailClientActivity(), ServiceConnection {

    private var initUserObserver: Observer<SznUser?>? = null

    /**
     * Looked up by tag on every access, so it is null whenever the homepage fragment is not
     * attached; callers use safe calls for that reason.
     */
    private val nativeHpFragment get() = (supportFragmentManager.findFragmentByTag(NativeHpFragment.TAG) as NativeHpFragment?)

    private val specialContent get() = nativeHpFragment?.getSpecialContent()

    private val nativeLifecycleObserver = InternalLifecycleObserver()
    private val fragmentLifecycleCallbacks = FragmentManagerFragmentLifecycleCallbacks()

    /**
     * Starts true and is set back to true before each login, relogin or logout callback, so the
     * next load scrolls the feed to the top.
     */
    private var isInitialUserLoad = true

    /**
     * Built on first access only, using the activity's fragment manager, navigation manager and
     * lifecycle observer.
     */
    override val nativeHpUiFlowController: NativeHpUiFlowController by lazy { createUiFlowController(this) }

    /**
     * The event is passed to the normal dispatch and then to the current homepage fragment, but
     * false is returned whatever either of them reports.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)
        fragmentLifecycleCallbacks.handleMotionEvent(ev)
        return false
    }

    fun isLoggedIn(): Boolean {
        return UserProvider.getUserProvider(this).isUser
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callbacks are not recursive, so they only see fragments added directly to this
        // activity's fragment manager, not child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false)
        ServiceUtils.DataManager.bind(this, this)
    }

    /**
     * Opens the link in a browser preview with fixed Referer and landingurl headers; a hook, if
     * given, is wrapped as the preview listener.
     */
    internal fun onFeedClick(link: String, source: String? = null, hook: PanelPreviewListener? = null) {
        val previewProperty: PanelPreviewProperty? = hook?.let { PanelPreviewProperty(this, it) }
        // A go-to property is built only when the link equals the link of a GOTO_SERVICES entry
        // and a user is logged in; the !! relies on currentUser being set whenever isUser is true.
        val goToProperty: PanelPreviewGoToProperty? =
            if (Services.GOTO_SERVICES.map { it.link }.contains(link) &&
                UserProvider.getUserProvider(this).isUser
            ) {
                PanelPreviewGoToProperty(
                    UserProvider.getUserProvider(this).currentUser!!,
                    "homepage"
                )
            } else {
                null
            }

        flowHandler.openBrowserPreview(
            url = link,
            source = source,
            goTo = goToProperty,
            listener = previewProperty,
            additionalHeaders = HashMap<String, String>().apply {
                this["Referer"] = "https://www.homepage.example/"
                this["landingurl"] = link
            }).fragment
            .launchWhenResumed { nativeHpFragment?.refreshVisibleAd() }
    }

    /**
     * Focus shows the special content with an empty query and locks the app bar against wrapping
     * and dragging; losing focus hides it and unlocks both.
     */
    internal fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            UserProvider.getUserProvider(this).isUser
            specialContent?.show("")
            Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_HIDE)
        } else {
            specialContent?.hide()
            Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_SHOW)
        }

        nativeHpFragment?.apply {
            appBarLayout?.canBeWrapped = !hasFocus
            appBarLayout?.canBeDragged = !hasFocus

            profile.isGone = hasFocus
        }
    }

    /**
     * Only updates the content while the field has focus; hiding is left to onFocusChanged.
     */
    internal fun onQueryChanged(query: String, hasFocus: Boolean) {
        if (hasFocus) {
            specialContent?.show(query)
        }
    }

    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        // Any other binder type is ignored, so no user observers are registered for it.
        if (binder is IDataManager) {
            // The lambda's second and third values arrive in onUserLoadedForService as its event
            // and touchPoint parameters, in that order.
            val callback: (SznUser?, String?, String?) -> Unit = { user, touchPoint, targetUrl ->
                onUserLoadedForService(this, binder, user, touchPoint, targetUrl)
            }
            //for first time after service connected
            //or initial lookup on fly

            UserProvider.getUserProvider(this).userAction.observe(this) {
                onServiceConnectedLoginEvent(this, callback, it)
            }

            // Kept in initUserObserver so onUserLoadedForService can remove it after the first
            // delivery, leaving later user changes to userAction.
            val userObserver = Observer<SznUser?> { notifyUserForService(callback, it) }
            initUserObserver = userObserver
            UserProvider.getUserProvider(this).activeUser.observe(this, userObserver)
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        //NOP
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // unbindService throws if the connection is not bound, so the failure is only printed.
            unbindService(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class FragmentManagerFragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

        private var hpFragment: NativeHpFragment? = null

        private var previewFragment: IPreviewFragment? = null

        /**
         * Returns false when no homepage fragment is currently tracked.
         */
        fun handleMotionEvent(motionEvent: MotionEvent): Boolean {
            hpFragment?.let {
                return it.handleMotionEvent(motionEvent)
            }
            return false
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            // A paused homepage fragment stops being the touch target and its viewport managers
            // are told it left the foreground.
            if (f is NativeHpFragment) {
                hpFragment = null
                f.viewportManagers.forEach {
                    it.onForegroundStateChanged(false)
                }
            }
            // When a preview pauses, a still-tracked homepage fragment is treated as resumed again
            // and its viewports lose the overlay flag.
            if (f is IPreviewFragment) {
                hpFragment?.onNhpResumed()
                hpFragment?.viewportManagers?.forEach {
                    it.onOverlayStateChanged(false)
                }
            }
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            if (f is NativeHpFragment) {
                // Since onFragmentStarted has normally stored f already, this usually calls
                // onNhpResumed on f itself before storing it again.
                hpFragment?.onNhpResumed()
                hpFragment = f
            }
        }

        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            super.onFragmentStarted(fm, f)
            if (f is NativeHpFragment) {
                f.viewportManagers.forEach {
                    it.onForegroundStateChanged(true)
                }
                hpFragment = f
            }
            // The preview is remembered so it can be dismissed when the homepage view is
            // destroyed.
            if (f is IPreviewFragment) {
                previewFragment = f
                hpFragment?.viewportManagers?.forEach {
                    it.onOverlayStateChanged(true)
                }
            }
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            super.onFragmentViewDestroyed(fm, f)
            if (f is NativeHpFragment) {
                try {
                    // previewFragment is never cleared, so this can target a preview that has
                    // already closed; any failure is printed.
                    previewFragment?.fragment?.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        private val TAG = NativeHpActivity::class.java.simpleName

        private fun onUserLoadedForService(
            activity: NativeHpActivity,
            binder: IDataManager,
            user: SznUser?,
            event: String?,
            touchPoint: String?
        ) {
            // Removing the initial observer here means the activeUser value triggers this method
            // only once per registration.
            activity.initUserObserver?.apply {
                UserProvider.getUserProvider(activity).activeUser.removeObserver(this)
                activity.initUserObserver = null
            }

            // The full data reload happens before any fragment is touched, and it still happens
            // when no homepage fragment is attached.
            binder.fullLoadData()

            activity.nativeHpFragment?.apply {
                childFragmentManager.run {
                    SetupBoxBottomSheetDialogFragment.dismiss(this)
                }
                feedChange()
                // With the banner touch point the fragment shows locations instead of scrolling;
                // otherwise it scrolls to the top on the initial load or whenever a touch point
                // was given.
                if(event == "nativehp_localnews_banner") {
                    showMunipolisLocations()
                } else if (activity.isInitialUserLoad || event != null) {
                    scrollToZeroPosition()
                }
                activity.isInitialUserLoad = false
                // This value is the target URL from the login extras, so a login aimed at the
                // calendar link opens it as a box link.
                if (touchPoint == Services.CALENDAR.link) {
                    onOpenLink(Services.CALENDAR.link, "box")
                }
            }
        }

        private fun notifyUserForService(
            callback: (SznUser?, String?, String?) -> Unit,
            user: SznUser?
        ) {
            // Plain user changes carry no touch point or target URL, so both are passed as null.
            callback.invoke(user, null, null)
        }

        private fun createUiFlowController(activity: NativeHpActivity): NativeHpUiFlowControllerImpl {
            return NativeHpUiFlowControllerImpl(
                activity,
                activity.supportFragmentManager,
                activity.navigationManager,
                activity.nativeLifecycleObserver
            )
        }

        private fun onServiceConnectedLoginEvent(
            activity: NativeHpActivity,
            callback: (SznUser?, String?, String?) -> Unit,
            pair: Pair<*, *>
        ) {

            // The casts throw ClassCastException if userAction carries a different pair type.
            val user: SznUser? = pair.first as SznUser?
            val ev = pair.second as Icc.IccEvent

            val eventId = ev.event
            val touchPoint: String? = LoginActivity.getTouchPointFromExtra(ev.data)
            val url: String? = LoginActivity.getTargetUrlFromExtra(ev.data)
            // The three checks are independent; each resets isInitialUserLoad before invoking the
            // callback so the reload scrolls to the top.
            if (eventId == Application.ICC_RELOGIN_USER) {
                activity.isInitialUserLoad = true
                callback.invoke(user, touchPoint, url)
            }
            if (eventId == Application.ICC_LOGOUT_USER) {
                // Logout clears the saved box order with an empty list and reloads with a null
                // user.
                BoxUtils.setBoxOrder(activity, listOf())
                activity.isInitialUserLoad = true
                callback.invoke(null, touchPoint, url)
            }
            if (eventId == Application.ICC_LOGIN_USER) {
                activity.isInitialUserLoad = true

                callback.invoke(user, touchPoint, url)
            }

        }
    }
}
