/*
 * Reads XML through a peeking reader and reports whether the current element is explicitly marked
 * as nil.
 */
package unnamed

import javax.xml.namespace.QName

import nl.adaptivity.xmlutil.EventType

class XmlNilReader(context: CodecContext, config: XmlCodecConfig, input: XmlInput) : XmlCodecBase(context, config) {

    val reader: PeekingXmlReader = PeekingXmlReader(input)

    val attributeNamespaces = LinkedHashMap<Any?, Any?>()

    val isNil: Boolean
        get() {
            // Only a start element can carry attributes. For any other event the property is
            // false.
            if (reader.eventType == EventType.START_ELEMENT) {
                val attributeCount = reader.attributeCount
                for (i in 0 until attributeCount) {
                    val isXsiNamespace =
                        reader.getAttributeNamespace(i) == "http://www.w3.org/2001/XMLSchema-instance"
                    // Needs all three to match: the XML Schema instance namespace, the local name
                    // nil and the exact value true. A value of false or 1 does not count.
                    if (isXsiNamespace && reader.getAttributeLocalName(i) == "nil" && reader.getAttributeValue(i) == "true") {
                        return true
                    }
                    val name: QName = reader.getAttributeName(i)
                    if (name.equals(null)) {
                        reader.getAttributeValue(i)
                        throw NullPointerException()
                    }
                }
            }
            // Also reached when no attribute matches.
            return false
        }
}
