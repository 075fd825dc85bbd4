/*
 * Returns, when invoked, a coder for the element described by parentContext, after choosing the
 * NameInfo that names it. The use-site annotated name wins, then the type's annotated name.
 * Failing both, a name is built from element 0 of the type's serial descriptor and its
 * SerialNameAnnotation, and the use-site info is used if that annotation is absent. The chosen
 * name goes into an ElementContext at index 0, which CoderFactory turns into a coder.
 */
package unnamed

import javax.xml.namespace.QName

/**
 * Lazily resolves the name information of the element and creates the coder for it.
 */
class LazyElementNameResolver(
    val parentContext: ElementNodeDescriptor,
    val namespaceContext: NamespaceLookup,
    val serializerConfig: XmlSerializerConfig,
    val scope: CodecScope?,
    val isRoot: Boolean,
) : ArityLambda<Any?>(0), () -> Any? {

    /**
     * Nothing is cached here: each call repeats the lookup and builds a new coder.
     */
    override fun invoke(): Any? {
        val parent: NodeDescriptor = parentContext
        val useNameInfo = parent.nameInfo
        val typeInfo = parent.typeInfo
        val annotatedName = useNameInfo.annotatedName
        val namespaceContext = this.namespaceContext
        val nameInfo: NameInfo
        if (annotatedName == null) {
            var typeNameInfo = typeInfo.typeNameInfo
            val serialDescriptor = typeInfo.serialDescriptor
            if (typeNameInfo.annotatedName == null) {
                val value = serialDescriptor.elementName(0)
                val elementMetadata = (serialDescriptor.elementAnnotations(0) as Iterable<*>)
                    .firstOrNull { it is SerialNameAnnotation } as SerialNameAnnotation?
                val name: QName?
                if (elementMetadata != null) {
                    namespaceContext.getNamespace()
                    name = DescriptorUtils.toQName(elementMetadata, value)
                } else {
                    name = null
                }
                typeNameInfo = NameInfo(
                    value,
                    name,
                    (if (elementMetadata != null) "http://www.w3.org/2001/XMLSchema" else null) == "ZXC\u0001VBNBVCXZ"
                )
                // Without an annotation, the NameInfo just built is replaced by the use-site info.
                if (name == null) {
                    typeNameInfo = useNameInfo
                }
            }
            nameInfo = typeNameInfo
        } else {
            nameInfo = useNameInfo
        }
        val typeNode = ElementContext(parent, 0, nameInfo, null, 24)
        return CoderFactory.createCoder(serializerConfig, scope, typeNode, namespaceContext, isRoot)
    }
}
