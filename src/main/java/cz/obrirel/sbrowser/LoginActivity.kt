/*
 * Base screen for the login flow that forwards sign-in results to a LoginResultHandler and offers
 * a relogin dialog when it starts. When PersistentConfig enables custom-tabs login, onCreate
 * creates an SbrowserWebUrlHandler and registers it with SznAccountManager, and both
 * onActivityResult and onDestroy unbind it. The companion object holds the extra keys and source
 * values, builds the extras bundle, reads it back and packs it into an Icc event.
 */
package cz.obrirel.sbrowser

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import cz.obrirel.auth.SznAccountListener
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznLoginResultHelper
import cz.obrirel.common.media.controls.MediaMiniPlayer
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.panels.refaktor.auth.ILoginResultHandler
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.launch

open class LoginActivity : MediaServiceHandlingScreen(), ILoginResultHandler {


    /**
     * Returns null, so this screen shows no mini player.
     */
    override fun getMiniPlayerControl(): MediaMiniPlayer? = null


    /**
     * Returns true without applying any margin.
     */
    override fun applyMediaMiniPlayerMargin(bottomMargin: Int): Boolean = true


    /**
     * The handler keeps this activity only through a WeakReference.
     */
    private val logintHandler: SznAccountListener = LoginResultHandler(this)
    override val loginResultHandler: SznAccountListener
        get() = logintHandler

    private lateinit var webUrlHandler: SbrowserWebUrlHandler

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on, whatever its request code, and the helper decides whether it
        // belongs to a login.
        SznLoginResultHelper.handleResult(requestCode, resultCode, data, logintHandler)
        // The flag is read again here rather than cached from onCreate, so the handler is unbound
        // only when custom-tabs login is on.
        if (PersistentConfig.getInstance(this).isCustomTabsLogin) {
            try {
                // Any exception is swallowed, including the one thrown when the lateinit field was
                // never set because the flag was off during onCreate.
                webUrlHandler.unbind()
            } catch (_: Exception) {
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // webUrlHandler stays uninitialized when this flag is false.
        if (PersistentConfig.getInstance(this).isCustomTabsLogin) {
            webUrlHandler = SbrowserWebUrlHandler(this)
            SznAccountManager.webUrlHandler = webUrlHandler
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        if (PersistentConfig.getInstance(this).isCustomTabsLogin) {
            try {
                webUrlHandler.unbind()
            } catch (_: Exception) {
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // With no current user the dialog check is skipped.
        val user = UserProvider.getUserProvider(this).currentUser ?: return
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            SbrowserAccountManager.getManager(this@LoginActivity).showReloginDialogIfNecessary(user)
        }
    }

    companion object {
        const val EXTRA_SOURCE = "loginExtraSource"
        const val EXTRA_TOUCH_POINT = "loginExtraTouchPoint"
        const val EXTRA_SERVICE = "loginExtraService"
        const val EXTRA_TARGET_URL = "loginExtraTargetUrl"
        const val EXTRA_TARGET_INTENT = "loginExtraTargetIntent"

        const val SOURCE_NATIVE_HP = "native-hp"
        const val SOURCE_BROWSER = "browser"
        const val SOURCE_WIDGET = "widget"
        const val SOURCE_EMAIL = "email"
        const val SOURCE_SETTINGS = "settings"
        const val SOURCE_NOTIFICATION_SETTINGS = "notification-settings"
        const val SOURCE_RELOGIN = "relogin"

        const val SOURCE_WEB_LOGIN = "web-login-replaced"

        /**
         * A null bundle or a missing key both give an empty string, as do the next three getters.
         */
        @JvmStatic
        fun getSourceFromExtra(extras: Bundle?): String =
            extras?.getString(EXTRA_SOURCE) ?: ""

        @JvmStatic
        fun getTouchPointFromExtra(extras: Bundle?): String =
            extras?.getString(EXTRA_TOUCH_POINT) ?: ""

        @JvmStatic
        fun getServiceFromExtra(extras: Bundle?): String =
            extras?.getString(EXTRA_SERVICE) ?: ""

        @JvmStatic
        fun getTargetUrlFromExtra(extras: Bundle?): String =
            extras?.getString(EXTRA_TARGET_URL) ?: ""

        /**
         * Returns null when the bundle or the key is missing.
         */
        @JvmStatic
        fun getTargetIntentFromExtra(extras: Bundle?): Intent? =
            extras?.getParcelable(EXTRA_TARGET_INTENT)

        /**
         * All five extras are copied, so a missing value becomes an empty string, or null for the
         * intent.
         */
        @JvmStatic
        fun toLoginIccEvent(extras: Bundle?): Icc.IccEvent =
            Icc.IccEvent(Application.ICC_LOGIN_USER)
                .add(EXTRA_SOURCE, getSourceFromExtra(extras))
                .add(EXTRA_TOUCH_POINT, getTouchPointFromExtra(extras))
                .add(EXTRA_SERVICE, getServiceFromExtra(extras))
                .add(EXTRA_TARGET_URL, getTargetUrlFromExtra(extras))
                .add(EXTRA_TARGET_INTENT, getTargetIntentFromExtra(extras))

        /**
         * Null arguments are still put into the bundle as keys with null values, which the getters
         * above turn into empty strings.
         */
        @JvmStatic
        @JvmOverloads
        fun createLoginExtras(
            source: String = SOURCE_BROWSER,
            touchPoint: String? = null,
            service: String? = null,
            targetUrl: String? = null,
            targetIntent: Intent? = null
        ): Bundle = bundleOf(
            EXTRA_SOURCE to source,

            EXTRA_TOUCH_POINT to touchPoint,
            EXTRA_SERVICE to service,

            EXTRA_TARGET_URL to targetUrl,
            EXTRA_TARGET_INTENT to targetIntent,
        )
    }
}
