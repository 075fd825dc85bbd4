package unnamed

/** Writes the elements of a list as a single string value joined by [separator]. */
abstract class XmlListEncoder(
    val context: XmlWriterContext,
    xmlDescriptor: XmlListDescriptor,
) : XmlStreamWriter(context, xmlDescriptor, null, true) {

    val separator = xmlDescriptor.names.first()

    init {
        // Skip inline wrappers to reach the descriptor of the stored values
        var elementDescriptor: Coder = xmlDescriptor
        var kind: XmlOutputKind
        // The do-while always steps into element 0 at least once, so the list's own descriptor is
        // never checked. Inline wrappers are unwrapped until a non-inline element appears.
        do {
            elementDescriptor = elementDescriptor.elementAt(0)
            kind = elementDescriptor.kind
        } while (kind == XmlOutputKind.Inline)

        if (kind != XmlOutputKind.Attribute && kind != XmlOutputKind.Text) {
            throw IllegalArgumentException("An xml list stored in an attribute must store atomics, not structs")
        }
    }

    // Collects the list values, separated by the separator
    val builder = StringBuilder()

    final override fun writeStartElement() {
        // nothing
    }

    /**
     * The block runs immediately, so values reach the builder in call order.
     */
    final override fun deferOrInvoke(index: Int, deferred: XmlStreamWriter.() -> Unit) {
        this.deferred()
    }

    final override fun encodeSerializableValue(
        elementDescriptor: Coder,
        index: Int,
        serializer: SerializationStrategy<*>,
        value: Any?
    ) {
        // Each value is encoded into the buffer of its own encoder, and only its text is joined.
        val encoder = XmlPrimitiveEncoder(context, (serialContext as SerialContext).schema, elementDescriptor)
        encoder.encodeSerializableValue(serializer, value)

        val stringValue = encoder.buffer.toString()

        // writes the converted string value to the list
        writeStringValue(elementDescriptor, index, stringValue)
    }

    // accepts only strings-like values to write
    final override fun writeStringValue(elementDescriptor: Coder, index: Int, value: String) {
        // writes string in a form of a list to self's builder
        if (builder.isNotEmpty()) {
            // Only an empty builder suppresses the separator. So after an empty first value, the
            // next value gets none: "" then "a" gives "a".
            builder.append(separator)
        }

        builder.append(value)
    }
}
