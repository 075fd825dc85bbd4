package cz.obrirel.sbrowser.runtimepermissions

import android.content.Intent

import cz.obrirel.common.media.service.MediaServiceHandlingScreen

/**
 * Base of the app's activities that ask for runtime permissions (and play media, as the podcasts'
 * [MediaServiceHandlingScreen]). Each permission result goes to
 * the delegate registered under its request code with [RuntimePermissionManager], and each new
 * intent that reaches the running activity to [onCustomNewIntent].
 */
abstract class PermissionsActivity : MediaServiceHandlingScreen() {

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        RuntimePermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The activity is running already, so this intent does not launch the app.
        onCustomNewIntent(intent, false)
    }

    /** Handles an intent; [isAppLaunching] tells whether it started the app. */
    open fun onCustomNewIntent(intent: Intent?, isAppLaunching: Boolean) {}
}
