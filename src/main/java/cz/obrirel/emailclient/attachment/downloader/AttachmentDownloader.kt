/*
 * Downloads attachments through the system DownloadManager into the public Downloads directory and
 * reports each result as a broadcast. downloadAttachment tracks the attachment under its key,
 * publishes a snapshot of the downloads in progress, fetches a download URL on the IO dispatcher,
 * enqueues the request and registers a DownloadStatusReceiver. The receiver's cleanup, a thrown
 * failure and a false answer from the download-manager check all end in onAttachmentDownloadEnd.
 * That method drops the key, republishes the snapshot and unregisters the receiver. The tracking
 * map is guarded by its own lock, and the state flow only ever receives copies of it.
 */
package cz.obrirel.emailclient.attachment.downloader

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.util.Log

import androidx.core.content.ContextCompat

import cz.obrirel.emailclient.core.jni.attachment.NAttachmentProvider
import cz.obrirel.emailclient.core.jni.common.requireData
import cz.obrirel.emailclient.core.jni.data.NAttachment
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.toNativeAccount
import cz.obrirel.emailclient.permission.PermissionManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

import androidx.appcompat.app.AppCompatActivity

class AttachmentDownloader(private val context: Context) {

    /**
     * Snapshot of attachmentsDownloading under the same keys; each change replaces the whole map,
     * so collectors receive a new value every time.
     */
    val attachmentDownloadsInProgress = MutableStateFlow<Map<String, NAttachment>>(emptyMap())
    /**
     * Downloads being tracked, keyed by the attachment key such as "42_3"; every read and write is
     * synchronized on this map.
     */
    private val attachmentsDownloading = hashMapOf<String, NAttachment>()
    /**
     * Registered completion receiver per attachment, keyed by the NAttachment object rather than
     * its key, so it can be unregistered when the download ends.
     */
    private val downloadReceivers = hashMapOf<NAttachment, BroadcastReceiver>()

    private suspend fun isWriteExternalStoragePermissionGranted(
        activity: Activity,
        permissionManager: PermissionManager
    ): Boolean {
        return true
    }

    /**
     * Failure broadcast: a false downloaded flag plus the attachment index and message id identify
     * the attachment; no URI extra is added.
     */
    private fun notifyAttachmentDownloadFail(attachment: NAttachment) {
        val intent = Intent(BROADCAST_ACTION_ATTACHMENT_SYNC).apply {
            putExtra(EXTRA_STATE, STATE_ATTACHMENT_DOWNLOAD_FAILED)
            putExtra(EXTRA_ATTACHMENT_DOWNLOADED, false)
            putExtra(EXTRA_ATTACHMENT_INDEX, attachment.number)
            putExtra(EXTRA_ATTACHMENT_MESSAGE_ID, attachment.messageRemoteId.toInt())
        }
        context.sendBroadcast(intent)
    }

    /**
     * Success broadcast carries the same identifying extras as the failure one, plus the local URI
     * the file was saved to.
     */
    private fun notifyAttachmentDownloadSuccess(attachment: NAttachment, uri: String) {
        val intent = Intent(BROADCAST_ACTION_ATTACHMENT_SYNC).apply {
            putExtra(EXTRA_STATE, STATE_ATTACHMENT_DOWNLOADED)
            putExtra(EXTRA_ATTACHMENT_DOWNLOADED, true)
            putExtra(EXTRA_ATTACHMENT_INDEX, attachment.number)
            putExtra(EXTRA_ATTACHMENT_MESSAGE_ID, attachment.messageRemoteId.toInt())
            putExtra(EXTRA_ATTACHMENT_URI, uri)
        }
        context.sendBroadcast(intent)
    }

    /**
     * Common end path: removes the key, republishes the snapshot and unregisters the receiver, all
     * under the map's lock.
     */
    private fun onAttachmentDownloadEnd(attachment: NAttachment) {
        synchronized(attachmentsDownloading) {
            attachmentsDownloading.remove(attachment.key)
            attachmentDownloadsInProgress.value = attachmentsDownloading.toMap()
            unregisterReceiverForHolder(attachment)
        }
    }

    /**
     * Keeps only the last path segment, so "docs/report.pdf" becomes "report.pdf"; a null, empty,
     * "." or ".." name falls back to the key, e.g. "42_3".
     */
    private fun destinationFileName(attachment: NAttachment): String {
        val name = attachment.filename.orEmpty().substringAfterLast('/')
        return if (name.isEmpty() || name == "." || name == "..") attachment.key else name
    }

    /**
     * Exceptions are swallowed, so calling this when no receiver is stored or registered for the
     * attachment has no effect.
     */
    private fun unregisterReceiverForHolder(attachment: NAttachment) {
        try {
            context.unregisterReceiver(downloadReceivers.remove(attachment))
        } catch (exception: Exception) {
            // Do nothing here
        }
    }

    suspend fun downloadAttachment(
        activity: AppCompatActivity,
        inbox: Inbox,
        attachment: NAttachment,
        permissionManager: PermissionManager,
        attachmentProvider: NAttachmentProvider
    ) {
        if (!isWriteExternalStoragePermissionGranted(activity, permissionManager)) {
            return
        }

        // Track the attachment as being downloaded and publish the new state.
        synchronized(attachmentsDownloading) {
            // Tracking starts before the URL is requested, so isDownloading is already true while
            // the lookup runs.
            attachmentsDownloading[attachment.key] = attachment
            attachmentDownloadsInProgress.value = attachmentsDownloading.toMap()
        }

        // Any failure ends the download and broadcasts the fail.
        try {
            // The provider call runs on the IO dispatcher, off the caller's thread.
            val trustedUrl = withContext(Dispatchers.IO) {
                attachmentProvider.getAttachmentDownloadUrl(inbox.toNativeAccount(), attachment).requireData()
            }
            // When requestIfNotEnabled returns false nothing is enqueued, and the attachment takes
            // the same end path as a failure.
            if (!DownloadManagerResolver.requestIfNotEnabled(activity)) {
                onAttachmentDownloadEnd(attachment)
                notifyAttachmentDownloadFail(attachment)
                return
            }

            val uri = Uri.parse(trustedUrl)

            // The file is saved in the public Downloads directory under destinationFileName, and
            // the system notification stays visible after completion.
            val request = DownloadManager.Request(uri)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    destinationFileName(attachment)
                )
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE)
                    as DownloadManager

            // DownloadStatusReceiver later queries by the id that enqueue returns.
            val downloadID = downloadManager.enqueue(request)

            val receiver = DownloadStatusReceiver(
                attachment, downloadID, trustedUrl!!, downloadManager
            )
            // Any earlier receiver for this attachment is dropped first, so a repeated call leaves
            // one registered receiver per attachment.
            unregisterReceiverForHolder(attachment)
            downloadReceivers[attachment] = receiver
            // The filter admits every download-complete broadcast; the receiver narrows the result
            // to its own id through a query.
            ContextCompat.registerReceiver(
                context,
                receiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                ContextCompat.RECEIVER_EXPORTED
            )
        } catch (t: Throwable) {
            // Any throwable from the lookup, enqueue or registration is caught here and ends
            // tracking with a failure broadcast.
            onAttachmentDownloadEnd(attachment)
            notifyAttachmentDownloadFail(attachment)
        }
    }

    /**
     * Checks by key under the same lock, so two attachment objects with equal message id and
     * number count as the same download.
     */
    fun isDownloading(attachment: NAttachment): Boolean {
        synchronized(attachmentsDownloading) {
            return attachmentsDownloading.containsKey(attachment.key)
        }
    }

    /**
     * Inner class: it uses the outer downloader's notify methods and cleanup.
     */
    inner class DownloadStatusReceiver(
        private val attachment: NAttachment,
        private val downloadId: Long,
        private val downloadUrl: String,
        private val downloadManager: DownloadManager
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.action)) {
                return
            }

            // The query is filtered to this receiver's own download id, whichever download the
            // broadcast was about.
            val query = DownloadManager.Query().apply { setFilterById(downloadId) }
            val cursor = downloadManager.query(query)
            // If the cursor has no row, no result broadcast is sent, but cleanup below still runs.
            if (cursor.moveToFirst()) {
                when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        val columnId = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        // A null local URI counts as a failure: the failure broadcast is sent and
                        // the URL is logged.
                        val uri = cursor.getString(columnId)
                        if (uri != null) {
                            // The attachment object is updated before the broadcast, so later
                            // readers of it see the local URI and the downloaded flag.
                            attachment.uri = uri
                            attachment.isDownloaded = true
                            notifyAttachmentDownloadSuccess(attachment, uri)
                        } else {
                            notifyAttachmentDownloadFail(attachment)
                            Log.e(
                                AttachmentDownloader::class.java.simpleName,
                                "Error downloading attachment: $downloadUrl"
                            )
                        }
                    }
                    DownloadManager.STATUS_FAILED -> {
                        notifyAttachmentDownloadFail(attachment)
                    }
                    else -> {
                        // Do nothing here
                    }
                }
            }
            // Cleanup runs for any status, including ones in the else branch, so after this
            // receiver's first broadcast the attachment is untracked and the receiver
            // unregistered.
            cursor.close()
            onAttachmentDownloadEnd(attachment)
        }
    }

    companion object {

        /**
         *  Action of the broadcasts about attachment download results.
         */
        const val BROADCAST_ACTION_ATTACHMENT_SYNC = "broadcastActionAttachmentSync"

        /**
         *  Extra that carries one of the STATE_* values.
         */
        const val EXTRA_STATE = "extraState"

        /**
         *  Marks the state of the broadcast.
         */
        const val STATE_ATTACHMENT_DOWNLOADED = "stateAttachmentDownloaded"

        /**
         *  Marks the state of the broadcast.
         */
        const val STATE_ATTACHMENT_DOWNLOAD_FAILED = "stateAttachmentDownloadFailed"

        /**
         * Extra that marks attachment index number in message for the downloaded attachment.
         */
        const val EXTRA_ATTACHMENT_INDEX = "emailAttachmentId"

        /**
         * Extra that marks the attachment success state
         */
        const val EXTRA_ATTACHMENT_DOWNLOADED = "emailAttachmentDownloaded"

        /**
         * Extra that marks attachment URI where the attachment was downloaded into
         */
        const val EXTRA_ATTACHMENT_URI = "emailAttachmentUri"

        /**
         * Extra that marks message ID for the downloaded attachment.
         */
        const val EXTRA_ATTACHMENT_MESSAGE_ID = "emailMessageId"

        /**
         * Returns the same value as the key extension below.
         */
        fun getAttachmentKey(attachment: NAttachment) = attachment.key

        /**
         * Joins the message remote id and the attachment number with an underscore: message 42,
         * attachment 3 gives "42_3".
         */
        val NAttachment.key get() = "${messageRemoteId}_${number}"
    }
}
