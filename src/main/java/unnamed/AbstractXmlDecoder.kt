/*
 * Decodes map-like data from XML in one of two modes chosen by the constructor. Mode 1, built from
 * a list descriptor, reads keys in order from a lazily computed list of strings, with keyIndex as
 * the position, and uses the list size as the collection size. Mode 0, built from a struct
 * descriptor, alternates keys at even indices with values at odd ones. Keys come from an attribute
 * or from the current element; values come through a child decoder. Values that carry an id are
 * stored in the parent reader's attributeNamespaces map. lazyKeys holds a Lazy list in mode 1 and
 * an XmlKeyHolder in mode 0, so every cast of it must match mode.
 */
package unnamed

import javax.xml.namespace.QName

import nl.adaptivity.xmlutil.XmlException
import nl.adaptivity.xmlutil.serialization.XmlSerialException

abstract class AbstractXmlDecoder : XmlDecoderRoot {
    /**
     * Set to 1 by the list constructor and 0 by the struct constructor; each override checks it
     * before casting lazyKeys.
     */
    val mode: Int
    val parentDescriptor: XmlNilReader
    val lazyKeys: Any
    /**
     * In mode 1 this is the position of the next key, starting at 0 and advanced after each read;
     * in mode 0 it starts at -1 and is set to the element index on every
     * decodeSerializableElement.
     */
    var keyIndex: Int

    constructor(reader: XmlNilReader, xmlDescriptor: XmlListDescriptor) : super(
        reader,
        xmlDescriptor,
        null
    ) {
        mode = 1
        keyIndex = 0
        parentDescriptor = reader
        // The keys are computed on first access
        lazyKeys = lazy(IndexedLambda(16, this, xmlDescriptor))
    }

    constructor(
        reader: XmlNilReader,
        xmlDescriptor: XmlStructDescriptor,
        keyHolder: XmlKeyHolder,
        name: QName
    ) : super(reader, xmlDescriptor, name) {
        mode = 0
        keyIndex = -1
        parentDescriptor = reader
        lazyKeys = keyHolder
    }

    override fun decodeStringElement(descriptor: Cursor2, i: Int): String {
        val mode: Int = mode
        // In mode 1 each string read takes the next key, so with keys [a, b] the first call
        // returns a and the second returns b.
        return if (mode != 1) {
            super.decodeStringElement(descriptor, i)
        } else (lazyKeys as Lazy<List<String>>).value.get(keyIndex++)
    }


    override fun decodeCollectionSize(descriptor: Cursor2): Int {
        val mode: Int = mode
        // In mode 1 the size is the key count, and reading it computes the lazy list if that has
        // not happened yet.
        return if (mode != 1) {
            super.decodeCollectionSize(descriptor)
        } else (lazyKeys as Lazy<List<String>>).value.size
    }

    override fun endStructure(descriptor: Cursor2) {
        val mode: Int = mode
        // Mode 1 does not pass endStructure on to the parent.
        if (mode != 1) {
            super.endStructure(descriptor)
        }
    }

    override fun decodeSequentially(): Boolean {
        val mode: Int = mode
        // Returning true in mode 1 tells the caller to read elements in index order without asking
        // for indices, which matches the in-order keyIndex reads.
        return if (mode != 1) {
            super.decodeSequentially()
        } else true
    }

    override fun decodeSerializableElement(
        descriptor: Cursor2,
        i: Int,
        deserializer: ValueConverter,
        previousValue: Any?
    ): Any? {
        if (mode == 0) {
            keyIndex = i
            val xmlDescriptor = this.xmlDescriptor as XmlStructDescriptor
            val keyDescriptor = xmlDescriptor.child(0)
            // Even indices are keys and odd indices are values: index 4 is the third key and index
            // 5 is its value.
            return if (i % 2 == 0) {
                if (keyDescriptor.kind() == ElementKind.Attribute) {
                    val attributeValue: String =
                        xmlDecoder.reader.findAttribute(
                            keyDescriptor.qName().namespaceURI,
                            keyDescriptor.qName().localPart
                        ) ?: throw XmlSerialException(
                            "Missing key attribute (" + keyDescriptor.qName()
                                .toString() + ") on " + xmlDecoder.reader.toQName()
                                .toString() + "@" + xmlDecoder.reader.location()
                        )
                    // The key is deserialized from the attribute's text, not from child content.
                    deserializer.deserialize(
                        AttributeKey(
                            parentDescriptor,
                            keyDescriptor,
                            attributeValue
                        )
                    )
                } else {
                    xmlDescriptor.hasName()
                    val qname: QName = xmlDecoder.reader.toQName()
                    val keyName: QName = keyDescriptor.qName()
                    // The current element's name must equal the key's name; otherwise check throws
                    // IllegalStateException naming the reader's element and the descriptor.
                    check(qname.same(keyName)) {
                        "${xmlDecoder.reader.toQName()} != ${xmlDescriptor.describe()}"
                    }
                    // Passes i % 2, which is 0 here, so the parent sees the key's child position
                    // instead of the map index.
                    super.decodeSerializableElement(descriptor, i % 2, deserializer, previousValue)
                }
            } else {
                // value
                val valueDescriptor: Coder = xmlDescriptor.child(1)

                // The value is read by a new child decoder that shares the parent reader and the
                // key holder.
                val chidDecoder = XmlChildDecoder(
                    parentDescriptor,
                    valueDescriptor,
                    lazyKeys as XmlKeyHolder,
                    Int.MIN_VALUE,
                    tagName
                )
                // When the struct has a name, the key's name is added to the child decoder's
                // names.
                if (xmlDescriptor.hasName()) {
                    chidDecoder.names.add(keyDescriptor.qName())
                }

                val value = deserializer.deserialize(chidDecoder)

                val id: String? =
                    chidDecoder.idHolder?.id()


                // A value whose decoder exposes an id is registered under that id; a null value
                // throws IllegalStateException and an id that is already used throws XmlException.
                if (id != null) {
                    if (value == null)
                        throw IllegalStateException("Required value was null.")

                    if (parentDescriptor.attributeNamespaces.put(id, value as Any) != null) {
                        throw XmlException("Duplicate use of id $id")
                    }
                }
                value
            }
        } else {
            // In mode 1 each call decodes the next key string through an AttributeKey built from
            // the list descriptor's serializer.
            val listDescriptor: XmlListDescriptor = xmlDescriptor as XmlListDescriptor
            val keyDescriptor: Coder = listDescriptor.getSerializer()
            return AttributeKey(
                parentDescriptor,
                keyDescriptor,
                (lazyKeys as Lazy<List<String>>).value.get(keyIndex++)
            ).decodeWith(deserializer)
        }
    }

    abstract fun elementName(): String?
}
