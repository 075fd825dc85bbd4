/*
 * Writes a list node whose items go straight to the shared XmlWriterContext, with one item
 * position able to hold raw fragment content. Start and end tags come from the base
 * XmlStreamWriter, but both are skipped when the list descriptor omits its wrapper. Each item is
 * encoded at once through a new ChildXmlEncoder, so output follows encoding order.
 */
package unnamed

import javax.xml.namespace.QName

class CompactFragmentWriter(
    val writer: XmlWriterContext,
    xmlDescriptor: ListNodeDescriptor,
    val fragmentIndex: Int,
    name: QName
) : XmlStreamWriter(writer, xmlDescriptor, name, false) {

    override fun deferOrInvoke(index: Int, deferred: (XmlStreamWriter) -> Unit) {
        deferred(this)
    }

    override fun encodeSerializableValue(
        elementDescriptor: NodeDescriptor,
        index: Int,
        serializer: ValueSerializer<Any?>,
        value: Any?
    ) {
        val xd = currentDescriptor as ListNodeDescriptor
        val elementXd = xd.elementDescriptor()
        val identification = elementDescriptor.effectiveSerializer(serializer)
        if (identification == FragmentSerializer.INSTANCE) {
            val elementTypeXd = xd.parentInfo.descriptor as NodeDescriptor
            // A fragment serializer is not enough on its own. The parent type's value child must
            // also sit at fragmentIndex; otherwise the fragment is encoded like any other item.
            if (DescriptorUtils.valueChildIndex(elementTypeXd) == fragmentIndex) {
                FragmentSerializer.writeFragment(this, value as FragmentContent)
            } else {
                serializer.serialize(ChildXmlEncoder(writer, elementXd, index, null), value)
            }
        } else {
            serializer.serialize(ChildXmlEncoder(writer, elementXd, index, null), value)
        }
    }

    override fun writeStringValue(elementDescriptor: NodeDescriptor, index: Int, value: String) {
        // Values at index 0 or below produce no output.
        if (index > 0) {
            ChildXmlEncoder(writer, elementDescriptor, index, null).encodeText(value)
        }
    }

    override fun writeStartElement() {
        val xd = currentDescriptor as ListNodeDescriptor
        if (!xd.omitsWrapper) {
            val elementName = xd.elementDescriptor().tagName()
            super.writeStartElement()
            // A namespace is declared only when the item prefix differs from the list's prefix and
            // the target binds that prefix to a different URI.
            if (xd.tagName().prefix != elementName.prefix) {
                val outputContext = context
                val namespaceUri = outputContext.target.namespaceFor(elementName.prefix)
                if (namespaceUri != elementName.namespaceURI) {
                    outputContext.target.writeNamespace(elementName.prefix, elementName.namespaceURI)
                }
            }
        }
    }

    override fun endStructure(descriptor: TypeDescriptor) {
        val xd = currentDescriptor as ListNodeDescriptor
        // This is skipped exactly when writeStartElement wrote no tag, so the tags stay balanced.
        if (!xd.omitsWrapper) {
            super.endStructure(descriptor)
        }
    }
}
