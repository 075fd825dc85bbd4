/*
 * Each mode keeps its answer in the state object. beforeChildren returns false once that answer
 * exists, afterChildren fills it only in mode 1, and result reads it back. argument holds a
 * predicate or a member name, and state holds a flag array or a ValueRef, depending on mode; every
 * method casts them to match.
 */
package unnamed

import java.io.Serializable

/**
 * Traversal handler with three behaviours, picked by [mode]:
 * 0 stops once the predicate matched a node, 1 finds the first node matching the predicate,
 * and any other mode classifies a member signature into a [MemberVisibility].
 */
class MemberVisibilityFilter : TraversalHandler {
    val mode: Int
    val argument: Any?
    val state: Serializable?

    constructor(argument: Any?, state: Serializable?, mode: Int) : super() {
        this.mode = mode
        this.argument = argument
        this.state = state
    }

    constructor(state: ValueRef, predicate: (TreeNode) -> Boolean) : super() {
        mode = 1
        this.state = state
        argument = predicate
    }

    override fun afterChildren(current: Any?) {
        when (mode) {
            1 -> {
                val node = current as TreeNode
                val ref = state as ValueRef
                // The predicate is checked after a node's children, and only while ref.value is
                // null. So the first node to finish with a match wins, and later matches never
                // overwrite it.
                if (ref.value == null && (argument as Function1<TreeNode, Boolean>).invoke(node)) {
                    ref.value = node
                }
            }
            else -> {
                // Do nothing
            }
        }
    }

    override fun beforeChildren(current: Any?): Boolean {
        when (mode) {
            0 -> {
                val found = state as BooleanArray
                if ((argument as Function1<Any?, Boolean>).invoke(current)) {
                    found[0] = true
                }
                // Returns false as soon as the flag is set, whether by this node or an earlier
                // one.
                return !found[0]
            }
            1 -> return (state as ValueRef).value == null
            else -> {
                val javaClassDescriptor = current as JavaClassDescriptor
                val ref = state as ValueRef
                val currentSignature = SignatureUtil.signatureOf(javaClassDescriptor, argument as String)
                // The sets are tested in this order, so a signature found in several of them gets
                // the first match, HIDDEN before VISIBLE and so on. A signature in none leaves
                // ref.value untouched.
                when {
                    currentSignature in HIDDEN_METHODS -> ref.value = MemberVisibility.HIDDEN
                    currentSignature in VISIBLE_METHODS -> ref.value = MemberVisibility.VISIBLE
                    currentSignature in DEPRECATED_LIST_METHODS -> ref.value = MemberVisibility.DEPRECATED_LIST_METHODS
                    currentSignature in DEPRECATED_DROP_METHODS -> ref.value = MemberVisibility.DROP
                }
                return ref.value == null
            }
        }
    }

    /**
     * Mode 1 may return null when nothing matched, while the classifying mode reports a missing
     * value as NOT_CONSIDERED.
     */
    override fun result(): Any? = when (mode) {
        0 -> (state as BooleanArray)[0]
        1 -> (state as ValueRef).value
        else -> (state as ValueRef).value ?: MemberVisibility.NOT_CONSIDERED
    }
}
