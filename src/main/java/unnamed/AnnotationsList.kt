/*
 * Implements AnnotationSet in three modes chosen by kind, with an untyped payload. Kind 0 holds a
 * plain list of annotations. Kind 1 combines several AnnotationSet instances and answers each
 * query by asking them in order. Any other kind is built from a single u74 and matches only that
 * name. Every override switches on kind and casts payload to match, so kind and the payload type
 * must stay consistent.
 */
package unnamed

class AnnotationsList : AnnotationSet {
    @JvmField
    var kind: Int

    @JvmField
    val payload: Any

    constructor(kind: Int, annotations: List<*>) {
        this.kind = kind
        payload = annotations
    }

    /**
     * Combining mode: kind 1 with the sets copied into a list, so queries visit them in array
     * order.
     */
    constructor(sets: Array<AnnotationSet>) : this(1, sets.toList())

    constructor(fqNameToMatch: u74) {
        kind = 2
        payload = fqNameToMatch
    }

    override fun hasAnnotation(fqName: u74): Boolean {
        return when (kind) {
            0 -> yyd.c(this, fqName)
            1 -> {
                (payload as List<*>).any { (it as AnnotationSet).hasAnnotation(fqName) }
            }
            else -> yyd.c(this, fqName)
        }
    }

    override fun findAnnotation(fqName: u74): ut? {
        return when (kind) {
            0 -> yyd.b(this, fqName)
            // Returns the first non-null result in list order and stops as soon as one set finds
            // the name.
            1 -> {
                (payload as List<*>).asSequence().mapNotNull { (it as AnnotationSet).findAnnotation(fqName) }.firstOrNull()
            }
            else -> if (fqName == payload as u74) rc3.a else null
        }
    }

    override fun isEmpty(): Boolean {
        return when (kind) {
            0 -> (payload as List<*>).isEmpty()
            // A combination is empty when every member set is empty; an empty array of sets also
            // yields true.
            1 -> (payload as List<*>).all { (it as AnnotationSet).isEmpty() }
            else -> false
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun iterator(): Iterator<ut> {
        return when (kind) {
            0 -> (payload as List<ut>).iterator()
            1 -> (payload as List<*>).asSequence().flatMap { it as AnnotationSet }.iterator()
            else -> emptyList<ut>().iterator()
        }
    }

    override fun toString(): String {
        return when (kind) {
            0 -> (payload as List<*>).toString()
            else -> super.toString()
        }
    }
}
