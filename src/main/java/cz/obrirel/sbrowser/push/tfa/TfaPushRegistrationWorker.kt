/*
 * Keeps the device's two-factor push subscriptions in step with the server through WorkManager
 * jobs. The companion's static methods enqueue a one-time request that waits for a network
 * connection and carries an "action" string, plus a device id for register and unregister; doWork
 * reads the action and dispatches to one handler. The update and refresh actions walk all stored
 * TFA accounts: they drop or flag accounts that no longer resolve, refresh each account's devices
 * and re-register device ids whose last registration has expired, or every one of them on refresh.
 * Registration and unregistration each call the push API for two topics, login-2fa and
 * login-2fa-update, inside SigningChallengeSerializator.doSynchronizedAction, and then store the
 * success time (or 0) through the worker's shared tfaAccountManager.
 */
package cz.obrirel.sbrowser.push.tfa

import android.content.Context
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.common.util.concurrent.ListenableFuture
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer
import cz.obrirel.sbrowser.common.network.LoginApiInteractor
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.push.PushUtils
import cz.obrirel.sbrowser.tfa.core.SigningChallengeSerializator
import cz.obrirel.sbrowser.tfa.core.TfaUtils
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager
import cz.obrirel.sbrowser.user.UserProvider
import java.util.Calendar

/**
 * Runs one of four queued actions, picked by the "action" string in the input data; each action
 * is enqueued as a one-time request that waits for a network connection.
 */
class TfaPushRegistrationWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    /**
     * Used by the update loop to load accounts and by the register and unregister handlers to
     * write timestamps; addLoggedAccountToTfaAccountsIfAbsent creates its own instance instead.
     */
    private val tfaAccountManager = TfaAccountManager()

    companion object {

        // Values of the ACTION input key; doWork maps each to one handler, and any other value
        // does nothing and still returns success.
        private const val ACTION_UPDATE_REGISTRATION = "update_registration"
        private const val ACTION_REFRESH_REGISTRATION = "refresh_registration"
        private const val ACTION_UNREGISTRATION = "unregistration"
        private const val ACTION_REGISTRATION = "registration"

        private const val ACTION = "action"
        // Input key for the device id, set only by register and unregister.
        private const val KEY_DEVICE_ID = "device_id"

        //24h
        private const val REGISTRATION_EXPIRATION_MS: Long = 24 * 3600000L

        // Unsubscribes the current user from the login-2fa topic; success needs a non-null
        // response whose "status" field is 200, so a null response or any other status returns
        // false.
        private fun unRegisterLogin2fa(interactor: LoginApiInteractor, sznUser: SznUser, token: String): Boolean {
            val response = interactor.unRegisterToPush(sznUser.userId.toString(),
                    "sbrowser.login-2fa",
                    "login-2fa")
            return response?.getLong("status") == 200L
        }

        // Same check as unRegisterLogin2fa, applied to the login-2fa-update topic.
        private fun unRegisterLogin2faUpdate(interactor: LoginApiInteractor, sznUser: SznUser, token: String): Boolean {
            val response = interactor.unRegisterToPush(sznUser.userId.toString(),
                    "sbrowser.login-2fa-update",
                    "login-2fa-update")
            return response?.getLong("status") == 200L
        }

        // Subscribes deviceId with the push token to login-2fa; unlike the unregister helpers,
        // success comes from the response's isSuccessful flag, and a null response gives false.
        private fun registerLogin2fa(interactor: LoginApiInteractor, deviceId: String, token: String): Boolean {
            val response = interactor.registerToPush(deviceId, token, "sbrowser.login-2fa",
                    "login-2fa")
            return response?.isSuccessful ?: false
        }

        // Same as registerLogin2fa, for the login-2fa-update topic.
        private fun registerLogin2faUpdate(interactor: LoginApiInteractor, deviceId: String, token: String): Boolean {
            val response = interactor.registerToPush(deviceId, token, "sbrowser.login-2fa-update",
                    "login-2fa-update")
            return response?.isSuccessful ?: false
        }

        // Enqueues the non-forced pass; each call adds a separate unnamed request, so repeated
        // calls can run the pass more than once.
        @JvmStatic
        fun updateRegistration(context: Context) {
            val constrains = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val data = workDataOf(Pair(ACTION, ACTION_UPDATE_REGISTRATION))
            val work = OneTimeWorkRequestBuilder<TfaPushRegistrationWorker>()
                    .setConstraints(constrains)
                    .setInputData(data)
                    .build()
            WorkManager.getInstance(context)
                    .enqueue(work)
        }

        // Forced pass that re-registers every paired account whatever its age; the returned future
        // completes when WorkManager accepts the request, not when doWork finishes.
        @JvmStatic
        fun refreshRegistration(context: Context): ListenableFuture<Operation.State.SUCCESS> {
            val constrains = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val data = workDataOf(Pair(ACTION, ACTION_REFRESH_REGISTRATION))
            val work = OneTimeWorkRequestBuilder<TfaPushRegistrationWorker>()
                    .setConstraints(constrains)
                    .setInputData(data)
                    .build()
            return WorkManager.getInstance(context)
                    .enqueue(work)
                    .result
        }

        // Registers a newly paired device for the two-factor pushes.
        @JvmStatic
        fun register(context: Context, deviceId: String) {
            val constrains = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            // doWork skips registration when this device id is missing from the input data.
            val data = workDataOf(Pair(ACTION, ACTION_REGISTRATION),
                    Pair(KEY_DEVICE_ID, deviceId))
            val work = OneTimeWorkRequestBuilder<TfaPushRegistrationWorker>()
                    .setConstraints(constrains)
                    .setInputData(data)
                    .build()
            WorkManager.getInstance(context)
                    .enqueue(work)
        }

        @JvmStatic
        fun unregister(context: Context, deviceId: String) {
            val constrains = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val data = workDataOf(Pair(ACTION, ACTION_UNREGISTRATION),
                    Pair(KEY_DEVICE_ID, deviceId))
            val work = OneTimeWorkRequestBuilder<TfaPushRegistrationWorker>()
                    .setConstraints(constrains)
                    .setInputData(data)
                    .build()
            WorkManager.getInstance(context)
                    .enqueue(work)
        }

        // Runs synchronously on the caller's thread and makes two network calls, login-2fa-update
        // first and then login-2fa, each wrapped in doSynchronizedAction keyed by deviceId. Both
        // calls run even if the first fails, and the method returns true only if both succeed. A
        // null deviceId throws NullPointerException, and the current user is force-unwrapped
        // inside the lambdas.
        @JvmStatic
        fun unRegisterToPush(deviceId : String?): Boolean{
            val interactor = LoginApiInteractor()
            val sznUser = UserProvider.getUserProvider(Application.getAppContext()).currentUser
            val unRegistered2fa = SigningChallengeSerializator.doSynchronizedAction(deviceId!!,
                    { token -> unRegisterLogin2faUpdate(interactor, sznUser!!, token) }, false) as Boolean
            val unRegistened2faUpdate = SigningChallengeSerializator.doSynchronizedAction(deviceId!!,
                    { token -> unRegisterLogin2fa(interactor, sznUser!!, token) }, false) as Boolean
            return unRegistered2fa&&unRegistened2faUpdate
        }
    }

    /**
     * Makes sure the logged-in user has a TFA account entry before the update loop reads all
     * accounts. It returns early when nobody is logged in. Otherwise it fetches the user from the
     * server, and only a successful response adds an entry.
     */
    private fun addLoggedAccountToTfaAccountsIfAbsent() {
        val sznUserProvider = UserProvider.getUserProvider(Application.getAppContext())
        val sznUser = sznUserProvider.currentUser ?: return

        val tfaAccountManager = TfaAccountManager()
        if (tfaAccountManager.loadTfaAccountByUserId(sznUser.userId) == null) {
            val loginApiInteractor = LoginApiInteractor()
            // Used as an expression, so an exception becomes null and the check below treats a
            // thrown call and an unsuccessful response the same way; this method never throws on a
            // failed fetch.
            val getUserResponse = try {
                loginApiInteractor.obtainUser(sznUser, true)
            } catch (e: Exception) {
                if (ExceptionAnalyzer.isReloginRequired(e)) {
                    sendReloginEvent(sznUser.userId)
                }
                Timber.w(e)
                null
            }
            if (getUserResponse != null && getUserResponse.isSuccessful()) {
                val userProfile = sznUserProvider.profile.value
                if (userProfile != null) {
                    // The stored id comes from the server response's userId, and the name is empty
                    // when the profile has not loaded yet.
                    tfaAccountManager.addTfaAccount(
                            null,
                            userProfile.accountDisplayName,
                            getUserResponse.userId
                    )
                } else {
                    tfaAccountManager.addTfaAccount(null,
                            "",
                            getUserResponse.userId)
                }
            }
        }
    }

    /**
     * Called by doWork for both update actions; forceUpdate true skips the 24-hour expiry check so
     * that every account with a device id is registered again.
     */
    private fun onUpdateRegistrations(forceUpdate : Boolean) {
        addLoggedAccountToTfaAccountsIfAbsent()
        val array = tfaAccountManager.loadAllTfaAccounts()
        val tfaAccountIterator = array.iterator()
        // An explicit iterator lets remove() drop the entry from the loaded list during the loop,
        // and removeTfaAccount then drops it from the manager.
        while (tfaAccountIterator.hasNext()) {
            val tfaAccount = tfaAccountIterator.next()

            //VERIFY ACCOUT IS STILL VALID
            val sznUser = TfaUtils.obtainAccountForTfaAccount(applicationContext, tfaAccount)

            // An account that no longer resolves to a user is handled by whether it was paired:
            // with no device id it is deleted, and with one it is kept and a relogin event is
            // sent. Either way the device update and registration are skipped.
            if (sznUser == null) {
                if (TextUtils.isEmpty(tfaAccount.deviceId)) {
                    tfaAccountIterator.remove()
                    tfaAccountManager.removeTfaAccount(tfaAccount.userId)
                } else {
                    sendReloginEvent(tfaAccount.userId)
                }
                continue
            }

            //LOAD INFO AND UPDATE DEVICES
            try {
                // A failure here is only logged, plus a relogin event when required, and the
                // registration step below still runs for this account.
                tfaAccountManager.updateTfaAccountDevices(tfaAccount.userId)
            } catch (e: Exception) {
                if (ExceptionAnalyzer.isReloginRequired(e)) {
                    sendReloginEvent(tfaAccount.userId)
                }
                Timber.w(e)
            }

            //REGISTER IF EXPIRED OR FORCED
            if (!TextUtils.isEmpty(tfaAccount.deviceId)
                    && (forceUpdate || Utils.isExpired(tfaAccount.lastSuccessfulPushRegistrationInMillis, REGISTRATION_EXPIRATION_MS))) {
                registerToPushAndUpdateManager(tfaAccount.deviceId!!)
            }
        }
    }

    /**
     * Registers deviceId on login-2fa-update and then on login-2fa; doWork's token reaches each
     * lambda from doSynchronizedAction. Both calls run whatever the first result is, and the
     * method returns true only when both succeed.
     */
    private fun registerToPush(deviceId: String): Boolean {
        val interactor = LoginApiInteractor()
        val registeredUpdate = SigningChallengeSerializator.doSynchronizedAction(deviceId,
                { token -> registerLogin2faUpdate(interactor, deviceId, token) }, false) as Boolean
        val registered2fa = SigningChallengeSerializator.doSynchronizedAction(deviceId,
                { token -> registerLogin2fa(interactor, deviceId, token) }, false) as Boolean
        return registered2fa && registeredUpdate
    }

    /**
     * Only full success records a time, so a partial failure keeps the old timestamp and a later
     * update pass tries again once it has expired.
     */
    private fun registerToPushAndUpdateManager(deviceId: String) {
        val registered = registerToPush(deviceId)
        if (registered) {
            // Wall-clock milliseconds, the same unit the expiry check compares against.
            val time = Calendar.getInstance().timeInMillis
            tfaAccountManager.updateLastSuccessfulRegistrationToPushInMillis(deviceId, time)
        }
    }

    private fun sendReloginEvent(userId: Int) {
        // Tags the relogin event with the 2FA account manager name so that it targets the
        // two-factor account.
        Application.sendIccReloginEvent(userId, SbrowserAccountManager.SBROWSER_ACCOUNT_MANAGER_NAME_2FA,
                false)
    }

    private fun unRegisterToPushAndUpdateManager(deviceId: String?) {
        val unRegistered = unRegisterToPush(deviceId)
        if (unRegistered) {
            // A successful unregistration resets the stored registration time to 0.
            tfaAccountManager.updateLastSuccessfulRegistrationToPushInMillis(deviceId, 0L)
        }
    }


    /**
     * Missing Play Services or a missing action returns failure, which is not retried. Any other
     * run that reaches the when returns success, including an unknown action or a registration
     * with no device id. Handlers that get false from the API only leave timestamps unchanged.
     */
    override fun doWork(): Result {
        if (!PushUtils.checkPlayServices(applicationContext)) {
            return Result.failure() //do not reschedule task
        }

        val action = inputData.getString(ACTION)
        if (action == null) {
            return Result.failure()
        }
        when (action) {
            ACTION_UPDATE_REGISTRATION -> onUpdateRegistrations(false)
            ACTION_REFRESH_REGISTRATION -> onUpdateRegistrations(true)
            ACTION_UNREGISTRATION -> unRegisterToPushAndUpdateManager(inputData.getString(KEY_DEVICE_ID))
            ACTION_REGISTRATION -> inputData.getString(KEY_DEVICE_ID)?.let { registerToPushAndUpdateManager(it) }
        }
        return Result.success()
    }
}
