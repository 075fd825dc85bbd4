/*
 * Downloads blob: URLs from a WebView in two steps joined by a JavaScript interface. download
 * rejects URLs that BlobInterface.canHandleUrl refuses, briefly enables file-URL access and runs
 * window.extractBlob with the quoted URL on the UI thread.
 * InternalBlobInterface.getBase64FromBlobData later receives a data URL string, parses its MIME
 * type and payload, decodes the bytes, stores them through FileManager and posts a notification
 * that opens the saved file. File access is switched off again both when the script call returns
 * and when the data arrives.
 */
package cz.obrirel.sbrowser.download

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper
import cz.obrirel.sbrowser.download.disk.FileManager
import cz.obrirel.sbrowser.panels.fragment.BlobInterface

import org.json.JSONObject

class BlobDownloader(private val context: Context) {

    /**
     * The URL is checked before any WebView setting changes, so an unsupported URL only shows the
     * failure toast and leaves file access as it was.
     */
    fun download(
        activeWebView: WebView,
        url: String,
        @Suppress("UNUSED_PARAMETER") linkUrl: String
    ) {
        if (!BlobInterface.canHandleUrl(url)) {
            Toast.makeText(context, R.string.download_failed_msg, Toast.LENGTH_LONG).show()
            return
        }

        activeWebView.settings.apply {
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
        }
        // JSONObject.quote wraps the URL in quotes and escapes it, so it enters the script as a JS
        // string literal; the callback turns file access off again once the script call returns.
        activeWebView.post {
            activeWebView.evaluateJavascript("window.extractBlob(${JSONObject.quote(url)});") {
                activeWebView.settings.apply {
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false
                }
            }
        }
    }

    class InternalBlobInterface(val webView: WebView) : BlobInterface(webView) {
        private val fileManager = FileManager()

        /**
         * Returns the text after the "base64," marker, e.g. "data:image/png;base64,AAAA" gives
         * "AAAA"; input without the marker gives null.
         */
        private fun cleanBlobString(base64Blob: String): String? {
            val split = base64Blob.split("base64,")
            return if (split.size < 2) null else split[1]
        }

        /**
         * Takes the text between "data:" and ";base64," and looks it up among MimeType.values() by
         * its mimeType field; "data:image/png;base64,AAAA" yields "image/png". A type with no
         * matching entry gives null, and so does input without "data:", because the index lookup
         * throws and the exception is caught.
         */
        private fun getMimeType(base64Blob: String): MimeType? = try {
            base64Blob.split("data:")[1]
                .split(";base64,")[0].let { mimeTypeString ->
                    MimeType.values().find { mimeType ->
                        mimeType.mimeType == mimeTypeString
                    }
                }
        } catch (e: Exception) {
            null
        }

        private fun saveFile(bs: ByteArray, mimeType: MimeType) {
            sendSuccessNotification(fileManager.saveFile(webView.context, bs, mimeType), mimeType)
        }

        /**
         * The view intent carries the content URI with a read grant, so the app that opens it can
         * read the file. Request code 1 with FLAG_CANCEL_CURRENT replaces the pending intent of
         * any earlier download, and FLAG_IMMUTABLE keeps the receiver from altering it.
         */
        private fun sendSuccessNotification(localUri: Uri, mimeType: MimeType) {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                setDataAndType(localUri, mimeType.mimeType)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                webView.context, 1, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE
            )

            // Only image types get a large icon decoded from the saved file; other types pass
            // null.
            val image = if (mimeType.isImageMimeType()) {
                fileManager.getImage(webView.context, localUri)
            } else {
                null
            }

            val generic =
                NotificationManagerHelper.getInstance().getGenericNotificationBuilder(null)
            val nameInNotification =
                Application.getAppContext().getString(R.string.download_default_filename)

            val notification = with(generic) {
                setLargeIcon(image)
                setContentTitle(nameInNotification)
                setContentText(nameInNotification)
                setContentIntent(pendingIntent)
                build()
            }
            (webView.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).let {
                // Cancelling and then re-posting under the same fixed id means each finished
                // download replaces the previous notification instead of adding another.
                val id = 1234509876
                it.cancel(id)
                it.notify(1234509876, notification)
            }
        }

        /**
         * The page calls this through the WebView's JavaScript bridge on a background thread, not
         * the UI thread, which is why the settings change is posted to the WebView. A string that
         * lacks a known MIME type or a base64 payload ends the call before anything is decoded or
         * written.
         */
        @JavascriptInterface
        override fun getBase64FromBlobData(base64Blob: String) {
            // File access was only needed while the blob was being read
            webView.post {
                webView.settings.apply {
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false
                }
            }
            val mimeType = getMimeType(base64Blob)
            val cleaned = cleanBlobString(base64Blob)
            if (mimeType == null || cleaned == null) {
                Toast.makeText(
                    webView.context,
                    R.string.download_failed_msg,
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            // The whole file is decoded into memory before saveFile writes it to Downloads and
            // posts the notification.
            val bs: ByteArray = Base64.decode(
                cleaned,
                Base64.DEFAULT
            )
            saveFile(bs, mimeType)
        }
    }
}
