/*
 * Wraps a Blob, delegating everything to it except beginStructure, which pairs the delegate's
 * structure reader with an XML document. By default that document is created empty.
 */
package unnamed

import javax.xml.namespace.QName

import org.w3c.dom.Document

internal class XmlDecodingDelegate(
    @JvmField public val delegate: Blob,
    @JvmField public val document: Document,
) : Blob by delegate {

    public constructor(delegate: Blob) : this(delegate, createDummyDocument())

    override fun beginStructure(descriptor: Cursor2): StructureReader {
        // Each structure reader gets the same shared document.
        return MultiRoleHolder(delegate.beginStructure(descriptor), document)
    }

    private companion object {

        // Creates an empty document: the placeholder root element is removed again.
        fun createDummyDocument(): Document {
            val ownerDocument = CoroutineHelpers.createDocument(QName("dummy"))
            ownerDocument.documentElement?.let { ownerDocument.removeChild(it) }
            return ownerDocument
        }
    }
}
