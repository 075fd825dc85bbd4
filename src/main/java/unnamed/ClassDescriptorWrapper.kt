/*
 * Wraps a kg1 so that equality, hashing and text all follow the wrapped value, and reads its type
 * through n().
 */
package unnamed

class ClassDescriptorWrapper(@JvmField val classDescriptor: kg1) : e29 {
    override val type: sz5
        get() = classDescriptor.n()

    override fun equals(other: Any?): Boolean = classDescriptor == (other as? ClassDescriptorWrapper)?.classDescriptor

    override fun hashCode(): Int = classDescriptor.hashCode()

    override fun toString(): String = "Class{" + classDescriptor.n() + "}"
}
