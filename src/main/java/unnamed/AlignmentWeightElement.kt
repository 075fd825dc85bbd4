/*
 * create and update both copy exactly binding and scale onto an AlignmentWeightNode, and equals
 * and hashCode are built from those same two fields.
 */
package unnamed

// Element that creates and updates an AlignmentWeightNode with a binding and a scale
class AlignmentWeightElement(
    @JvmField val binding: BindingKind,
    @JvmField val scale: Float
) : NodeElement() {

    override fun create(): UiNode = AlignmentWeightNode().also {
        it.binding = binding
        it.scale = scale
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlignmentWeightElement) return false
        // binding is compared by identity, so an equal but distinct binding object makes the two
        // elements unequal.
        if (binding !== other.binding) return false
        return scale == other.scale
    }

    override fun update(node: UiNode) {
        (node as AlignmentWeightNode).let {
            it.binding = binding
            it.scale = scale
        }
    }

    override fun hashCode(): Int = binding.hashCode() * 31 + scale.hashCode()
}
