/*
 * Forwards stats events to Firebase Analytics. Each event first passes through eventMapper, which
 * may replace it or drop it by returning null; its type then picks the Firebase event name, and
 * its params are copied into a Bundle. The private logEvent sends at most MAX_PARAMS entries, and
 * typedToBundle trims names and string values to their length limits. Start and end calls log the
 * event just as logEvent does.
 */
package cz.obrirel.stats.firebaseclient

import android.location.Location
import android.os.Bundle
import android.text.TextUtils

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics

import cz.obrirel.stats.ActionError
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.ActionImpress
import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznStatsClient
import cz.obrirel.stats.utils.Data

/**
 * SznStatsClient implementation for Firebase Analytics
 */
class FirebaseStatsClient(
        var eventMapper: (SznBaseEvent) -> SznBaseEvent? = { it }
) : SznStatsClient {
    
    private var firebaseAnalytics: FirebaseAnalytics

    init {
        firebaseAnalytics = Firebase.analytics
    }

    private fun typedToBundle(hit: Bundle, key: String, value: Any?) {
        // Names are cut to 40 characters, then every non-word character becomes an underscore, so
        // "user-id" is sent as "user_id".
        val paramName = key.substring(0, if (key.length > MAX_PARAM_NAME_LENGTH) MAX_PARAM_NAME_LENGTH else key.length).replace("\\W".toRegex(), "_")
        when (value) {
            is String -> hit.putString(paramName, value.substring(0, if (value.length > MAX_PARAM_VALUE_LENGTH) MAX_PARAM_VALUE_LENGTH else value.length))
            is Long -> hit.putLong(paramName, value)
            is Int -> hit.putInt(paramName, value)
            is Double -> hit.putDouble(paramName, value)
            is Float -> hit.putFloat(paramName, value)
            is Boolean -> hit.putBoolean(paramName, value)
            else -> {
                // A null value is stored as an empty string; any other unlisted type is stored as
                // its toString text, cut to 100 characters.
                val data = value?.toString() ?: ""
                hit.putString(paramName, data.substring(0, if (data.length > MAX_PARAM_VALUE_LENGTH) MAX_PARAM_VALUE_LENGTH else data.length))
            }
        }
    }

    override fun logEvent(event: SznBaseEvent, forceSend: Boolean) {
        // A null from the mapper drops the event, and an event of any type not matched below is
        // not sent.
        val event = eventMapper(event) ?: return
        when (event) {
            is ActionImpress -> logEvent("impress_" + event.view, event.params)
            is ActionEvent -> logEvent(event.action, event.params)
            is ActionError -> {
                if (!TextUtils.isEmpty(event.stackTrace))
                    // The stack trace is sent as an ordinary param, so the same count and length
                    // limits apply to it.
                    event.addParam("stack_trace", event.stackTrace)
                logEvent("error", event.params)
            }
        }
    }

    override fun logEventStart(event: SznBaseEvent) {
        logEvent(event, false)
    }

    override fun logEventEnd(event: SznBaseEvent) {
        logEvent(event, false)
    }

    private fun logEvent(event: String, params: Data) {
        val sorted = params.entries

        firebaseAnalytics.logEvent(event,
                Bundle().apply {
                    // Only the first MAX_PARAMS entries, in the map's iteration order, are sent;
                    // the rest are dropped.
                    sorted.take(MAX_PARAMS).forEach {
                        typedToBundle(this, it.key, it.value)
                    }
                })
    }

    companion object{
        private const val MAX_PARAMS = 25

        private const val MAX_PARAM_NAME_LENGTH = 40
        private const val MAX_PARAM_VALUE_LENGTH = 100
    }
}
