package unnamed

import java.io.Serializable

/**
 * Serialized form of enum entries: only the enum class is written, and the entries are
 * rebuilt from its constants when read back.
 */
class EnumEntriesSerialized(entries: Array<Enum<*>>) : Serializable {
    /**
     * The array's component type is the enum class.
     */
    @JvmField
    val enumClass: Class<*> = entries.javaClass.componentType!!

    /**
     * Rebuilds the entries from the class's current constants.
     */
    private fun readResolve(): Any {
        @Suppress("UNCHECKED_CAST")
        return EnumEntriesFactory.create(enumClass.enumConstants as Array<Enum<*>>)
    }

    private companion object
}
