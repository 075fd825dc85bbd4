package unnamed

/**
 * A [DelegatingTypeImpl] that persists attributes on creation of new [DelegatingTypeImpl]
 */
class AttributedDelegate(
    delegate: BasicType,
    val attributes: Attributes,
) : DelegatingTypeImpl(delegate) {
    override fun typeAttributes(): Attributes = attributes

    /**
     * Attributes are carried over, so replacing the delegate keeps them.
     */
    override fun replaceDelegate(delegate: BasicType): DelegatingType = AttributedDelegate(delegate, attributes)
}
