/*
 * Computes two user-agent strings when the file is first loaded, the backend one and the WebView
 * one. It also adds a URL extension that opens a Firebase-instrumented HttpURLConnection with the
 * given user agent, defaulting to the backend one.
 */
package cz.obrirel.sbrowser.common.network

import com.google.firebase.perf.network.FirebasePerfUrlConnection

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.browser.BrowserSettings

import java.net.HttpURLConnection
import java.net.URL

val UA_BE = OkHttpClientFactory.getUserAgentHeader()
val UA_WEBVIEW = BrowserSettings.getUserAgent(Application.getAppContext(), null, false)

@JvmOverloads
fun URL.openConnectionWithUA(ua: String = UA_BE): HttpURLConnection {

    val connection = FirebasePerfUrlConnection.instrument(openConnection()) as HttpURLConnection
    connection.addRequestProperty("User-Agent", ua)

    return connection
}
