/*
 * Each element value is turned into a string or a child-encoder call, and deferOrInvoke decides
 * whether it runs now or is queued with a sort key. endStructure replays the queue through
 * flushDeferred before closing the tag, so queued children land inside the element. Attributes go
 * through writeAttribute, which queues them only when a child order exists. writeStartElement must
 * run first, since it opens the tag and declares namespaces that later writes rely on.
 */
package unnamed

import javax.xml.namespace.QName

/**
 * Encodes the elements of a structure. While [deferring] is set, writes are collected with their element index
 * and emitted in index order once the structure ends.
 */
public open class XmlStreamWriter(
    public val context: XmlWriterContext,
    xmlDescriptor: XmlDescriptor,
    public val elementName: QName?,
    public var deferring: Boolean,
) : SerialContext(context, xmlDescriptor), XmlEncoder, XmlTarget {
    final override val target: XmlOutputWriter get() = context.writer
    /**
     * Each pair holds the sort key used by flushDeferred and the write to replay against this
     * writer.
     */
    public val deferredCalls = ArrayList<Pair<Int, XmlStreamWriter.() -> Unit>>()
    /**
     * Non-null only for a ReorderingDescriptor; maps an element's declared index to its sort key
     * in deferredCalls.
     */
    public val indexMap: IntArray? =
        ((xmlDescriptor as? ReorderingDescriptor)?.childOrder?.value as Pair<*, *>?)?.second as IntArray?
    open fun deferOrInvoke(i: Int, deferred: XmlStreamWriter.() -> Unit) {
        // Unknown elements and writes made while not deferring run immediately; otherwise the call
        // is queued under its remapped index, or under i itself when no map exists.
        when {
            parentDesc.getElementDescriptor(i).isUnknown -> {
                deferred(this)
            }
            !deferring -> {
                deferred(this)
            }
            else -> {
                val trueIndex = indexMap?.get(i)
                if (trueIndex != null) {
                    deferredCalls += trueIndex to deferred
                } else if (parentDesc.getElementDescriptor(i).kind == ElementKind.Attribute) {
                    deferred(this)
                } else {
                    deferredCalls += i to deferred
                }
            }
        }
    }
    fun writeAttribute(i: Int, name: QName, s: String) {
        var name = name
        // An attribute in no namespace, or in the parent tag's namespace with the same prefix, is
        // written unqualified: with parent {urn:a}p:item, attribute {urn:a}p:id becomes plain id.
        if (name.namespaceURI.isEmpty() ||
            name.namespaceURI == parentDesc.tagName.namespaceURI && name.prefix == parentDesc.tagName.prefix
        ) {
            name = QName(name.localPart)
        }
        val ctx = context
        val map = indexMap
        // With a child order, the attribute is queued under map[i] so it sorts among the other
        // reordered writes.
        if (map != null) {
            deferredCalls.add(map[i] to CaseLambda(ctx, name, s, 11))
        } else {
            ctx.writeAttribute(name, s)
        }
    }
    final override fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean {
        val desc = parentDesc.getElementDescriptor(index)
        val registry = ((owner as SerialContext).owner as DefaultMediaClock).registry as DefaultMediaClockRegistry
        // Ordinal 0 always encodes defaults, 2 never does, and 1 encodes only when the element
        // descriptor carries no default string.
        return when (registry.encodeDefault.ordinal) {
            0 -> true
            1 -> (desc as? DefaultValueDescriptor)?.defaultString == null
            2 -> false
            else -> throw NoWhenBranchMatchedException()
        }
    }
    private val parentDesc: XmlDescriptor get() = currentDescriptor as XmlDescriptor
    final override fun encodeByteElement(descriptor: ConcreteSerialDescriptor, i: Int, value: Byte) {
        // Unsigned elements reinterpret the bits, so a byte of -1 is written as 255; the int,
        // short and long variants below behave alike, e.g. int -1 becomes 4294967295.
        if (parentDesc.getElementDescriptor(i).isUnsigned) {
            encodeStringElement(descriptor, i, value.toUByte().toString())
        } else {
            encodeStringElement(descriptor, i, value.toString())
        }
    }
    final override fun encodeShortElement(descriptor: ConcreteSerialDescriptor, i: Int, value: Short) {
        if (parentDesc.getElementDescriptor(i).isUnsigned) {
            encodeStringElement(descriptor, i, value.toUShort().toString())
        } else {
            encodeStringElement(descriptor, i, value.toString())
        }
    }
    final override fun encodeIntElement(i: Int, value: Int, descriptor: SerialDescriptor) {
        if (parentDesc.getElementDescriptor(i).isUnsigned) {
            encodeStringElement(descriptor, i, value.toUInt().toString())
        } else {
            encodeStringElement(descriptor, i, value.toString())
        }
    }
    final override fun encodeLongElement(descriptor: SerialDescriptor, i: Int, value: Long) {
        if (parentDesc.getElementDescriptor(i).isUnsigned) {
            encodeStringElement(descriptor, i, value.toULong().toString())
        } else {
            encodeStringElement(descriptor, i, value.toString())
        }
    }
    final override fun encodeFloatElement(descriptor: ConcreteSerialDescriptor, i: Int, value: Float) {
        encodeStringElement(descriptor, i, value.toString())
    }
    final override fun encodeDoubleElement(descriptor: SerialDescriptor, i: Int, value: Double) {
        encodeStringElement(descriptor, i, value.toString())
    }
    final override fun encodeBooleanElement(descriptor: SerialDescriptor, i: Int, value: Boolean) {
        encodeStringElement(descriptor, i, value.toString())
    }
    final override fun encodeCharElement(descriptor: ConcreteSerialDescriptor, i: Int, value: Char) {
        encodeStringElement(descriptor, i, value.toString())
    }
    open fun writeStartElement() {
        val writer = context.writer
        val name = parentDesc.tagName
        writer.writeStartTag(name.namespaceURI, name.localPart, name.prefix)
        // Only namespaces that have no prefix bound in the writer's current context are declared.
        parentDesc.namespaceDecls.forEach { og ->
            val writer1 = context.writer
            if (writer1.namespaceContext.getPrefix(og.namespaceURI) == null) {
                // The declared prefix is kept when it is still unbound; otherwise n1, n2 and so on
                // are tried, and the counter lives on the shared context, so generated prefixes
                // keep growing across elements.
                val prefix = if (writer1.namespaceContext.getNamespaceURI(og.prefix) == null) {
                    og.prefix
                } else {
                    // the declared prefix is taken, so generate one that is still free
                    val checkMap = writer1.namespaceContext
                    var s: String
                    do {
                        s = "n" + (++context.prefixCounter)
                    } while (checkMap.getNamespaceURI(s) != null)
                    s
                }
                writer1.namespaceAttr(prefix, og.namespaceURI)
            }
        }
        val ename = elementName
        // When elementName is set, an extra attribute records the name from reflectNameFor as a
        // prefixed string, after making sure its namespace is declared.
        if (ename != null) {
            val trueName = reflectNameFor(
                ((owner as SerialContext).owner as DefaultMediaClock).registry as DefaultMediaClockRegistry,
                parentDesc
            )
            context.writeAttribute(ename, toPrefixedName(context.ensureNamespace(trueName, true)))
        }
    }
    open fun writeStringValue(elementDescriptor: XmlDescriptor, i: Int, value: String) {
        when {
            // A value equal to the descriptor's default string is dropped entirely, so it is never
            // written.
            value == (elementDescriptor as? DefaultValueDescriptor)?.defaultString -> {}
            else -> when (elementDescriptor.kind.ordinal) {
                1 -> writeAttribute(i, elementDescriptor.tagName, value)
                2,
                3,
                -> {
                    // The xml:space attribute goes straight to the writer even when the content
                    // itself is queued, so it attaches to the tag that is open at this moment.
                    if (!elementDescriptor.preserveSpace && (firstChar(value).isWhitespace() || lastChar(value).isWhitespace())) {
                        context.writer.attribute(
                            "http://www.w3.org/XML/1998/namespace",
                            "space",
                            "xml",
                            "preserve"
                        )
                    }
                    deferOrInvoke(i, StringValueLambda(elementDescriptor, this, value))
                }
                0,
                4,
                -> {
                    deferOrInvoke(i, StringValueLambda(this, elementDescriptor, value))
                }
            }
        }
    }
    final override fun encodeStringElement(descriptor: SerialDescriptor, i: Int, value: String) {
        val elementDescriptor = parentDesc.getElementDescriptor(i)
        writeStringValue(elementDescriptor, i, value)
    }
    open fun encodeSerializableValue(elementDescriptor: XmlDescriptor, i: Int, vt: SerializationStrategy<*>, value: Any?) {
        val xmlChild = when {
            elementDescriptor.isUnknown -> QChildXmlEncoder(context, this, i)
            else -> ChildXmlEncoder(context, elementDescriptor, i, null)
        }
        // The element descriptor may replace the serializer it is given, and the branches below
        // match on that result rather than on vt.
        val cc = parentDesc.getElementDescriptor(i).effectiveSerializer(vt)
        when (cc) {
            XmlSerializerQName -> {
                // The QName's namespace is ensured up front, and a fresh child encoder writes it
                // later.
                val qName = context.ensureNamespace(value as QName, false)
                val childEncoder = ChildXmlEncoder(context, elementDescriptor, i, null)
                deferOrInvoke(i, TwoArgLambda(19, childEncoder, qName))
            }
            RawContentSerializer -> {
                // Raw content at the value child index is queued with the value alone; at any
                // other index it goes through the child encoder like other values.
                if (valueChildIndex(parentDesc) == i) {
                    deferOrInvoke(i, OneArgLambda(value, 1))
                } else {
                    deferOrInvoke(i, SerializerLambda(cc, xmlChild, value, 0))
                }
            }
            else -> deferOrInvoke(i, SerializerLambda(cc, xmlChild, value, 1))
        }
    }
    fun flushDeferred() {
        // Clearing the flag first makes writes triggered during replay run immediately; sortedBy
        // iterates a sorted copy and is stable, so calls sharing a key keep their queue order.
        deferring = false
        deferredCalls.sortedBy { (i, _) ->
            i
        }.forEach { (_, call) ->
            call.invoke(this)
        }
    }
    override fun endStructure(descriptor: SerialDescriptor) {
        // Flushing before endTag keeps every deferred child inside this element.
        flushDeferred()
        context.writer.apply {
            val name = parentDesc.tagName
            endTag(name.namespaceURI, name.localPart)
        }
    }
    final override fun encodeSerializableElement(descriptor: SerialDescriptor, i: Int, serializer: SerializationStrategy<*>, value: Any?) {
        encodeSerializableValue(parentDesc.getElementDescriptor(i), i, serializer, value)
    }
    override fun encodeNullableSerializableElement(descriptor: SerialDescriptor, i: Int, serializer: SerializationStrategy<*>, value: Any?) {
        val desc = parentDesc.getElementDescriptor(i)
        // A null value whose serializer descriptor is not nullable writes nothing; a nullable one
        // is deferred through a child encoder like a non-null value.
        when {
            value != null ->
                encodeSerializableElement(descriptor, i, serializer, value)
            serializer.descriptor.isNullable ->
            {
                val childEncoder = when {
                    desc.isUnknown -> QChildXmlEncoder(context, this, i)
                    else -> ChildXmlEncoder(context, desc, i, null)
                }
                deferOrInvoke(i, TwoArgLambda(18, serializer, childEncoder))
            }
        }
    }
    override fun encodeInlineElement(descriptor: SerialDescriptor, i: Int): Encoder {
        // Inline elements always get a QChildXmlEncoder, whatever their element descriptor says.
        return QChildXmlEncoder(context, this, i)
    }
}
