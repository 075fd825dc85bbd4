package cz.obrirel.androidnativekit.http.debug

/**
 * Debug interface used for logging data sent over network.
 */
interface INetworkStatsLogger {

	fun logStats(url: String, requestSize: Long, responseSize: Long)

	/**
	 * Like logStats, with the called FRPC method name added.
	 */
	fun logFrpcStats(url: String, method: String, requestSize: Long, responseSize: Long)
}
