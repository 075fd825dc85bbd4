package cz.obrirel.sbrowser.runtimepermissions

import android.content.Intent

import cz.obrirel.sbrowser.LoginActivity

/**
 * Base of the app's activities that ask for runtime permissions (and play media, as the podcasts'
 * `MediaServiceHandlingScreen`; sign-in results reach them as a [LoginActivity]). Each permission result goes to
 * the delegate registered under its request code with [RuntimePermissionManager], and each new
 * intent that reaches the running activity to [onCustomNewIntent].
 */
abstract class PermissionsActivity : LoginActivity() {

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
