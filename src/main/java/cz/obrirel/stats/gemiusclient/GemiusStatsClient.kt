/*
 * Forwards analytics events from the app's statistics layer to the Gemius audience SDK.
 * Construction configures the SDK's process-wide singletons: app name and version, hit collector
 * host and script identifier. Each incoming event gets a name based on its subtype. It is then
 * sent as a full page view whose single extra parameter holds that name, with the event's params
 * flattened into a key=value string. Start and end notifications are sent the same way as plain
 * events, and onStop flushes the SDK's buffered hits.
 */
package cz.obrirel.stats.gemiusclient

import android.content.Context
import android.location.Location
import android.text.TextUtils

import com.gemius.sdk.Config
import com.gemius.sdk.audience.AudienceConfig
import com.gemius.sdk.audience.AudienceEvent
import com.gemius.sdk.audience.BaseEvent

import cz.obrirel.stats.ActionError
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.ActionImpress
import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.SznStatsClient
import cz.obrirel.stats.utils.Data

/**
 * The init block writes to SDK singletons, so creating another client replaces the previous
 * client's host and identifier settings.
 */
class GemiusStatsClient(context: Context,
                        identifier: String,
                        appName: String,
                        serverPrefix: String = GemiusConfig.HIT_PREFIX) : SznStatsClient {
    data class GemiusConfig(val identifier: String?,
                            val appName: String?,
                            val serverPrefix: String? = null) {
        companion object {
            public val HIT_PREFIX = "spir"
        }
    }

    /**
     * Keeps the application-wide context rather than the caller's context, which may be an
     * activity.
     */
    private val context = context.applicationContext
    private var gemiusConfig: GemiusConfig

    init {
        this.gemiusConfig = GemiusConfig(identifier, appName, serverPrefix)
        val version = SznStats.appVersion
        Config.setAppInfo(gemiusConfig.appName, version)
        AudienceConfig.getSingleton().setHitCollectorHost("https://" + gemiusConfig.serverPrefix + ".hit.gemius.pl")
        AudienceConfig.getSingleton().setScriptIdentifier(gemiusConfig.identifier)
    }

    override fun logEvent(event: SznBaseEvent, forceSend: Boolean) {
        // Event subtypes other than these three match no branch and send nothing.
        if (event is ActionImpress) {
            logEvent("impress_" + event.view, event.params)
        } else if (event is ActionEvent) {
            logEvent((event).action, event.params)
        } else if (event is ActionError) {
            val error = event as ActionError
            // Null or empty stack traces are skipped, so such errors are sent with only their
            // existing params.
            if (!TextUtils.isEmpty(error.stackTrace)) {
                event.addParam("stack_trace", error.stackTrace)
            }
            logEvent("error", event.params)
        }
    }

    /**
     * Log event to Gemius
     *
     * @param event  event to log
     * @param params additional parameters
     */
    private fun logEvent(event: String, params: Data) {
        val audienceEvent = AudienceEvent(context)
        audienceEvent.setEventType(BaseEvent.EventType.FULL_PAGEVIEW)
        // The event name becomes the parameter key, and the flattened params become its value.
        audienceEvent.addExtraParameter(event, convertMap(params))
        audienceEvent.sendEvent()
    }


    /**
     * Convert map to string for Gemius service
     *
     * @return string representation of data. Format: key1=value1&key2=value2
     */
    private fun convertMap(origMap: Map<String, *>): String {
        val sb = StringBuilder()
        // Null values are dropped, so {a=1, b=null, c=x} gives "a=1&c=x", and an empty map gives
        // an empty string.
        for ((key, valueObj) in origMap.entries) {
            if (valueObj == null) {
                continue
            }
            val value = valueObj.toString()
            sb.append(key).append("=").append(value).append("&")
        }
        var result = sb.toString()
        // Removes the trailing & left by the loop; this is skipped when nothing was appended.
        if (result.length > 0) {
            result = result.substring(0, result.length - 1)
        }
        return result
    }

    override fun logEventEnd(event: SznBaseEvent) {
        logEvent(event, false)
    }

    override fun logEventStart(event: SznBaseEvent) {
        logEvent(event, false)
    }

    override fun onLocationChanged(location: Location?) {
        super.onLocationChanged(location)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // A RuntimeException from the flush is printed and swallowed, so onStop does not throw it.
        try {
            AudienceEvent.flushBuffer(true)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

    }
}
