/*
 * Tracks Android runtime permissions for an activity and exposes their state to observers.
 * Construction registers one permission-request launcher per permission, and init stores the
 * activity and publishes each permission's current state into StateFlows kept in the companion
 * object, so every instance and observer shares them. requestPermissionIfNeeded suspends until the
 * launcher result reaches onPermissionChanged. That method records the prompt outcome in app
 * preferences with the process start time, republishes the state and resumes the waiting callers.
 * The stored outcome, and whether it came from this process run, decide canShowPrompt and
 * wasDeniedThisRun. init must run before any request result arrives, since results are handled
 * only while an activity is set.
 */
package cz.obrirel.emailclient.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.stats.EmailStats
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PermissionManager(
    private val activityResultCaller: ActivityResultCaller,
    private val permissions: Collection<Permission>
) {

    private val permissionRequestLaunchers = hashMapOf<String, ActivityResultLauncher<String>>()

    // Static data holding permission state changes.
    companion object {

        // Sentinel for "no stored outcome"; it differs from PERMISSION_GRANTED (0) and
        // PERMISSION_DENIED (-1), so all three cases can share one preference key.
        private const val PROMPT_RESULT_NONE = -2
        private const val PROMPT_RESULT_GRANTED = PackageManager.PERMISSION_GRANTED
        private const val PROMPT_RESULT_DENIED = PackageManager.PERMISSION_DENIED

        /**
         * Static StateFlow for each permission, shared by all instances of this class.
         */
        private val stateFlows = hashMapOf<Permission, MutableStateFlow<PermissionState?>>()

        /** Timestamp of whole application process init */
        private val initTs = System.currentTimeMillis()

        // Example: a denial stored in an earlier run has a ts unequal to initTs, so for a
        // permission with a one-time option the prompt counts as showable; the same denial stored
        // in this run leaves the answer to the rationale check.
        private fun canShowStandardPrompt(activity: Activity, permission: Permission): Boolean {
            // Permission does not exist before this API version, we cannot show prompt.
            if (Build.VERSION.SDK_INT < permission.minApiVersion) {
                return false
            }

            val lastPromptState = getLastPromptState(activity, permission)

            // Prompt can be shown always if no prompt result was stored yet.
            return if (lastPromptState.result == PROMPT_RESULT_NONE) {
                true
            } else {
                // Prompt can be shown when:
                // a) The last prompt was granted.
                // b) The last prompt was denied in an earlier process run and
                //    the permission has a one-time option.
                (lastPromptState.result == PROMPT_RESULT_GRANTED) ||
                        (lastPromptState.result == PROMPT_RESULT_DENIED && permission.hasOneTimePermissionOption && !lastPromptState.isValid) ||
                        // Always true when a custom explanation is required.
                        isCustomExplanationRequired(activity, permission)
            }
        }

        // Reads the outcome and timestamp under keys built from the permission id; an unset
        // timestamp reads as -1, which never equals initTs.
        private fun getLastPromptState(context: Context, permission: Permission): PromptState {
            return EmailClientApplication.getAppPreferences(context).let { preferences ->
                PromptState(
                    result = preferences.getInt("prompt_result_${permission.id}", PROMPT_RESULT_NONE),
                    ts = preferences.getLong("prompt_ts_${permission.id}", -1)
                )
            }
        }

        // Synchronized because the map is shared by all instances and getOrPut on a HashMap is not
        // atomic, so unsynchronized callers could create two flows for one permission.
        @Synchronized
        private fun getMutableStateFlow(permission: Permission): MutableStateFlow<PermissionState?> {
            return stateFlows.getOrPut(permission) { MutableStateFlow(null) }
        }

        private fun isCustomExplanationRequired(activity: Activity, permission: Permission): Boolean {
            return if (Build.VERSION.SDK_INT < permission.minApiVersion) {
                false
            } else {
                ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.id)
            }
        }

        // Stores the process start time rather than the current time, so PromptState.isValid is
        // true exactly for outcomes written in this process run.
        private fun setLastPromptState(context: Context, permission: Permission, promptResult: Int) {
            permission.id
            EmailClientApplication.getAppPreferences(context).edit {
                putInt("prompt_result_${permission.id}", promptResult)
                putLong("prompt_ts_${permission.id}", initTs)
            }
        }

        // Recomputed on each call from the system check, the rationale flag and the stored
        // preferences; nothing is cached here.
        fun getCompletePermissionState(activity: Activity, permission: Permission): PermissionState {
            val lastPromptState = getLastPromptState(activity, permission)
            return PermissionState(
                permission = permission,
                isGranted = isGranted(activity, permission),
                canShowPrompt = canShowStandardPrompt(activity, permission),
                wasDeniedThisRun = lastPromptState.isValid && lastPromptState.result == PROMPT_RESULT_DENIED
            )
        }

        fun getPermissionStateFlow(permission: Permission): StateFlow<PermissionState?> {
            return getMutableStateFlow(permission)
        }

        // Permissions newer than the running API level count as granted, so callers never prompt
        // for them.
        fun isGranted(context: Context, permission: Permission): Boolean {
            return if (Build.VERSION.SDK_INT < permission.minApiVersion) {
                true
            } else {
                // Treated as not granted when the check throws.
                try {
                    ActivityCompat.checkSelfPermission(context, permission.id) == PackageManager.PERMISSION_GRANTED
                } catch (e: RuntimeException) {
                    false
                }
            }
        }

        fun refreshCompletePermissionState(activity: Activity, permission: Permission) {
            getMutableStateFlow(permission).value = getCompletePermissionState(activity, permission)
        }

        data class PromptState(
            val result: Int,
            val ts: Long
        ) {

            /**
             * initTs is fixed when the companion loads, so a value stored by an earlier process
             * run differs from it.
             */
            val isValid get() = (ts == initTs)

        }
    }

    /**
     * Runs on the launcher result. It persists the outcome first so the republished state sees it,
     * then notifies and drops every callback queued for this permission, so each waiter is resumed
     * once.
     */
    private fun onPermissionChanged(permission: Permission, isGranted: Boolean) {
        // Without an activity set by init, the result is dropped, including the stored outcome and
        // the queued callbacks.
        val localActivity = activity ?: return

        val context = localActivity.baseContext
        val promptResult = if (isGranted) PROMPT_RESULT_GRANTED else PROMPT_RESULT_DENIED
        setLastPromptState(context, permission, promptResult)

        refreshCompletePermissionState(localActivity, permission)

        synchronized(callbackLock) {
            val callbacks = callbacks[permission.id]
            if (callbacks != null) {
                callbacks.forEach {
                    it.invoke(isGranted)
                }
                callbacks.clear()
            }
        }
    }

    private val callbackLock = Any()
    private val callbacks = HashMap<String, ArrayList<(Boolean) -> Unit>>()


    private fun registerCallback(permission: Permission) {
        // Results of every request made with this launcher arrive through this lambda.
        permissionRequestLaunchers[permission.id] =
            activityResultCaller.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                onPermissionChanged(permission, it)
            }
    }

    /**
     * Placed after permissionRequestLaunchers is declared, so the map exists when registerCallback
     * fills it. Registration happens at construction because the Activity Result API requires it
     * before the caller is started.
     */
    init {
        for (permission in permissions) {
            registerCallback(permission)
        }
    }

    /**
     * Does nothing when no launcher was registered for the permission.
     */
    private fun requestPermission(permission: Permission, callback: ((Boolean) -> Unit)? = null) {
        val launcher = permissionRequestLaunchers[permission.id]
        if (launcher == null) {
            permission.id
            return
        }
        // Callbacks for the same permission accumulate, so repeated requests made before the
        // result arrives all receive that one result.
        if (callback != null) {

            synchronized(callbackLock) {
                val callbacks = callbacks[permission.id] ?: arrayListOf()
                callbacks += callback

                this.callbacks[permission.id] = callbacks
            }
        }

        EmailStats.logPermissionRequestShow(permission)

        launcher.launch(permission.id)
    }

    /**
     * Set by init and read when a result comes back; nothing in this class clears it.
     */
    private var activity: Activity? = null

    fun init(activity: Activity) {
        this.activity = activity
        for (permission in permissions) {
            refreshCompletePermissionState(activity, permission)
        }
    }

    /**
     * Resumes at once with true when the permission is granted, and with false when it was not
     * passed at construction. Otherwise it suspends until onPermissionChanged invokes the queued
     * callback, and only this path logs the result.
     */
    suspend fun requestPermissionIfNeeded(activity: Activity, permission: Permission): Boolean =
        suspendCoroutine { cont ->

            if (isGranted(activity, permission)) {
                cont.resume(true)
            } else if (permissionRequestLaunchers[permission.id] == null) {
                cont.resume(false)
            } else {
                requestPermission(permission) { wasGranted ->
                    EmailStats.logPermissionRequestResult(permission, wasGranted)
                    cont.resume(wasGranted)
                }
            }
        }
}
