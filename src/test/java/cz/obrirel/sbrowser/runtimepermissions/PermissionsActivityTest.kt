/*
 * Drives a PermissionsActivity subclass under Robolectric to check two routing rules. A permission
 * result goes only to the first registered delegate whose request code matches. A new intent
 * delivered to an already running activity reaches onCustomNewIntent with isAppLaunching set to
 * false. The delegates are registered on the RuntimePermissionManager singleton, so the test
 * unregisters them in finally; otherwise they would still be registered for later tests in the
 * same JVM.
 */
package cz.obrirel.sbrowser.runtimepermissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback
import cz.obrirel.sbrowser.runtimepermissions.delegates.core.IPermissionDelegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionsActivityTest {

    /**
     * Records each intent given to onCustomNewIntent as its action paired with the launching flag.
     * The AppCompat theme is set before super.onCreate, where the window is built.
     */
    class ScreenActivity : PermissionsActivity() {
        val intents = mutableListOf<Pair<String?, Boolean>>()
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
        }
        override fun onCustomNewIntent(intent: Intent?, isAppLaunching: Boolean) {
            intents += intent?.action to isAppLaunching
        }
    }

    /** A delegate that records the results it is given. */
    private class Delegate(private val code: Int) : IPermissionDelegate {
        /**
         * Each delivered result is stored as "permissions=grantResults". For example, CAMERA
         * granted gives "android.permission.CAMERA=0", because PERMISSION_GRANTED is 0.
         */
        val results = mutableListOf<String>()
        override fun isPermissionAllowed(context: Context) = false
        override fun getPermissionRequestCode() = code
        override fun proceed(activity: Activity, permissions: Array<String>, grantResults: IntArray) {
            results += permissions.joinToString() + "=" + grantResults.joinToString()
        }
        override fun doWithNeededPermission(activity: Activity, callback: IRuntimePermissionCallback) {}
    }

    @Test
    fun permissionResultReachesTheDelegateOfItsRequestCodeOnly() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val camera = Delegate(17)
        // A second delegate with the same request code, 17, registered after the first.
        val cameraAgain = Delegate(17)
        val location = Delegate(16)
        val manager = RuntimePermissionManager.getInstance()
        listOf(camera, cameraAgain, location).forEach(manager::register)
        try {
            activity.onRequestPermissionsResult(17, arrayOf("android.permission.CAMERA"), intArrayOf(PackageManager.PERMISSION_GRANTED))
            // A result with nothing in it (a cancelled request) reaches no delegate.
            activity.onRequestPermissionsResult(17, arrayOf(), intArrayOf())
            // The camera delegate got exactly one entry, so the empty second result did not reach
            // it.
            assertEquals(listOf("android.permission.CAMERA=0"), camera.results)
            // A duplicate request code does not fan out: the later-registered delegate with code
            // 17 gets nothing.
            assertEquals(emptyList<String>(), cameraAgain.results)
            // The delegate with code 16 gets nothing, because no result came with its code.
            assertEquals(emptyList<String>(), location.results)
        } finally {
            listOf(camera, cameraAgain, location).forEach(manager::unregister)
        }
    }

    @Test
    fun newIntentOfARunningActivityIsHandledAsNoLaunch() {
        val controller = Robolectric.buildActivity(ScreenActivity::class.java).setup()
        // newIntent on a controller that is already set up delivers the intent to a running
        // activity, not to one being launched.
        controller.newIntent(Intent("cz.obrirel.sbrowser.OPEN"))
        assertEquals(listOf<Pair<String?, Boolean>>("cz.obrirel.sbrowser.OPEN" to false), controller.get().intents)
    }
}
