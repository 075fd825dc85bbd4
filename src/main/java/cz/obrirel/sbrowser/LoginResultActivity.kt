/*
 * Provides an activity base that receives login results and builds and reads the extras describing
 * where a login started. Callers pack a source, touch point, service, target URL and target intent
 * into a Bundle with createLoginExtras, read them back with the getters, or turn them into a login
 * ICC event. A single handler object, created with the activity, serves both as the interface's
 * loginResultHandler and as the receiver of results forwarded from onActivityResult. On each
 * start, if a user is signed in, the account manager is asked in a coroutine whether to show a
 * relogin dialog.
 */
package cz.obrirel.sbrowser

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import cz.obrirel.auth.SznAccountListener
import cz.obrirel.auth.SznLoginResultHelper
import cz.obrirel.common.media.controls.MediaMiniPlayer
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.panels.refaktor.auth.ILoginResultHandler
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

open class LoginResultActivity : MediaServiceHandlingScreen(), ILoginResultHandler {

    companion object {
        const val EXTRA_SOURCE = "loginExtraSource"
        const val EXTRA_TOUCH_POINT = "loginExtraTouchPoint"
        const val EXTRA_SERVICE = "loginExtraService"
        const val EXTRA_TARGET_URL = "loginExtraTargetUrl"
        const val EXTRA_TARGET_INTENT = "loginExtraTargetIntent"

        const val SOURCE_BROWSER = "browser"
        const val SOURCE_NATIVE_HP = "native-hp"
        const val SOURCE_EMAIL = "email"
        const val SOURCE_WIDGET = "widget"
        const val SOURCE_SETTINGS = "settings"

        const val SOURCE_WEB_LOGIN = "web-login-replaced"
        const val SOURCE_RELOGIN = "relogin"
        const val SOURCE_RELOGIN_2FA = "relogin2fa"


        const val SOURCE_NOTIFICATION_SETTINGS = "notification-settings"

        /**
         * With JvmOverloads, Java callers can omit any trailing arguments and get these defaults;
         * null values are still put into the Bundle under their keys.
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
                EXTRA_TARGET_INTENT to targetIntent
        )

        /**
         * A null bundle, a missing key or a stored null all yield an empty string, so callers
         * never get null; the next three getters follow the same rule.
         */
        @JvmStatic
        fun getTouchPointFromExtra(extra: Bundle?): String = extra?.getString(LoginResultActivity.EXTRA_TOUCH_POINT) ?: ""

        @JvmStatic
        fun getSourceFromExtra(extra: Bundle?): String = extra?.getString(LoginResultActivity.EXTRA_SOURCE) ?: ""

        @JvmStatic
        fun getServiceFromExtra(extra: Bundle?): String = extra?.getString(LoginResultActivity.EXTRA_SERVICE) ?: ""

        @JvmStatic
        fun getTargetUrlFromExtra(extra: Bundle?): String = extra?.getString(LoginResultActivity.EXTRA_TARGET_URL) ?: ""

        @JvmStatic
        fun getTargetIntentFromExtra(extra: Bundle?): Intent? = extra?.getParcelable<Intent>(LoginResultActivity.EXTRA_TARGET_INTENT)

        /**
         * Because it reads through the getters, missing string extras become empty strings in the
         * event, while the target intent can still be null.
         */
        @JvmStatic
        fun toLoginIccEvent(extras: Bundle?): Icc.IccEvent {
            val source = getSourceFromExtra(extras)
            val touchPoint = getTouchPointFromExtra(extras)
            val service = getServiceFromExtra(extras)
            val targetUrl = getTargetUrlFromExtra(extras)
            val targetIntent = getTargetIntentFromExtra(extras)
            // 303 is the login ICC event id
            return Icc.IccEvent(Application.ICC_LOGIN_USER)
                    .add(EXTRA_SOURCE, source)
                    .add(EXTRA_TOUCH_POINT, touchPoint)
                    .add(EXTRA_SERVICE, service)
                    .add(EXTRA_TARGET_URL, targetUrl)
                    .add(EXTRA_TARGET_INTENT, targetIntent)
        }
    }

    /**
     * Built once per activity instance, so the overridden property and onActivityResult share the
     * same handler.
     */
    private val logintHandler: SznAccountListener = LoginResultHandler(this)
    override val loginResultHandler: SznAccountListener
        get() = logintHandler

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The parent implementation runs first, then the helper gets the result along with the
        // shared handler.
        SznLoginResultHelper.handleResult(requestCode, resultCode, data, logintHandler)
    }

    override fun applyMediaMiniPlayerMargin(bottomMargin: Int): Boolean {
        // Reports true without changing any margin.
        return true
    }

    override fun getMiniPlayerControl(): MediaMiniPlayer? {
        // Returning null means no mini player control is shown on this screen.
        return null
    }

    override fun onStart() {
        super.onStart()

        // With no current user there is nothing to check, so onStart ends here.
        val user = UserProvider.getUserProvider(this).currentUser ?: return

        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            SbrowserAccountManager.getManager(this@LoginResultActivity).showReloginDialogIfNecessary(user)
        }
    }
}
