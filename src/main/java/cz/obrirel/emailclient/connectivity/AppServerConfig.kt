package cz.obrirel.emailclient.connectivity

/**
 * App server url access
 */
object AppServerConfig {
    /**
     * HOST URL
     */
    const val hostUrl: String = "https://email.example"
}
