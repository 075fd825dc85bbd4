/*
 * Deserializes into ProxyEvents: readResolve rebuilds one from the stored map.
 */
package unnamed

import java.io.Serializable

class ProxyEventsSerialForm(@JvmField val proxyEvents: HashMap<*, *>) : Serializable {
    private fun readResolve(): Any {
        return ProxyEvents(proxyEvents)
    }
}
