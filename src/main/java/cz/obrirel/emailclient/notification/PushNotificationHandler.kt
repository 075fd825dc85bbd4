/*
 * Handles an incoming push message by reading a numeric user id from its data, syncing every inbox
 * whose id matches it, then reporting receipt to the push server. Syncing blocks the calling
 * thread until the matching inboxes are found and sync requests are queued. The confirmation is
 * sent afterwards on a launched coroutine, so the caller does not wait for it. A bad user id stops
 * both steps. Errors from the confirmation are only logged.
 */
package cz.obrirel.emailclient.notification

import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.sync.AccountSyncParams
import cz.obrirel.emailclient.sync.DataSyncParams
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.utils.UiDispatchers
import cz.obrirel.kommons.kexts.logD
import cz.obrirel.kommons.kexts.logE
import cz.obrirel.okhttp.frpc.FrpcDecoder
import cz.obrirel.okhttp.frpc.FrpcObject
import cz.obrirel.okhttp.frpc.OkHttpFrpc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

class PushNotificationHandler(
    private val coroutineScope: CoroutineScope,
    private val syncController: ISyncController,
    private val inboxManager: IInboxManager,
    private val pushNotificationManager: IPushNotificationManager?,
    private val httpClient: OkHttpClient,
    private val repository: IEmailRepository,
) {
    companion object {
        @Suppress("HttpUrlsUsage")
        private const val PUSH_CONFIRMATION_URL = "https://push.service.example:443/RPC2"
    }

    fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A missing uid falls back to a value that fails parsing below, so it ends in the
        // NumberFormatException branch.
        val uid = remoteMessage.data["szn_uid"] ?: ""
        try {
            val userId = uid.toInt()
            // Reports a marker exception for every push with a valid id, so received pushes can be
            // counted in the error logger.
            ErrorLogger.logException(PushNotificationReceivedException())
            sync(userId)
            sendConfirmation(userId)
        } catch (@Suppress("SwallowedException") e: NumberFormatException) {
            logE("Error parsing userId: $e")
            ErrorLogger.logException(e)
        }
    }

    private fun sync(userId: Int) {
        val inboxesToSync = mutableListOf<Inbox>()
        // runBlocking holds the calling thread until the standard inboxes and all their shared
        // inboxes have been listed.
        runBlocking {
            inboxManager.getStandardInboxes().forEach { inbox ->
                if (userId == inbox.inboxId) {
                    inboxesToSync.add(inbox)
                }
                repository.listSharedInboxes(inbox).forEach { shared ->
                    if (shared.inboxId == userId) {
                        inboxesToSync.add(shared)
                    }
                }
            }
        }

        inboxesToSync.forEach { inbox ->
            syncController.saveLastPushToSyncTime(inbox, System.currentTimeMillis())
            val accountParams = AccountSyncParams(InboxIds(inbox.accountId, inbox.inboxId), true)
            val dataParams = DataSyncParams.syncMessages
            syncController.requestSync(accountParams, dataParams, "PushNotificationHandler")
        }
    }

    private fun sendConfirmation(userId: Int) {
        // With no manager or no token, no confirmation is sent.
        pushNotificationManager?.firebaseToken?.let { deviceToken ->
            val now = (System.currentTimeMillis() / 1000L).toInt()
            val rpcParams = hashMapOf<String, Any>(
                "rid" to userId.toString(),
                "service" to "email",
                "provider" to "gcm",
                "certificate" to "default",
                "deviceToken" to deviceToken,
                "count" to 1,
                "timeFrom" to now,
                "timeTo" to now,
            )

            // Runs on the injected scope so the caller returns at once; any failure is logged
            // inside the coroutine and not rethrown.
            coroutineScope.launch {
                try {
                    withContext(UiDispatchers.networkDataDispatcher) {
                        FirebasePerfOkHttpClient.execute(
                            httpClient.newCall(
                                OkHttpFrpc.call(PUSH_CONFIRMATION_URL, "notifyPushMessages2", rpcParams),
                            ),
                        ).use { response ->
                            response.body
                                ?.byteStream()?.let {
                                    // A null body skips the check without logging anything.
                                    checkConfirmationResult(FrpcDecoder.decode(it))
                                }
                        }
                    }
                } catch (e: Exception) {
                    logE(e.toString())
                    ErrorLogger.logException(e)
                }
            }
        }
    }

    /**
     * A status other than 200 is logged as an exception carrying the whole response; if reading
     * the status throws, the response only goes to the debug log.
     */
    private fun checkConfirmationResult(data: FrpcObject) {
        try {
            if (data.getLong("status") != 200L) {
                ErrorLogger.logException(Exception(data.toString()))
            }
        } catch (e: Exception) {
            logD(data.toString())
        }
    }
}
