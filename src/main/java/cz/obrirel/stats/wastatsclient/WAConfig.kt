/*
 * Holds the settings for one app's stats client: app name, target host, timeouts, attempt count,
 * connection and debug flags, and fixed send and cache limits in its companion.
 */
package cz.obrirel.stats.wastatsclient

class WAConfig
    (
    val appName: String,
    val host: Host = Host.Prod(),

    val connectionTimeout: Int = 3000,
    val readTimeout: Int = 3000,
    val attempts: Int = 1,

    val keepAlive: Boolean = false,
    val userAgent: String = "",
    val logConnectivity: Boolean = false,

    val fake: Boolean = false,
    val debug: Boolean = false
) {

    companion object {

        const val SEND_ACTIONS_LIMIT: Int = 100

        const val SEND_TIMEOUT_MS: Long = 15000

        const val SEND_EXPIRATION: Long = 300000

        const val CACHE_MAX_SIZE: Long = 10000
    }

}
