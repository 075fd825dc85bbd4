/*
 * Element that creates a ListenerNode holding value. On update it puts the new value into the
 * existing node and invalidates it. Two elements are equal only when they hold the identical
 * value.
 */
package unnamed

class NodeElement2(@JvmField val value: SwitchFunction) : NodeFactoryElement() {
    override fun create(): ElementNode {
        val node = ListenerNode()
        node.listener = value
        return node
    }

    override fun hashCode(): Int = value.hashCode()

    override fun equals(other: Any?): Boolean =
        this === other || other is NodeElement2 && value === other.value

    override fun update(s: ElementNode) {
        (s as ListenerNode).listener = value
        NodeInvalidation.invalidate(s)
    }
}
