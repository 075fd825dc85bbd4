/*
 * Fetches an image url through the call factory as a suspending request and wraps the successful
 * response body in a SourceResult for the image loader. createUrlResult builds the request with
 * the option headers and suspends until the enqueued call completes. It throws on non-success
 * responses and takes the mime type from getMimeType unless the caller supplies one.
 */
package cz.obrirel.emailclient.imgloading.coil.util

import android.webkit.MimeTypeMap

import coil.network.HttpException

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.emailclient.kexts.ContinuationCallback

import kotlinx.coroutines.suspendCancellableCoroutine

import unnamed.CallFactory
import unnamed.DataSource
import unnamed.ImageSource
import unnamed.Options
import unnamed.RequestBuilder
import unnamed.ResponseBody
import unnamed.SourceResult

suspend fun createUrlResult(
    callFactory: CallFactory,
    url: String,
    options: Options,
    mimeType: String? = null,
    dataSource: DataSource = DataSource.NETWORK
): SourceResult {
    // A blank url fails with IllegalStateException before any call is made.
    if (url.isBlank()) error("Can't open stream, url is empty")
    val call = callFactory
        .newCall(
            RequestBuilder().apply {
                url(url)
                headers(options.headers)
            }.build()
        )

    val response = run {
        suspendCancellableCoroutine { continuation ->
            val callback = ContinuationCallback(call, continuation)
            FirebasePerfOkHttpClient.enqueue(call, callback)
            // The callback also handles cancellation of the coroutine
            continuation.invokeOnCancellation(callback)
        }
    }

    if (!response.isSuccessful) {
        // The body is closed before throwing so the connection is released. A successful body
        // stays open because the returned ImageSource reads from it.
        response.body?.close()
        throw HttpException(response)
    }

    val dataSourceResult = run {
        val body = response.body ?: error("Null response body!")
        SourceResult(
            source = ImageSource(body.source(), options.context),
            mimeType = mimeType ?: getMimeType(url, body),
            dataSource = dataSource
        )
    }

    return dataSourceResult
}

fun getMimeType(url: String, body: ResponseBody): String? {
    val contentType = body.contentType()?.toString()
    // A missing or generic content type falls back to the type derived from the url's extension
    if (contentType == null || contentType.startsWith("text/plain")) {
        val ext = MimeTypeMap.getFileExtensionFromUrl(url)
        if (ext.isNotBlank()) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)?.let { return it }
        }
    }
    // Parameters are stripped, so "image/png; charset=binary" becomes "image/png". The result is
    // null when there is no content type and no extension match.
    return contentType?.substringBefore(';')
}
