/*
 * Turns a VAST XML document, either downloaded over HTTP or passed in as a string, into a
 * VastTagModel, and returns null instead of throwing when that fails. Both public parse methods
 * pass the XML to parseInternal, which calls VastParser.parseForVastNode. Debug output goes
 * through two debugLog overloads that check one shared flag. Only enableDebugLog sets that flag,
 * so logging stays silent until it is called.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.VastTagModel
import cz.obrirel.vast.util.Log
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.KFunction

object Vast {
    /**
     * Lives in the singleton, so it is process-wide, and no shown code resets it to false.
     */
    private var debugLoggingEnabled = false

    /**
     * Uses the referenced function's name as the log tag and writes each data item on its own
     * line.
     */
    internal fun debugLog(func: KFunction<*>, vararg loggingData: Any?) {
        if (debugLoggingEnabled) {
            Log.d(func.name, loggingData.joinToString("\n"))
        }
    }

    internal fun debugLog(tag: String, vararg loggingData: Any?) {
        if (debugLoggingEnabled) {
            Log.d(tag, loggingData.joinToString("\n"))
        }
    }

    private suspend fun parseInternal(xmlString: String?): VastTagModel? {
        if (xmlString == null) {
            debugLog(::parseInternal, "Input XML is null")

            return null
        }

        return try {
            debugLog(::parseInternal, "Input XML: \n $xmlString")

            VastParser.parseForVastNode(xmlString, null, 0)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            debugLog(::parseInternal, e.message)

            e.printStackTrace()

            null
        }
    }

    fun enableDebugLog() {
        debugLoggingEnabled = true

        debugLog(::enableDebugLog, "Debug logging successfully enabled")
    }

    /**
     * Parse the VAST tag downloaded from the given URI.
     * Returns null when the response status is not 2xx or when parsing fails.
     */
    suspend fun parseFromUri(uri: String): VastTagModel? {
        return try {
            debugLog(::parseFromUri, "Will parse from uri $uri ....")

            // Reuses the client held by VastUtils rather than building one per call.
            val client = VastUtils.client
            val builder = HttpRequestBuilder()
            builder.url(uri)
            val response: HttpResponse = HttpStatement(builder, client).execute()

            // A status of 204 falls in the range and its body is parsed, while 301 or 404 return
            // null without reading the body.
            when (response.status.value) {
                in 200..299 -> {
                    debugLog(::parseFromUri, response.status, response.bodyAsText())

                    parseInternal(response.bodyAsText())
                }
                else -> {
                    null
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            debugLog(::parseFromUri, e.message)

            e.printStackTrace()

            null
        }
    }

    /**
     * Parse the VAST tag from a XML string.
     * Returns null when parsing fails.
     */
    suspend fun parseFromXml(xmlString: String): VastTagModel? {
        return try {
            debugLog(::parseFromXml, "Will parse from XML ....")

            parseInternal(xmlString)
        } catch (e: Exception) {
            debugLog(::parseFromXml, e.message)

            e.printStackTrace()

            null
        }
    }
}
