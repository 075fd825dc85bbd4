/*
 * Configures an xmlutil XmlConfig builder: it turns on namespace repair and installs a default
 * serialization policy built with two false arguments.
 */
package cz.obrirel.vast

import nl.adaptivity.xmlutil.serialization.DefaultXmlSerializationPolicy
import nl.adaptivity.xmlutil.serialization.XmlConfig

private object XmlConfigInit : (XmlConfig.Builder) -> Unit {
    override fun invoke(builder: XmlConfig.Builder) {
        with(builder) {
            repairNamespaces = true
            policy = DefaultXmlSerializationPolicy(
                    false,
                    false
            )

            // Logs the policy after it is assigned, so the log shows what the builder now holds.
            Vast.debugLog("XML parser config", policy?.toString())
        }
    }
}
