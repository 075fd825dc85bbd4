/*
 * Externalizable carrier that writes a map as a flag byte, an entry count and alternating keys and
 * values, then reads it back into a built map. Deserialization replaces the carrier with the map
 * itself.
 */
package unnamed

import java.io.Externalizable
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput

internal class SerializedMap(
    @JvmField var map: Map<*, *>,
) : Externalizable {
    public constructor() : this(MapUtils.emptyMap())

    /**
     * Java serialization calls this after readExternal, so readers receive the rebuilt map, not
     * this wrapper.
     */
    private fun readResolve(): Any {
        return map
    }

    override fun readExternal(input: ObjectInput) {
        val flags = input.readByte()
        // Any flag byte other than 0 is rejected before anything else is read.
        if (flags != SERIALIZATION_VERSION_AND_FLAGS) {
            throw InvalidObjectException("Unsupported flags value: $flags")
        }
        val size = input.readInt()
        // A negative count would otherwise reach the BuildableMap capacity.
        if (size < 0) {
            throw InvalidObjectException("Illegal size value: $size.")
        }
        val m = BuildableMap<Any, Any>(size)
        repeat(size) {
            m.put(input.readObject(), input.readObject())
        }
        map = m.build()
    }

    override fun writeExternal(output: ObjectOutput) {
        output.writeByte(SERIALIZATION_VERSION_AND_FLAGS.toInt())
        output.writeInt(map.size)
        for ((key, value) in map) {
            output.writeObject(key)
            output.writeObject(value)
        }
    }

    companion object {
        private const val SERIALIZATION_VERSION_AND_FLAGS: Byte = 0
    }
}
