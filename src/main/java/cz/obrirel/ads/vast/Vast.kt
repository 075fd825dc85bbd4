package cz.obrirel.ads.vast

import cz.obrirel.ads.utils.Log
import cz.obrirel.ads.vast.model.VastTagModel
import kotlin.text.Charsets
import unnamed.cnd
import unnamed.end
import unnamed.fv4
import unnamed.hv4
import unnamed.mu4
import unnamed.tu4
import unnamed.ws5

object Vast {
    private var debugLoggingEnabled = false
    suspend fun parseFromUri(uri: String): VastTagModel? {
        return try {
            debugLog(this::parseFromXml, "Will parse from uri $uri ....")
            val client = VastUtils.client
            val requestBuilder = VastUtils.requestBuilder
            val request = mu4()
            cnd.i(request, uri)
            requestBuilder(request)
            val httpResponse: tu4 = hv4(request, client).b(fv4(2, 0, null))
            // Any value outside 200..299 returns null before the body is read or parsed.
            if (httpResponse.e().a !in 200..299) {
                return null
            }
            val responseString = end.a(httpResponse, Charsets.UTF_8)
            debugLog(this::parseFromUri, httpResponse.e(), responseString)
            val xmlInput = end.a(httpResponse, Charsets.UTF_8)

            parseInternal(xmlInput)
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
            // A null parser result casts to null, and any other non-VastTagModel result throws and
            // is caught here, so this returns only a model or null.
            VastParser.parseForVastNode(xmlString, null, 0) as VastTagModel?
        } catch (e: Exception) {
            debugLog(this::parseInternal, e.message)
            e.printStackTrace()
            null
        }
    }

    // Logs under the name of the given function as tag.
    internal fun debugLog(func: ws5, vararg loggingData: Any?) {
        if (debugLoggingEnabled) {
            // Each argument is joined onto its own line, and null arguments print as "null".
            Log.d(func.name, loggingData.joinToString("\n"))
        }
    }
    internal fun debugLog(tag: String, vararg loggingData: Any?) {
        if (debugLoggingEnabled) {
            Log.d(tag, loggingData.joinToString("\n"))
        }
    }

    fun enableDebugLog() {
        debugLoggingEnabled = true
        // Logged after the flag is set, so this message is always emitted. Nothing here turns
        // logging off again.
        debugLog(this::enableDebugLog, "Debug logging successfully enabled")
    }
}
