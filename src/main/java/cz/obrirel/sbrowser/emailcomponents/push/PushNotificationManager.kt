/*
 * Gets the Firebase messaging token and makes sure the push server has it for every signed-in user
 * and every shared inbox. checkRegistrations asks Firebase for the token and stores the token and
 * the outcome in PushNotificationPreferences. It then passes a non-empty token to a coroutine on a
 * single-thread dispatcher. For each target, ensureRegistration compares the token with the one
 * stored per account and calls registerTarget only when the token differs or a day has passed. A
 * successful server call stores the token and the current time, so later checks skip that account
 * until the refresh period ends.
 */
package cz.obrirel.sbrowser.emailcomponents.push

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.notification.FirebaseTokenResultState
import cz.obrirel.emailclient.notification.IPushNotificationManager
import cz.obrirel.emailclient.notification.PushNotificationRegistrationInfo
import cz.obrirel.emailclient.notification.SznPushServer
import cz.obrirel.sbrowser.logging.Timber
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushNotificationManager(
    context: Context,
    private val accountManager: IAccountManager,
    private val sznPushServer: SznPushServer
) : IPushNotificationManager {
    companion object {
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; it is an Int, compared against a Long
         * difference of milliseconds.
         */
        private const val REGISTRATION_REFRESH = 24 * 60 * 60 * 1000
    }

    /**
     * checkTokenRegistration coroutines start on this one thread, so their loops do not run in
     * parallel, though they can interleave while suspended in registerTarget.
     */
    private val dispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val preferences = PushNotificationPreferences(context)

    private fun checkTokenRegistration(firebaseToken: String) = GlobalScope.launch(dispatcher) {
        // An empty token ends the job before any target is read or registered.
        if (firebaseToken.isEmpty()) return@launch

        for (user in accountManager.getSignedUsers()) {
            val targetIds = InboxIds(user.userId, user.userId)
            ensureRegistration(targetIds, user, firebaseToken)
        }

        // Register shared inboxes
        for (inbox in EmailClientApplication.inboxNotifier.sharedInboxes.value.values.flatten()) {
            // Wraps the shared inbox in a SznUser so its registration info is stored and read
            // under the same per-account key scheme as a signed-in user.
            val account = SznUser(inbox.inboxEmail, inbox.inboxId)
            ensureRegistration(inbox, account, firebaseToken)
        }
    }

    private suspend fun ensureRegistration(targetIds: InboxIds, account: SznUser, firebaseToken: String) {
        Timber.d("Checking token registration for user: ${account.userId}")
        val registrationInfo = preferences.getTokenRegistrationInfo(account)
        val now = System.currentTimeMillis()
        // Example: same token registered 10 hours ago returns early; registered 25 hours ago falls
        // through to re-register; a stored empty token never matches a real one, so it takes the
        // else branch.
        if (firebaseToken == registrationInfo.registeredToken) {
            if (now - registrationInfo.registrationTime < REGISTRATION_REFRESH) {
                Timber.d("Firebase token is already registered for user: ${account.userId}, tokens: $firebaseToken == ${registrationInfo.registeredToken}")
                return
            }
            Timber.d("Registration refresh required for user: ${account.userId}")
        } else {
            Timber.d("(${account.userId}) Firebase token is not registered - $firebaseToken != ${registrationInfo.registeredToken}")
        }

        registerTarget(targetIds, account, firebaseToken)
    }

    private suspend fun registerTarget(targetIds: InboxIds, account: SznUser, firebaseToken: String) {
        // The server call runs on the IO pool, and the stored registration info is written back on
        // the main thread.
        withContext(Dispatchers.IO) {
            val targetId = EmailClientApplication.getInstanceId()
            try {
                val result = sznPushServer.register(
                    targetIds,
                    targetId, //instance id
                    firebaseToken,
                    "sbrowser.default"
                )

                if (result) {

                    withContext(Dispatchers.Main) {
                        Timber.d("Registered token $firebaseToken for id: ${EmailClientApplication.getInstanceId()}, user: ${account.userId}")
                        // Only this success path updates the stored info; a false result or an
                        // exception leaves the old values, so the next check tries again.
                        preferences.setTokenRegistrationInfo(account, firebaseToken, System.currentTimeMillis())
                    }


                } else {
                    Timber.d("Failed to register token $firebaseToken for id: ${EmailClientApplication.getInstanceId()}, user: ${account.userId} ")
                }
            } catch (e: Exception) {
                // Exceptions are logged and swallowed, so the calling loop goes on to the next
                // target.
                Timber.d(e.toString())
            }
        }
    }

    override fun checkRegistrations() {
        // Task listeners added without an executor run on the main thread, so the preference
        // writes below happen there.
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if (!it.isSuccessful) {
                // On failure only the state changes, and the previously stored token stays as it
                // was.
                preferences.firebaseTokenResultState = FirebaseTokenResultState.Failure
                return@addOnCompleteListener
            }

            preferences.firebaseTokenResultState = FirebaseTokenResultState.Success
            // Get new Instance ID token
            val firebaseToken = it.result.toString()
            preferences.firebaseToken = firebaseToken

            if (firebaseToken.isNotEmpty()) {
                checkTokenRegistration(firebaseToken)
            } else {
                Timber.d("Bad instance id: $firebaseToken!!")
            }
        }
    }

    override val firebaseToken: String
        get() = preferences.firebaseToken

    /**
     * Builds a snapshot from stored values only, without contacting Firebase or the push server.
     */
    override suspend fun getRegistrationInfo(inbox: Inbox): PushNotificationRegistrationInfo {
        return PushNotificationRegistrationInfo(
            inbox.account.accountName,
            accountManager.isUserSignedIn(inbox.account),
            preferences.getTokenRegistrationInfo(inbox.account),
            preferences.firebaseToken,
            preferences.firebaseTokenResultState
        )
    }
}
