/*
 * Turns one primitive value into text appended to buffer, with every numeric, boolean, char and
 * enum path ending in encodeString. Integer types are written as their unsigned reading when the
 * descriptor says so. Enum values and QName values go through the node's tag names and the
 * writer's namespace resolution. Structures and collections are rejected, and inline values reuse
 * this same encoder.
 */
package unnamed

import javax.xml.namespace.QName

/**
 * Encoder for primitives.
 */
class XmlPrimitiveEncoder(
    val writerConfig: XmlWriterContext,
    val serializersModule: XmlSerializersModule,
    val xmlDescriptor: XmlNodeDescriptor,
) : ValueEncoder, XmlOutputEncoder {
    /**
     * Nothing here clears the buffer, so repeated encode calls add up one after another.
     */
    val buffer = StringBuilder()

    override fun encodeString(value: String) {
        buffer.append(value)
    }

    override fun encodeInt(value: Int) {
        // Example: -1 becomes "4294967295" when the descriptor is unsigned, and "-1" otherwise.
        encodeString(if (xmlDescriptor.isUnsigned()) value.toUInt().toString() else value.toString())
    }

    override fun encodeByte(value: Byte) {
        // Example: a byte of -1 is written as "255" when unsigned.
        encodeString(if (xmlDescriptor.isUnsigned()) value.toUByte().toString() else value.toString())
    }

    override fun encodeShort(value: Short) {
        encodeString(if (xmlDescriptor.isUnsigned()) value.toUShort().toString() else value.toString())
    }

    override fun encodeLong(value: Long) {
        encodeString(if (xmlDescriptor.isUnsigned()) value.toULong().toString() else value.toString())
    }

    override fun encodeFloat(value: Float) {
        encodeString(value.toString())
    }

    override fun encodeDouble(value: Double) {
        encodeString(value.toString())
    }

    override fun encodeBoolean(value: Boolean) {
        encodeString(value.toString())
    }

    override fun encodeChar(value: Char) {
        encodeString(value.toString())
    }

    override fun encodeEnum(enumDescriptor: SerialTypeDescriptor, index: Int) {
        // Enum names without namespace and prefix are written as their local part only
        val name: QName = xmlDescriptor.elementAt(index).tagName()
        if (name.namespaceURI == "" && name.prefix == "") {
            encodeString(name.localPart)
            return
        }
        // Qualified enum names go through the QName path below, so the writer resolves their
        // namespace.
        encodeSerializableValue(QNameSerial.serializer, name)
    }

    override fun encodeSerializableValue(serializer: ValueSerializer, value: Any?) {
        // QName values are written through the writer's namespace handling
        val effectiveSerializer = xmlDescriptor.effectiveSerializer(serializer)
        val qNameSerializer = XmlQNameSerializer.INSTANCE
        if (effectiveSerializer == qNameSerializer) {
            // The value is cast without a check, so a non-QName value here throws
            // ClassCastException.
            val name = value as QName
            qNameSerializer.writeQName(this, writerConfig.resolveQName(name, false))
            return
        }
        effectiveSerializer.serialize(this, value)
    }

    override fun serializersModule(): XmlSerializersModule {
        return serializersModule
    }

    override fun encodeNullableSerializableValue(serializer: ValueSerializer, value: Any?) {
        EncoderDefaults.encodeNullable(this, serializer, value)
    }

    override fun beginCollection(descriptor: SerialTypeDescriptor, collectionSize: Int): StructureWriter {
        // A collection goes through beginStructure and so throws the same exception.
        return beginStructure(descriptor)
    }

    override fun encodeInline(descriptor: SerialTypeDescriptor): ValueEncoder {
        // Returning this makes the inline value's content go into the same buffer.
        return this
    }

    override fun beginStructure(descriptor: SerialTypeDescriptor): StructureWriter {
        throw IllegalArgumentException("Primitives cannot be structs")
    }

    override fun encodeNotNullMark() {
        // No-op
    }

    override fun getTarget(): XmlSink {
        // The sink comes from the writer context, not from this encoder.
        return writerConfig.target
    }
}
