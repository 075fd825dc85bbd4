package cz.obrirel.common.stat

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznEvent
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.firebaseclient.FirebaseStatsClient
import cz.obrirel.stats.wastatsclient.Host
import cz.obrirel.stats.wastatsclient.WAConfig
import cz.obrirel.stats.wastatsclient.WAStatsClient

/**
 * The config lives in the companion, so every subclass shares the same APP_NAME and REPORTER.
 */
abstract class StatUtil {

    companion object {
        private const val SERVICE_NAME = "SERVICE_NAME"

        // selects the production stats host when true
        private val RELEASE = true
        /**
         * This getter is evaluated on each access. With RELEASE true it always yields Host.Prod.
         */
        private val STAT_HOST
            get() = if (RELEASE) Host.Prod() else Host.Test()

        /**
         * Reading this before readAppMetadataConfig succeeds throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var APP_NAME: String

        lateinit var REPORTER: WAConfig

        /**
         * After one successful read, later calls return at once. A missing SERVICE_NAME key gives
         * an empty name. A null meta-data bundle throws here; it is logged and REPORTER falls back to
         * an empty name.
         */
        fun readAppMetadataConfig(context: Context) {
            // dont try to read when already read
            if (::APP_NAME.isInitialized) return

            try {
                val applicationInfo = context.packageManager
                    .getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    )
                APP_NAME = applicationInfo.metaData.getString(SERVICE_NAME, "")
                REPORTER = WAConfig(APP_NAME, STAT_HOST)
            } catch (e: Exception) {
                if (!::REPORTER.isInitialized) REPORTER = WAConfig("", STAT_HOST)
                Log.e(
                    "CNS-Stats",
                    "Don't forget to configure <meta-data android:name=\"SERVICE_NAME\" android:value=\"...\"/> in your AndroidManifest.xml file."
                )
            }
        }
    }

    fun event(action: String): ActionEvent {
        return SznEvent
            .createEvent(action)
            .apply { isTypedJsonOutput = true }
    }

    fun hit(event: SznBaseEvent) {
        SznStats.logEvent(event)
    }

    /**
     * Returns this so a hit can be chained onto it. The config is read once, but the clients are
     * passed to SznStats on every call.
     */
    fun with(context: Context): StatUtil {
        readAppMetadataConfig(context)
        SznStats.withClients(
            context,
            WAStatsClient(context, REPORTER),
            FirebaseStatsClient()
        )
        return this
    }

}
