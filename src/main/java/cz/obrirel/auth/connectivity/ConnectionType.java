package cz.obrirel.auth.connectivity;

/**
 * Type of the active connection.
 */
public enum ConnectionType {
    None,
    Wifi,
    Cellular
}
