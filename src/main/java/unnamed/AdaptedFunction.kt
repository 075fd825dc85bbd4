package unnamed

// Bound function reference whose invoke calls one of two receiver methods, selected by caseIndex
class AdaptedFunction(
    arity: Int,
    boundReceiver: Any?,
    receiverClass: Class<*>,
    name: String,
    sig: String,
    flags: Int,
    @JvmField val caseIndex: Int
) : BoundReference(arity, flags, receiverClass, boundReceiver, name, sig), Function1<Any?, Any?> {

    /**
     * caseIndex 0 reads a type with the flag set to true. Any other value collects the item and
     * returns Unit.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> (receiver as TypeReader).readType(p1 as TypeProto, true)
        else -> { (receiver as ItemCollector).collect(p1 as CollectedItem); Unit }
    }
}
