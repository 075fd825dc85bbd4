/*
 * Reads a boolean system property by reflection. Whenever the lookup or the call throws, the
 * caller's default comes back instead.
 */
package cz.obrirel.sbrowser.helper

/** Reads the device's system properties (android.os.SystemProperties, a hidden class). */
object SystemPropertiesProxy {

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = try {
        val properties = Class.forName("android.os.SystemProperties")
        properties.getMethod("getBoolean", String::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, key, default) as Boolean
    } catch (e: Exception) {
        default
    }
}
