/*
 * Wraps either another XmlStreamWriter or, for a polymorphic descriptor, the writer context
 * itself, and every override tests cleanupDelegates to pick one of the two paths. On the
 * forwarding path, element, inline, default-check and string calls go to delegatedEncoder, and
 * endStructure flushes that encoder's deferred writes. On the self-writing path, deferred blocks
 * run at once and child values get a fresh XmlElementEncoder built from a child descriptor.
 * writeStringValue then emits the type as an attribute, an element, bare text or a namespaced
 * element, depending on index and descriptor kind. writeStartElement and endStructure call the
 * superclass only for the Value kind, using the same test.
 */
package unnamed

import javax.xml.namespace.QName
import nl.adaptivity.xmlutil.serialization.XmlSerialException

/**
 * Encoder with two behaviours, picked by the constructor used.
 *
 * With an [XmlStreamWriter] delegate, most calls are forwarded to that delegate.
 * With a polymorphic [XmlDescriptorImpl], the type information and string values are written by this class itself.
 */
class XmlEncoderDecorator private constructor(
    private val delegate: Any,
    context: XmlWriterContext,
    private val delegateDescriptor: XmlDescriptor,
    delegating: Boolean,
) : XmlStreamWriter(context, delegateDescriptor, null, delegating) {
    /**
     * Forwards calls to [delegate], using the delegate's descriptor.
     */
    constructor(context: XmlWriterContext, delegate: XmlStreamWriter) : this(
        delegate = delegate,
        context = context,
        delegateDescriptor = delegate.descriptor,
        delegating = true,
    )

    /**
     * Writes values itself, following the polymorphic mode of [delegateDescriptor].
     */
    constructor(context: XmlWriterContext, delegateDescriptor: XmlDescriptorImpl) : this(
        delegate = context,
        context = context,
        delegateDescriptor = delegateDescriptor,
        delegating = false,
    )

    // true when values are written here instead of being forwarded to another encoder
    private val cleanupDelegates = delegate !is XmlStreamWriter
    /**
     * The cast holds only when cleanupDelegates is false, because on the other path delegate is
     * the context. Every use sits in a branch taken only on the forwarding path.
     */
    private inline val delegatedEncoder: XmlStreamWriter get() = delegate as XmlStreamWriter

    private fun resetState() {}

    /**
     * In self-writing mode nothing is queued, so endStructure has no deferred work to flush on
     * that path.
     */
    override fun defer(index: Int, deferred: XmlStreamWriter.() -> Unit) {
        when {
            // Run right away instead of deferring
            cleanupDelegates -> deferred()
            else -> super.defer(index, deferred)
        }
    }

    override fun endStructure(descriptor: SerialDescriptor) {
        // Forwarding mode never calls super.endStructure; it only flushes what delegatedEncoder
        // deferred. Self-writing mode ends the structure only for the Value kind, the same case in
        // which writeStartElement opened it.
        if (cleanupDelegates) {
            if ((delegateDescriptor as XmlDescriptorImpl).descriptorKind == XmlKinds.Value) {
                super.endStructure(descriptor)
            }
        } else {
            delegatedEncoder.flushDeferred()
        }
    }

    // Delegation - direct
    override fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean = when {
        cleanupDelegates -> super.shouldEncodeElementDefault(descriptor, index)
        else -> delegatedEncoder.shouldEncodeElementDefault(descriptor, index)
    }

    // Delegation - direct
    override fun encodeNullableSerializableElement(descriptor: SerialDescriptor, index: Int, serializer: SerializationStrategy<Any?>, value: Any?) = when {
        cleanupDelegates -> super.encodeNullableSerializableElement(descriptor, index, serializer, value)
        else -> delegatedEncoder.encodeNullableSerializableElement(descriptor, index, serializer, value)
    }

    // Delegation - direct
    override fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder = when {
        cleanupDelegates -> super.encodeInlineElement(descriptor, index)
        else -> delegatedEncoder.encodeInlineElement(descriptor, index)
    }

    // The child value is serialized with the child descriptor that matches the serializer, not the parent's.
    override fun <T> encodeSerializableValue(elementDescriptor: XmlDescriptor, index: Int, serializer: SerializationStrategy<T>, value: T) {
        when {
            cleanupDelegates -> {
                val polymorphicDescriptor = delegateDescriptor as XmlDescriptorImpl
                val delegatedDescriptor = polymorphicDescriptor.childDescriptor(serializer.descriptor.kind)
                // A name is passed only when the polymorphic descriptor's kind is an
                // AttributeInfo; for any other kind the as? cast yields null and the new encoder
                // gets no name.
                val name: QName? = (polymorphicDescriptor.descriptorKind as? AttributeInfo)?.qName
                // delegate is the context on this path, so the cast holds. elementDescriptor is
                // not used here, and the value is written by a fresh XmlElementEncoder at the same
                // index.
                serializer.serialize(
                    XmlElementEncoder(delegate as XmlWriterContext, delegatedDescriptor, index, name),
                    value,
                )
            }
            else -> delegatedEncoder.encodeSerializableValue(elementDescriptor, index, serializer, value)
        }
    }

    override fun writeStartElement() {
        when {
            // Forwarding mode opens no tag here and leaves that to the wrapped encoder.
            cleanupDelegates && (delegateDescriptor as XmlDescriptorImpl).descriptorKind == XmlKinds.Value -> super.writeStartElement()
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Forwarding mode passes the call through unchanged. Self-writing mode branches on index
     * first: index 0 writes the type only for the Value kind, and every other index branches on
     * the descriptor kind.
     */
    override fun writeStringValue(elementDescriptor: XmlDescriptor, index: Int, value: String) {
        when {
            cleanupDelegates -> {
                val polymorphicDescriptor = delegateDescriptor as XmlDescriptorImpl
                val isMixed = polymorphicDescriptor.elementKind == XmlKind.Mixed
                val descriptorKind = polymorphicDescriptor.descriptorKind
                when {
                    index == 0 -> {
                        // For index 0 with any kind other than Value, nothing is written.
                        if (descriptorKind == XmlKinds.Value) {
                            // Only element 0's descriptor is consulted, so the form in which the
                            // type is written depends on the first element alone.
                            val childDescriptor = polymorphicDescriptor.getElementDescriptor(0)
                            // Dispatch on the kind of the first element
                            when (childDescriptor.kind().ordinal) {
                                // Ordinal 1 writes the value as an attribute at position 0, named
                                // by the child descriptor.
                                1 -> {
                                    val name = childDescriptor.qName()
                                    var value = value
                                    val clazzName = polymorphicDescriptor.qualifiedName
                                    if (clazzName != null) {
                                        // Drop the package of the base type when the value is in that same package
                                        val indexOfLastDot = clazzName.lastIndexOf('.')
                                        if (indexOfLastDot >= 0) {
                                            val pack = clazzName.substring(0, indexOfLastDot)
                                            // With qualifiedName a.b.Base, pack is a.b. The value
                                            // a.b.Impl becomes .Impl, with the dot kept. The value
                                            // a.b.c.Impl stays unchanged, because another dot
                                            // follows the package. A qualifiedName with no dot
                                            // leaves value as it is.
                                            if (value.startsWith(pack) && value.indexOf('.', pack.length + 1) < 0) {
                                                value = value.substring(pack.length)
                                            }
                                        }
                                    }
                                    writeAttribute(0, name, value)
                                }
                                // This kind throws instead of writing, and by then this method has
                                // written nothing for the value.
                                2 -> throw XmlSerialException("the type for a polymorphic child cannot be a text")
                                // These ordinals wrap the value in its own start and end tag,
                                // named by the child descriptor, with its prefix passed to
                                // smartStartTag.
                                0, 3, 4 -> {
                                    val writer = context.writer
                                    val name = childDescriptor.qName()
                                    val namespaceURI = name.namespaceURI
                                    val localPart = name.localPart
                                    writer.smartStartTag(namespaceURI, localPart, name.prefix)
                                    writer.text(value)
                                    writer.endTag(namespaceURI, localPart)
                                }
                                else -> {
                                    // Do nothing
                                }
                            }
                        }
                    }
                    else -> when (descriptorKind) {
                        // Mixed content writes the bare text with no tag; otherwise the text is
                        // wrapped in an element. Kinds other than Text and AttributeInfo fall
                        // through to the superclass.
                        XmlKinds.Text -> {
                            if (isMixed) {
                                context.writer.text(value)
                            } else {
                                // Use the polymorphic descriptor's name, not elementDescriptor's
                                val writer = context.writer
                                val name = polymorphicDescriptor.qName()
                                val namespaceURI = name.namespaceURI
                                val localPart = name.localPart
                                writer.smartStartTag(namespaceURI, localPart, name.prefix)
                                writer.text(value)
                                writer.endTag(namespaceURI, localPart)
                            }
                        }
                        is AttributeInfo -> {
                            val writer = context.writer
                            val name = polymorphicDescriptor.qName()
                            val namespaceURI = name.namespaceURI
                            val localPart = name.localPart
                            // The element is opened before the namespace is registered, so the
                            // declaration is added after smartStartTag and before the text.
                            writer.smartStartTag(namespaceURI, localPart, name.prefix)
                            // serialContext.config must be an XmlConfig or this cast throws. The
                            // policy derives the type name from elementDescriptor, and the context
                            // then resolves it, adding a declaration if needed, before its
                            // namespace is bound to the attribute's qName.
                            val typeName = (serialContext.config as XmlConfig).policy.qNameOf(elementDescriptor)
                            val resolvedName = context.resolveQName(typeName, true)
                            (delegate as XmlWriterContext).addNamespace(descriptorKind.qName, resolvedName.toNamespace())
                            writer.text(value)
                            writer.endTag(namespaceURI, localPart)
                        }
                        else -> super.writeStringValue(elementDescriptor, index, value)
                    }
                }
            }
            else -> delegatedEncoder.writeStringValue(elementDescriptor, index, value)
        }
    }
}
