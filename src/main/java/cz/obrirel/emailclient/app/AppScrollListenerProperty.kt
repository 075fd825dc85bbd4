package cz.obrirel.emailclient.app

/**
 * The app's scroll listener, or the default one while none is set (set(null) returns to it).
 */
class AppScrollListenerProperty(private val defaultValue: AppScrollListener) {
    private var value: AppScrollListener? = null

    fun get(): AppScrollListener = value ?: defaultValue

    fun set(newValue: AppScrollListener?) {
        value = newValue
    }
}
