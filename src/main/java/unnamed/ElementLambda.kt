/*
 * Packs one of three deferred actions into a single zero-argument function: caseIndex picks the
 * branch in invoke, and the five untyped slots are cast back to whatever that branch expects.
 * Cases 0 and 1 build a virtual coder for element 0 or element 1 of a descriptor holder, while
 * every other index adds a field to an XML writer registry.
 */
package unnamed

class ElementLambda private constructor(
    val caseIndex: Int,
    val owner: Any,
    val callback: Any,
    val descriptorHolder: Any,
    val element: Any,
    val parentSerializer: Any
) : LambdaBase(0), Function0<Any?> {

    /**
     * Puts the string into the descriptorHolder slot and the field set into element, matching the
     * casts the else branch of invoke applies; caseIndex is fixed at 2, so invoke always takes
     * that branch.
     */
    constructor(
        registry: XmlWriterRegistry,
        function: Function0<*>,
        fieldSet: XmlFieldSet,
        s: String,
        options: FieldOptions
    ) : this(2, registry, function, s, fieldSet, options)

    constructor(
        config: DefaultMediaClock,
        callback: Callback,
        holder: DescriptorHolder,
        element: Callback,
        parent: DescriptorParent,
        caseIndex: Int
    ) : this(caseIndex, config, callback, holder, element, parent)

    override fun invoke(): Any? = when (caseIndex) {
        0 -> run {
            val config = owner as DefaultMediaClock
            val nameInfo = (config.registry as DefaultMediaClockRegistry).nameInfoFor(callback as Callback)
            val holder: XmlDescriptor = descriptorHolder as DescriptorHolder
            // Case 0 takes its name from the registry's lookup for the callback and targets
            // element 0, pairing it with element 0 of the holder's element infos.
            val elementOverride = ElementDescriptor(holder, 0, nameInfo)
            val parentInfo = ParentInfo(
                (holder.typeDescriptor.elementInfos.value as Array<SerialElement>)[0],
                nameInfo,
                (element as Callback).namespace
            )
            createCoder(
                config,
                parentSerializer as DescriptorParent,
                elementOverride,
                parentInfo,
                isVirtual = true
            )
        }
        1 -> run {
            val config = owner as DefaultMediaClock
            val desc = callback as Callback
            val holder = descriptorHolder as DescriptorHolder
            val trueChild = holder.hasValueChild
            val typeArg =
                (desc.annotations as Iterable<*>)
                    .firstOrNull { it is SerialNameAnnotation } as SerialNameAnnotation?
            val qn = typeArg?.let { qNameOf(it) }
            // isVc is true only when a SerialNameAnnotation exists and its namespace equals this
            // constant; with no such annotation qn is null and isVc is false.
            val isVc = typeArg?.namespace == "ZXC\u0001VBNBVCXZ"
            val nameInfo = NameInfo("value", qn, isVc)
            val elementOverride = ElementDescriptor(holder, 1, nameInfo, ElementKind.Element)
            val parentInfo = ParentInfo(
                (holder.typeDescriptor.elementInfos.value as Array<SerialElement>)[1],
                nameInfo,
                (element as Callback).namespace
            )
            createCoder(
                config,
                parentSerializer as DescriptorParent,
                elementOverride,
                parentInfo,
                isVirtual = true
            )
        }
        else -> run {
            (owner as XmlWriterRegistry).addField(callback as Function0<*>, element as XmlFieldSet, descriptorHolder as String, parentSerializer as FieldOptions)
            // Any caseIndex other than 0 or 1 lands here; the result of addField is dropped, so
            // this branch yields Unit.
            Unit
        }
    }
}
