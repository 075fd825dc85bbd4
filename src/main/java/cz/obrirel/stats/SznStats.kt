/*
 * Process-wide front to one lazily created SznStatsCore, which withClients builds from the
 * application context, a config, clients and a coroutine scope. Later withClients calls return
 * that same core and ignore their new arguments. Properties and logging methods hand off to the
 * core. Before it exists, deviceInfo, sid and config throw, other getters return fixed defaults,
 * and setters and log calls do nothing. The logEvent, logError and logImpress helpers build an
 * event through SznEvent, run the optional setup lambda on it, then send it with forceSend false.
 */
package cz.obrirel.stats

import android.app.Application
import android.content.Context
import android.location.Location
import cz.obrirel.stats.core.DeviceInfo
import cz.obrirel.stats.core.SznStatsCore
import cz.obrirel.stats.gsid.SID
import cz.obrirel.stats.gsid.SIDListener
import androidx.annotation.Keep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

@Suppress("unused")
object SznStats {

    /**
     * Assigned only inside the synchronized block of the private withClients, and stays null until
     * then.
     */
    private var instance: SznStatsCore? = null

    const val PARTNER_ID_EMPTY: Int = -1

    /**
     * Throws RuntimeException rather than returning a default when no core exists yet.
     */
    val deviceInfo: DeviceInfo
        get() = instance?.deviceInfo ?: throw RuntimeException("SznStats not initialized!")

    val installId: String?
        get() = instance?.installId ?: ""

    val sid: SID
        get() = instance?.sid ?: throw RuntimeException("SznStats not initialized!")

    var partnerId: Int
        get() = instance?.partnerId ?: PARTNER_ID_EMPTY
        set(value) = instance.let {
            it?.setPartnerId(value)
        }

    @get:Keep
    var rusId: Long?
        get() = instance?.rusId
        set(value) = instance.let {
            it?.rusId = value
        }

    var said: String?
        get() = instance?.said
        set(value) = instance.let {
            it?.said = value
        }

    var euconsent: String?
        get() = instance?.euconsent
        set(value) = instance.let {
            it?.euconsent = value
        }

    val advertisingId: String?
        get() = instance?.advertisingId ?: ""

    val platformString: String?
        get() = instance?.platform ?: ""

    /**
     * Placeholder version "-1.-1.-1" is returned before initialisation.
     */
    val appVersion: String?
        get() = instance?.appVersion ?: "-1.-1.-1"

    val appPackageName: String?
        get() = instance?.appPackageName ?: ""

    /**
     * Both install and update times read -1 before initialisation.
     */
    val appFirstInstallTime: Long
        get() = instance?.appFirstInstallTime ?: -1

    val appLastUpdateTime: Long
        get() = instance?.appLastUpdateTime ?: -1

    var installReferrer: String
        get() = instance?.installReferrer ?: ""
        set(value) = instance.let {
            it?.setInstallReferrer(value)
        }

    var abTest: String
        get() = instance?.abTest ?: ""
        set(value) = instance.let {
            it?.abTest = value
        }

    var location: Location?
        get() = instance?.location
        set(value) = instance.let {
            it?.location = value
        }

    val config: SznStatsConfig
        get() = instance?.sznStatsConfig ?: throw RuntimeException("SznStats not initialized!")

    /**
     * Uses SznStatsConfig(true) as the config and a fresh MainScope when no scope is given.
     */
    fun withClients(
        context: Context
        , vararg clients: SznStatsClient
        , scope: CoroutineScope = MainScope()
    ): SznStatsCore = withClients(context, SznStatsConfig(true), clients.asList(), scope)

    fun withClients(
        context: Context
        , sznStatsConfig: SznStatsConfig
        , vararg clients: SznStatsClient
        , scope: CoroutineScope = MainScope()
    ): SznStatsCore = withClients(context, sznStatsConfig, clients.asList(), scope)

    fun addSidListener(listener: SIDListener) {
        instance?.also {
            it.addSidListener(listener)
        }
    }

    fun removeSidListener(listener: SIDListener) {
        instance?.also {
            it.removeSidListener(listener)
        }
    }

    /**
     * The setup lambda can add params to the ActionEvent before it is logged.
     */
    fun logEvent(action: String, setup: ((ActionEvent) -> Unit)? = null) {
        val event = SznEvent.createEvent(action)
        setup?.invoke(event)

        logEvent(event)
    }

    /**
     * JvmOverloads gives Java callers a one-argument form that sends with forceSend false.
     */
    @JvmOverloads
    fun logEvent(
        event: SznBaseEvent,
        forceSend: Boolean = false
    ) {
        instance?.also {
            it.logEvent(event, forceSend)
        }
    }

    fun logEventEnd(event: SznBaseEvent) {
        instance?.also {
            it.logEventEnd(event)
        }
    }

    fun logEventStart(event: SznBaseEvent) {
        instance?.also {
            it.logEventStart(event)
        }
    }

    fun logError(
        errorLabel: String
        , stackTrace: String?
        , setup: ((ActionError) -> Unit)? = null
    ) {
        val event = SznEvent.createError(errorLabel, stackTrace)
        setup?.invoke(event)

        logEvent(event)
    }

    fun logImpress(viewId: String, setup: ((ActionImpress) -> Unit)? = null) {
        val event = SznEvent.createImpress(viewId)
        setup?.invoke(event)

        logEvent(event)
    }

    /**
     * The first null check skips locking once the core exists, and the second check inside the
     * lock makes sure concurrent first calls build only one core.
     */
    private fun withClients(
        context: Context
        , sznStatsConfig: SznStatsConfig
        , clients: List<SznStatsClient>
        , scope: CoroutineScope
    ): SznStatsCore = instance
        ?: synchronized(this) {
            instance ?: SznStatsCore(
                (context.applicationContext as Application)
                , sznStatsConfig
                , clients
                , scope
            ).also {
                instance = it
            }
        }
}
