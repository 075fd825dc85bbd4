package cz.obrirel.stats.connectivity

/**
 * Snapshot of the current connection type plus the network operator id, built by
 * Connectivity.connectionInfo.
 */
data class ConnectionInfo(
  val connectionType: Connectivity.ConnectionType,
  val operatorId: String) {
}
