/*
 * Holds plugin entries and configuration functions per PluginKey in insertion order. install
 * stacks each new configure function on top of whatever was stored for that key. It adds a plugin
 * entry only the first time a key appears.
 */
package unnamed

import java.util.LinkedHashMap

import kotlin.jvm.functions.Function1

class PluginRegistry {
    val pluginsByKey: LinkedHashMap<PluginKey, Function1<Any?, Any?>?> =
        LinkedHashMap<PluginKey, Function1<Any?, Any?>?>()
    val configurations: LinkedHashMap<PluginKey, Function1<Any?, Any?>?> =
        LinkedHashMap<PluginKey, Function1<Any?, Any?>?>()
    val pendingKeys: LinkedHashMap<PluginKey, Function1<Any?, Any?>?> =
        LinkedHashMap<PluginKey, Function1<Any?, Any?>?>()
    var allowOverride: Boolean = true
    var allowRetry: Boolean = true
    val debugMode: Boolean = DevelopmentMode.isDevelopment

    fun install(plugin: ClientPlugin, configure: Function1<Any?, Any?>) {
        // The previous configuration for the key, which is null on the first install, is wrapped
        // together with the new one, so repeated installs keep every configure block.
        this.configurations.put(
            plugin.key,
            DispatchLambda(
                10,
                this.configurations.get(plugin.key),
                configure
            )
        )
        // A second install with the same key keeps the first plugin entry and only extends the
        // configuration.
        if (!this.pluginsByKey.contains(plugin.key)) {
            this.pluginsByKey.put(
                plugin.key,
                SwitchLambda(
                    plugin,
                    21
                )
            )
        }
    }
}
