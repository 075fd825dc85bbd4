/*
 * Describes a list property in an XML descriptor tree. At construction it picks an ElementKind
 * from tagParent's annotations, and for eluded value lists from the serial kind of element 0. When
 * the kind's ordinal is 1 or 2, it then asks the namespace registry for names. The child
 * descriptor is built lazily and backs elementAt, appendTo, equals and hashCode.
 */
package unnamed

import java.io.IOException
import java.util.LinkedHashSet

class XmlListDescriptor(
    config: SerializationConfig,
    serializersModule: SerializerModule,
    serializerParent: DescriptorParent,
    tagParent: DescriptorParent
) : BaseXmlDescriptor(
    config,
    serializerParent,
    tagParent
) {
    @JvmField
    val kind: ElementKind

    /**
     * Empty unless the kind's ordinal is 1 or 2.
     */
    @JvmField
    val names: Array<String>

    /**
     * Built on the first getSerializer call, not in init.
     */
    @JvmField
    val serializerLazy: LazyValue

    override fun getKind(): ElementKind {
        return kind
    }

    override fun isLeaf(): Boolean {
        return false
    }

    @Throws(IOException::class)
    override fun appendTo(builder: StringBuilder, indent: Int, seen: LinkedHashSet<String>) {
        builder.append(getTagName().toString())
        // Only the label differs: an eluded list tagged items prints "items: EludedList<", then
        // the child's description, then ">".
        if (isListEluded) {
            builder.append(": EludedList<")
            getSerializer().appendDescription(builder, indent, seen)
            builder.append('>')
        } else {
            builder.append(": ExplicitList<")
            getSerializer().appendDescription(builder, indent, seen)
            builder.append('>')
        }
    }

    /**
     * Any index returns the same child.
     */
    override fun elementAt(index: Int): XmlDescriptorNode {
        return getSerializer()
    }

    override fun equals(other: Any?): Boolean {
        var other = other
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals this one.
        if (other?.javaClass != XmlListDescriptor::class.java) return false
        if (!super.equals(other)) return false
        other = other as XmlListDescriptor
        if (isListEluded != other.isListEluded) return false
        if (kind != other.kind) return false
        if (getSerializer() != other.getSerializer()) return false
        return true
    }

    override fun hashCode(): Int {
        // Mixes the same fields that equals compares, so equal descriptors hash alike.
        var result = HashUtil.mixBoolean(super.hashCode() * 31, 31, isListEluded)
        result = (kind.hashCode() + result) * 31
        return getSerializer().hashCode() + result
    }

    fun getSerializer(): XmlDescriptorNode {
        return serializerLazy.value as XmlDescriptorNode
    }

    init {
        val registry = config.policy as NamespaceRegistry
        // An ElementAnnotation whose value() is false makes the kind Attribute; if it is absent or
        // true, the checks below continue.
        val elementAnnotation = (tagParent.annotations() as Iterable<*>).firstOrNull { it is ElementAnnotation } as ElementAnnotation?
        kind =
            if (elementAnnotation == null || elementAnnotation.value()) {
                // An AttributeListAnnotation yields Attribute before eluding is considered.
                if ((tagParent.annotations() as Iterable<*>).firstOrNull { it is AttributeListAnnotation } != null) {
                    ElementKind.Attribute
                } else if (!isListEluded) {
                    ElementKind.Element
                } else {
                    // Eluded lists without a true ValueAnnotation stay Element; with one, element
                    // 0's serial kind decides.
                    val valueAnnotation = (tagParent.annotations() as Iterable<*>).firstOrNull { it is ValueAnnotation } as ValueAnnotation?
                    if (valueAnnotation != null && valueAnnotation.value()) {
                        val elementDescriptor = serializerParentRef.descriptor.getElementDescriptor(0)
                        val serialKind = elementDescriptor.kind
                        // Dynamic kinds become Mixed only if the registry's supportsMixed accepts
                        // the element under tagParent.
                        if (serialKind is DynamicKind) {
                            // Prefer the captured type's simple name, else the descriptor's own name.
                            val capturedType = CapturedTypes.of(elementDescriptor)
                            val name = (if (capturedType == null) null else TypeNames.simpleName(capturedType))
                                ?: DescriptorNames.nameOf(elementDescriptor).text
                            val tagName = QualifiedTag(name, null, false)
                            if (registry.supportsMixed(ElementSerializerInfo(elementDescriptor, tagName, false, null, null), tagParent))
                                ElementKind.Mixed
                            else
                                ElementKind.Element
                        } else if (serialKind == TextKind.INSTANCE || serialKind == ScalarKind.INSTANCE || serialKind is ValueKind) {
                            // Text, scalar and value kinds give Text; every other kind gives
                            // Mixed.
                            ElementKind.Text
                        } else {
                            ElementKind.Mixed
                        }
                    } else {
                        ElementKind.Element
                    }
                }
            } else {
                ElementKind.Attribute
            }
        names = when (kind.ordinal) {
            // Ordinals 1 and 2 resolve names identically, with the same DescriptorParentRef
            // arguments.
            1 -> registry.resolveNames(DescriptorParentRef(this, 0, nameInfo, kind, 16), tagParent)
            2 -> {
                val parentRef = DescriptorParentRef(this, 0, nameInfo, kind, 16)
                registry.resolveNames(parentRef, tagParent)
            }
            else -> arrayOf()
        }
        // Only stores the lambda, which is given tagParent, this, config and the module; nothing
        // is built yet.
        serializerLazy = Lazies.of(DescriptorLambda(tagParent, this, config, serializersModule, 2))
    }
}
