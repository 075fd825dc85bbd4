/*
 * Links pointer nodes in a chain: left holds the node most recently found under the pointer, and
 * right is another node that also receives pointer calls. updatePointer re-runs the hit test on
 * each event, sends enter, update and remove calls as the hit changes, and then stores the new
 * hit. onDetach drops both links, and onSizeChanged stores its argument in timestamp.
 */
package unnamed

class PointerNode : BaseNode(), TraversableNode, SizeAwareNode {
    var left: PointerNode? = null
    var right: PointerNode? = null
    var timestamp: Long = 0L

    override fun traverseKey(): Any = TraversalKeys.pointerNodeKey
    override fun onDetach() {
        left = null
        right = null
    }

    override fun onSizeChanged(l: Long) {
        timestamp = l
    }

    fun hasPointer(pointer: NodeEvent): Boolean {
        // right is consulted only when left is null; a non-null left answers alone, even with
        // false.
        return left?.hasPointer(pointer) ?: right?.hasPointer(pointer) ?: false
    }

    fun updatePointer(pointer: NodeEvent) {
        val left = left
        // The previous hit is kept while it still contains the event position. Otherwise the
        // descendants are searched, and a detached node finds nothing.
        val hit = if (left != null && NodeHitTest.containsPosition(left, EventPositions.positionOf(pointer))) {
            left
        } else {
            // Search the descendants for the node under the event position.
            val found = if (!node.isAttached) {
                null
            } else {
                val holder = ValueHolder(0)
                NodeTraversal.visitDescendants(this, TraversalLambda(holder, this, pointer, 3))
                holder.value as TraversableNode?
            }
            found as PointerNode?
        }

        // A newly found node is entered and then updated before the node losing the pointer is
        // removed, so enter always precedes the first update.
        if (hit != null && left == null) {
            hit.enterPointer(pointer)
            hit.updatePointer(pointer)
            right?.removePointer(pointer)
        } else if (hit == null && left != null) {
            right?.let {
                it.enterPointer(pointer)
                it.updatePointer(pointer)
            }
            left.removePointer(pointer)
        } else if (hit != left) {
            hit?.enterPointer(pointer)
            hit?.updatePointer(pointer)
            left?.removePointer(pointer)
        } else if (hit != null) {
            hit.updatePointer(pointer)
        } else {
            right?.updatePointer(pointer)
        }

        this.left = hit
    }

    fun enterPointer(pointer: NodeEvent) {
        right?.enterPointer(pointer) ?: left?.enterPointer(pointer)
    }

    fun exitPointer(pointer: NodeEvent) {
        right?.exitPointer(pointer) ?: left?.exitPointer(pointer)
    }

    fun removePointer(pointer: NodeEvent) {
        right?.removePointer(pointer)
        left?.removePointer(pointer)
        // left is cleared after forwarding, so the next updatePointer treats any hit as new.
        left = null
    }
}
