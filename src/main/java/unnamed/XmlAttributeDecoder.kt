/*
 * Decodes a single XML attribute, the one at this.index on the reader, as a one-entry map from
 * attribute name to attribute value. beginStructure and beginCollection return this decoder,
 * getColumnCount hands out element indices 0, then 1, then -1, and getObject maps each index to
 * the key or the value. Keys come from getString or, for a QName deserializer, straight from the
 * reader. Values are normalized and decoded through AttributeValueDecoder. Every primitive read
 * throws, because only the map shape is supported.
 */
package unnamed

import nl.adaptivity.xmlutil.serialization.XmlSerialException

class XmlAttributeDecoder(parent: XmlNilReader, xmlDescriptor: XmlNodeDescriptor, val index: Int) :
    BaseXmlDecoder(parent, xmlDescriptor, null), Blob {
    val parent = parent

    // Next element index to hand out: 0 for the attribute name, 1 for its value
    var pairStep = 0

    override fun decodeValue(deserializer: ValueConverter<Any?>): Any? {
        return deserializer.deserialize(this)
    }

    // First element index seen; later indices are taken relative to it
    var baseIndex: Int = -1
    override fun <T : Any> getObject(
        descriptor: Cursor2,
        index: Int,
        deserializer: ValueConverter<T?>,
        previousValue: T?,
    ): T? {
        val mapDescriptor = xmlDescriptor as XmlNodeDescriptor

        // The first index seen becomes the base. If the first call gets index 4, then 4 maps to
        // the key (offset 0) and 5 to the value (offset 1).
        if (baseIndex < 0) baseIndex = index

        // Even offsets are the key (attribute name), odd offsets the value
        val structIndex = (index - baseIndex) % 2
        val curDeserializer = mapDescriptor.elementAt(structIndex).effectiveDeserializer(deserializer)
        // From here on, index means the attribute's position on the reader, not the element index.
        val index = this.index

        // A QName-typed key gets the reader's QName as is, keeping its namespace, which getString
        // would reject.
        if (structIndex == 0 && curDeserializer == QNameValueSerializer.instance) {
            return source.reader.attributeQName(index) as T?
        }
        val valueDescriptor = mapDescriptor.valueDescriptor.value
        // The key passes through getString with index 0, so it gets the local-name rule; only the
        // value is normalized.
        val attrValue = if (structIndex == 0) getString(descriptor, 0)
        else XmlTextHelper.normalizeAttributeValue(source.reader.getAttributeValue(index))
        return curDeserializer.deserialize(AttributeValueDecoder(this.parent, valueDescriptor, attrValue))
    }


    override fun decodeNull(): Nothing? {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun decodeInt(): Int {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun decodeLong(): Long {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun decodeDouble(): Double {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun beginStructure(descriptor: Cursor2): Blob {
        return this
    }

    override fun decodeSerializableValue(deserializer: ValueStrategy): Any? {
        return DecoderSupport.decodeWith(this, deserializer)
    }

    override fun getString(descriptor: Cursor2, index: Int): String {
        // Only the parity of index matters: even reads the attribute name, odd reads its value.
        val nameIndex = index % 2
        val index = this.index
        return when (nameIndex) {
            // The local part is returned when the prefix or the namespace URI is empty. A QName
            // with both set throws XmlSerialException.
            0 -> source.reader.attributeQName(index).let { qn ->
                if (qn.prefix.isEmpty() || qn.namespaceURI.isEmpty()) qn.localPart!!
                else throw XmlSerialException("A QName in a namespace cannot be converted to a string")
            }
            else -> source.reader.getAttributeValue(index)
        }
    }

    override fun readByte(): Byte {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun readChar(): Char {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun readFloat(): Float {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun release2(descriptor: Cursor2) {}

    override fun readEnumOrdinal(enumDescriptor: Cursor2): Int {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun readShort(): Short {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun decodeIsNullable(): Boolean {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun readBoolean(): Boolean {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun readString(): String {
        throw UnsupportedOperationException("Expect map structure")
    }

    override fun beginCollection(descriptor: Cursor2): RowReader {
        return this
    }

    /**
     * Always reports true, whatever the reader holds.
     */
    override fun isEmpty(): Boolean {
        return true
    }

    /**
     * Always reports one entry, matching the single attribute this decoder covers.
     */
    override fun getCount(descriptor: Cursor2): Int {
        return 1
    }

    // Returns 0, then 1, then -1 once both name and value were read
    override fun getColumnCount(descriptor: Cursor2): Int {
        return if (pairStep == 0 || pairStep == 1) pairStep++
        else -1
    }
}
