/*
 * Fetches or takes VAST XML and turns it into a VastTagModel, returning null instead of throwing
 * on any failure except coroutine cancellation. parseFromUri and parseFromXml both end in
 * parseInternal, which hands the text to VastParser at depth 0 with no parent. Debug output goes
 * through one shared flag that enableDebugLog turns on.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.utils.Log
import cz.obrirel.ads.vast.model.VastTagModel
import kotlin.text.Charsets
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import kotlin.reflect.KFunction
import kotlin.coroutines.cancellation.CancellationException

object Vast {
    private var debugLoggingEnabled = false
    suspend fun parseFromUri(uri: String): VastTagModel? {
        return try {
            debugLog(this::parseFromUri, "Will parse from uri $uri ....")
            val client = VastUtils.client
            val requestBuilder = VastUtils.requestBuilder
            val request = HttpRequestBuilder()
            request.url(uri)
            // The shared builder runs after the URL is set, so it can add headers or even replace
            // the URL.
            requestBuilder(request)
            val httpResponse: HttpResponse = HttpStatement(request, client).execute()
            // Any non-2xx status, such as 404, gives null without reading the body.
            if (httpResponse.status.value !in 200..299) {
                return null
            }
            val responseString = httpResponse.bodyAsText(Charsets.UTF_8)
            debugLog(this::parseFromUri, httpResponse.status, responseString)
            val xmlInput = httpResponse.bodyAsText(Charsets.UTF_8)

            parseInternal(xmlInput)
        }catch (e: CancellationException) {
            throw e
        }catch (e: Exception) {
            debugLog(this::parseFromUri, e.message)
            e.printStackTrace()
            null
        }
    }

    suspend fun parseFromXml(xmlString: String?): VastTagModel? {
        return try{
            debugLog(this::parseFromXml, "Will parse from XML ....")
            return parseInternal(xmlString)
        }catch (e: CancellationException) {
            throw e
        }catch (e: Exception) {
            debugLog(this::parseFromXml, e.message)
            e.printStackTrace()
            null
        }
    }

    internal suspend fun parseInternal(xmlString: String?): VastTagModel?{
        if (xmlString == null) {
            debugLog(this::parseInternal, "Input XML is null")
            return null
        }
        return try {
            debugLog(this::parseInternal, "Input XML: \n $xmlString")
            // If the parser returns some other type, the cast throws ClassCastException, which the
            // catch below turns into null.
            VastParser.parseForVastNode(xmlString, null, 0) as VastTagModel?
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            debugLog(this::parseInternal, e.message)
            e.printStackTrace()
            null
        }
    }

    // Logs under the name of the given function as tag.
    internal fun debugLog(func: KFunction<*>, vararg loggingData: Any?) {
        if (debugLoggingEnabled) {
            // Each argument goes on its own line, so a status and a body give two lines under one
            // tag.
            Log.d(func.name, loggingData.joinToString("\n"))
        }
    }
    internal fun debugLog(tag: String, vararg loggingData: Any?) {
        if (debugLoggingEnabled) {
            Log.d(tag, loggingData.joinToString("\n"))
        }
    }

    fun enableDebugLog() {
        // The flag is set before logging so that this confirmation passes the check.
        debugLoggingEnabled = true
        debugLog(this::enableDebugLog, "Debug logging successfully enabled")
    }
}
