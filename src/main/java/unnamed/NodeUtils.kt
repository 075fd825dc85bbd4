/*
 * Collects small static helpers: a search of a node's modifier chain for a kind-8 ov9 node that
 * then seeds a qv9, hex digit parsing, and an integer hash mixer that multiplies, rotates left by
 * 15 and multiplies again.
 */
package unnamed

object NodeUtils {
    /**
     * Builds a [qv9] for [node] from the first kind-8 [ov9] node in its modifier chain,
     * looking through the delegates of [lo2] nodes on the way.
     */
    @JvmStatic
    fun resolveAncestorScope(
        node: x16,
        t: Boolean,
    ): qv9 {
        val first = node.b1.g as s97
        var found: s97? = null
        // Bit 8 in v of the first node gates the whole search; when it is clear, found stays null.
        if (first.v and 8 != 0) {
            var head: s97? = first
            outer@ while (head != null) {
                if (head.i and 8 != 0) {
                    var current: s97? = head
                    var mutableVector: gf7? = null
                    while (current != null) {
                        if (current is ov9) {
                            found = current
                            break@outer
                        }
                        // The children of an lo2 start at K0 and are linked by B, and only those
                        // with bit 8 in i count. The first one becomes current, and any further
                        // ones push current and themselves onto a gf7 stack that starts with 16
                        // slots.
                        if (current.i and 8 != 0 && current is lo2) {
                            var child: s97? = current.K0
                            var count = 0
                            while (child != null) {
                                if (child.i and 8 != 0) {
                                    count++
                                    if (count == 1) {
                                        current = child
                                    } else {
                                        if (mutableVector == null) mutableVector = gf7(arrayOfNulls<s97>(16))
                                        if (current != null) {
                                            mutableVector.b(current)
                                            current = null
                                        }
                                        mutableVector.b(child)
                                    }
                                }
                                child = child.B
                            }
                            // A single matching delegate is followed directly without using the stack.
                            if (count == 1) continue
                        }
                        // When current is neither an ov9 nor an lo2 with exactly one matching
                        // child, the next candidate comes from n2d.b applied to the stack, and a
                        // null result ends this head's walk.
                        current = n2d.b(mutableVector)
                    }
                }
                // The outer walk stops at the first head whose v lacks bit 8, even if more nodes
                // follow.
                if (head.v and 8 == 0) break
                head = head.B
            }
        }

        // Throws NullPointerException when no ov9 was found, including when the first node lacked
        // bit 8.
        val outerNode = found!!.d

        val config = node.w() ?: mv9()
        return qv9(outerNode, t, node, config)
    }

    @JvmStatic
    fun hexDigitToInt(i: Char): Int {
        var b = false
        // 58 is one past '9', and the letter ranges end at 103 ('g') and 71 ('G'). Example: 'c'
        // gives 10 + (99 - 97) = 12.
        if ('0'.code <= i.code && i.code < 58) b = true
        return if (b) {
            i.code - '0'.code
        } else if ('a'.code <= i.code && i.code < 103) {
            10 + (i.code - 'a'.code)
        } else if ('A'.code <= i.code && i.code < 71) {
            10 + (i.code - 'A'.code)
        } else {
            throw IllegalArgumentException(
                "Unexpected hex digit: $i",
            )
        }
    }

    @JvmStatic
    fun mixHash(a: Int): Int {
        // Int multiplication overflow wraps silently, so every input maps to some Int without
        // error.
        val b = a * -0x3361d2af
        val c = b.rotateLeft(15)
        return c * 0x1b873593
    }

    @JvmStatic
    fun Any?.hashOf(): Int = mixHash(this?.hashCode() ?: 0)
}
