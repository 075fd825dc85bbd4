/*
 * Presents an XmlStreamReader as a PullXmlReader, forwarding almost every query straight to the
 * delegate. Only next() changes the stream: it drops document-level events and every start or end
 * tag in the wrapper namespace, so callers see only the content events. It also moves currentScope
 * to its parent on each remaining end tag, and getLocation reports that scope. On each remaining
 * start tag it calls XmlWriterUtil.getCurrentPosition with this wrapper. currentScope must be set
 * before the first such end tag is read, because next() dereferences it with !!.
 */
package unnamed

import nl.adaptivity.xmlutil.EventType

class XmlReaderWrapper(@JvmField val delegate: XmlStreamReader) : PullXmlReader {
    @JvmField
    var currentScope: XmlScope? = null

    override val attributeCount get() = delegate.attributes.count

    override fun getAttributeName(index: Int): String? = delegate.getAttributeName(index)
    override fun isStandalone(): Boolean? = delegate.standalone
    override fun getDoctype(): String? = delegate.doctype

    override fun addEvent(namespace: String?, localName: String?, eventType: EventType) =
        delegate.addEvent(namespace, localName, eventType)

    override fun getNamespaces(): List<String?> = delegate.namespaceContext.allDeclaredPrefixes()
    override val isStarted: Boolean get() = delegate.isStarted
    /**
     * Closing the wrapper does nothing, so the delegate stays open.
     */
    override fun close() = Unit
    override fun getAttributeNamespace(index: Int): String? = delegate.getAttributeNamespace(index)
    override fun getAttributePrefix(index: Int): String? = delegate.getAttributePrefix(index)
    override fun getAttributeValue(index: Int): String? = delegate.getAttributeValue(index)
    /**
     * Depth comes from the delegate's namespace context, not from currentScope.
     */
    override val depth: Int get() = delegate.namespaceContext.depth
    override val encoding: String? get() = delegate.encoding
    override val eventType: EventType get() = delegate.eventType
    override val localName: String get() = delegate.localName
    override val namespaceURI: String get() = delegate.namespaceURI
    override val prefix: String get() = delegate.prefix
    override val text: String get() = delegate.text
    override val version: String? get() = delegate.version

    override fun hasNext(): Boolean = delegate.hasNext()
    override fun getLocation(): XmlScope? = currentScope

    override val localNamespace: String get() = delegate.localNamespace

    override val textContent: String get() = delegate.textContent

    override fun next(): EventType {
        val type = delegate.next()
        return when (type) {
            // Document-level events are skipped.
            EventType.START_DOCUMENT,
            EventType.PROCESSING_INSTRUCTION,
            EventType.DOCDECL -> next()

            // Example: with w bound to the wrapper namespace, <w:box><item/></w:box> reaches
            // callers as START_ELEMENT item and END_ELEMENT item only. Each skipped event adds one
            // recursive call.
            EventType.START_ELEMENT -> if ("http://wrapperns".contentEquals(delegate.namespaceURI)) {
                next()
            } else {
                XmlWriterUtil.getCurrentPosition(this)
                type
            }

            EventType.END_ELEMENT -> if ("http://wrapperns".contentEquals(delegate.namespaceURI)) {
                // Wrapper-namespace end tags are skipped by recursing, so the following event
                // also passes through this filter.
                next()
            } else {
                // Step back to the enclosing scope, staying on the root one.
                val scope = currentScope!!
                currentScope = scope.parent ?: scope
                type
            }

            else -> type
        }
    }
}
