package cz.obrirel.emailclient.connectivity

/**
 * Type of available connection for transfer
 */
enum class ConnectionType {
    /**
     * No connection is available
     */
    None,

    /**
     * Your internet access is being metered
     */
    Metered,

    /**
     * Your internet access is not being metered
     */
    Unmetered,
}
