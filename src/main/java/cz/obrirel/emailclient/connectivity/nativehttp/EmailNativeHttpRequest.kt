/*
 * Lets a file URI be sent as the body of a retrying OkHttp request by wrapping it, with the stored
 * context, in FileUriData, which opens either a content URI or a plain file path.
 */
package cz.obrirel.emailclient.connectivity.nativehttp

import android.content.Context

import cz.obrirel.androidnativekit.http.IHttpRequestCallbacks
import cz.obrirel.androidnativekit.http.RetryableOkHttpRequest
import cz.obrirel.androidnativekit.http.debug.INetworkStatsLogger

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient

class EmailNativeHttpRequest(
    private val context: Context,
    httpClient: OkHttpClient,
    scope: CoroutineScope,
    networkStatsLogger: INetworkStatsLogger?,
    callbacks: IHttpRequestCallbacks,
    retryConfig: RetryableOkHttpRequest.RetryConfig,
) : RetryableOkHttpRequest(httpClient, scope, networkStatsLogger, callbacks, retryConfig) {

    override fun sendAsync(fileUri: String) {
        // Labels the file body as raw bytes, whatever the file's real type is.
        setRequestHeader("content-type", "application/octet-stream")
        sendAsync(FileUriData(context, fileUri))
    }
}
