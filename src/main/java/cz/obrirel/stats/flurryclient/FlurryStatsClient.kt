/*
 * Adapts the app's SznStatsClient calls to an analytics session reached through EA2.a(). onStart
 * sets flags, uses the device type as the user id and hands the application context and API key to
 * EA2.a().b. onStop removes that context's session from the agent's map and calls k on it. Event
 * calls map each event type to a string id, convert its params to strings and pass them to the
 * current session's h or g. If EA2.a().i() returns null, the event is dropped without error.
 */
package cz.obrirel.stats.flurryclient

import android.content.Context
import android.text.TextUtils
import cz.obrirel.stats.ActionError
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.ActionImpress
import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.SznStatsClient
import cz.obrirel.stats.utils.Data
import java.util.WeakHashMap
import unnamed.CA2
import unnamed.EA2
import unnamed.IA2
import unnamed.M53
import unnamed.R53
import unnamed.qA2

class FlurryStatsClient(context: Context, private val apiKey: String) : SznStatsClient {
    private val context: Context

    /**
     * Keeps only the application context, so the client holds no activity, and onStop removes the
     * same key that onStart passed in.
     */
    init {
        this.context = context.applicationContext
    }

    /**
     * Stores the flag under the ReportLocation key through IA2.a().n.
     */
    fun setLocationReportEnabled(enabled: Boolean) {
        IA2.a().n(enabled, "ReportLocation")
    }

    override fun onStart() {
        // Only loads the AsyncTask class; if it is missing, the stack trace is printed and start
        // continues.
        try {
            Class.forName("android.os.AsyncTask")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        M53.a = false
        IA2.a().n(true, "LogEvents")
        // The device type, after R53.a, becomes UserId; a null device type skips that and passes a
        // message to M53.f instead.
        val deviceType = SznStats.deviceInfo.deviceType
        if (deviceType == null) {
            M53.f("String userId passed to setUserId was null.")
        } else {
            IA2.a().n(R53.a(deviceType), "UserId")
        }
        val context = this.context
        val apiKey = this.apiKey
        // An empty apiKey throws before EA2.a().b is called, while anything that call throws goes
        // to M53.c and is not rethrown.
        if (context == null) {
            throw NullPointerException("Null context")
        } else if (apiKey.length == 0) {
            throw IllegalArgumentException("Api key not specified")
        } else {
            try {
                EA2.a().b(context, apiKey)
            } catch (e: Throwable) {
                M53.c("", e)
            }
        }
    }

    override fun onStop() {
        val context = this.context
        if (context == null) {
            throw NullPointerException("Null context")
        } else {
            try {
                val agent = EA2.a()
                // Locks the agent so that removing the session from its weak map and ending it
                // cannot interleave with other code synchronized on the same agent.
                synchronized (agent) {
                    val session = (agent.b as WeakHashMap<Any, Any>).remove(context) as CA2?
                    if (session == null) {
                        M53.d(5,"Session cannot be ended, session not found for context: $context" )
                    } else {
                        session.k(context)
                    }
                }
            } catch (e: Throwable) {
                M53.c("", e)
            }
        }
    }

    /**
     * Untimed variant; logEventStart shares logEventIntern with timed set to true.
     */
    override fun logEvent(event: SznBaseEvent, forceSend: Boolean) {
        logEventIntern(event, false)
    }

    override fun logEventStart(event: SznBaseEvent) {
        logEventIntern(event, true)
    }

    /**
     * Uses the same id mapping as logEventIntern so an end matches its start: an ActionImpress
     * with view home ends impress_home. Other event types are ignored.
     */
    override fun logEventEnd(event: SznBaseEvent) {
        val eventId: String?
        if (event is ActionImpress) {
            eventId = "impress_" + event.view
            logEventEnd(eventId, event.params)
        } else if (event is ActionEvent) {
            eventId = event.action
            logEventEnd(eventId, event.params)
        } else if (event is ActionError) {
            eventId = "error"
            val stacktrace = event.stackTrace
            if (!TextUtils.isEmpty(stacktrace)) {
                event.addParam("stack_trace", stacktrace)
            }
            logEventEnd(eventId, event.params)
        }
    }

    /**
     * Both branches run qA2.b() and then pass event and timed to the current session's h; params
     * become a string map only when non-empty, otherwise null is passed.
     */
    private fun logEvent(event: String?, params: Data?, timed: Boolean) {
        if (params != null && !params.isEmpty()) {
            val map = this.convertMap(params)
            if (event == null) {
                M53.f("String eventId passed to logEvent was null.")
            } else if (map == null) {
                M53.f("String parameters passed to logEvent was null.")
            } else {
                try {
                    qA2.b()
                    val session = EA2.a().i()
                    if (session != null) {
                        session.h(event, timed, map)
                    }
                } catch (e: Throwable) {
                    M53.c("Failed to log event: " + event, e)
                }
            }
        } else if (event == null) {
            M53.f("String eventId passed to logEvent was null.")
        } else {
            try {
                qA2.b()
                val session = EA2.a().i()
                if (session != null) {
                    session.h(event, timed, null as Map<String, String>?)
                }
            } catch (e: Throwable) {
                M53.c("Failed to log event: " + event, e)
            }
        }
    }

    /**
     * Ending counterpart of logEvent, with the same null and empty handling, calling the session's
     * g without a timed flag.
     */
    private fun logEventEnd(event: String?, params: Data) {
        if (!params.isEmpty()) {
            val map = this.convertMap(params)
            if (event == null) {
                M53.f("String eventId passed to endTimedEvent was null.")
            } else if (map == null) {
                M53.f("String eventId passed to endTimedEvent was null.")
            } else {
                try {
                    qA2.b()
                    val session = EA2.a().i()
                    if (session != null) {
                        session.g(event, map)
                    }
                } catch (e: Throwable) {
                    M53.c("Failed to signify the end of event: " + event, e)
                }
            }
        } else if (event == null) {
            M53.f("String eventId passed to endTimedEvent was null.")
        } else {
            try {
                qA2.b()
                val session = EA2.a().i()
                if (session != null) {
                    session.g(event, null as Map<String, String>?)
                }
            } catch (e: Throwable) {
                M53.c("Failed to signify the end of event: " + event, e)
            }
        }
    }

    /**
     * Turns each value into its toString form, so a null value becomes the text null: {count=3,
     * ref=null} gives {count="3", ref="null"}.
     */
    private fun convertMap(origMap: Map<String, Any?>): Map<String, String> {
        val map = HashMap<String, String>()
        val iterator = origMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next() as Map.Entry<String, Any?>
            map[entry.key] = entry.value.toString()
        }
        return map
    }

    /**
     * Chooses the id by type: ActionImpress gives impress_ plus its view, ActionEvent its action,
     * ActionError the fixed id error; any other SznBaseEvent is not logged.
     */
    private fun logEventIntern(event: SznBaseEvent, timed: Boolean) {
        val action: String?
        if (event is ActionImpress) {
            action = "impress_" + event.view
            logEvent(action, event.params, timed)
        } else if (event is ActionEvent) {
            action = event.action
            logEvent(action, event.params, timed)
        } else if (event is ActionError) {
            action = "error"
            val stackTrace = event.stackTrace
            // The stack trace is added only when non-empty and is written into the event's own
            // params, so the event keeps it afterwards.
            if (!TextUtils.isEmpty(stackTrace)) {
                event.addParam("stack_trace", stackTrace)
            }
            logEvent(action, event.params, timed)
        }
    }

}
