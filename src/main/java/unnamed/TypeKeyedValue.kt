package unnamed

import java.util.ArrayList

/**
 * A type extension holding a flag and a list of items; its extension type is [TYPE].
 */
class TypeKeyedValue : TypeExtension {
    @JvmField var flag: Boolean = false
    @JvmField val items: ArrayList<Any?> = ArrayList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison: an instance of a subclass never equals an instance of this
        // class.
        if (TypeKeyedValue::class.java != other?.javaClass) return false
        other as TypeKeyedValue
        return flag == other.flag && items == other.items
    }

    override fun getType(): ExtensionType = TYPE

    /**
     * Hashes the same two fields that equals compares, so equal values get equal hashes.
     */
    override fun hashCode(): Int = items.hashCode() + flag.hashCode() * 31

    companion object {
        @JvmField
        val TYPE: ExtensionType = ExtensionType(TypeKeyedValue::class)
    }
}
