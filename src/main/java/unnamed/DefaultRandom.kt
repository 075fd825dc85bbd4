/*
 * A Random that keeps no state of its own and sends every draw to BaseRandom.platformRandom. Java
 * serialization writes SerializedRandom.instance in place of this object, and reading a
 * DefaultRandom straight from a stream is refused.
 */
package unnamed

import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.Serializable

class DefaultRandom internal constructor() : BaseRandom(0), Serializable {
    override fun nextBits(bitCount: Int): Int {
        return BaseRandom.platformRandom.nextBits(bitCount)
    }

    override fun nextInt(): Int {
        return BaseRandom.platformRandom.nextInt()
    }

    public override fun nextLong(): Long {
        return BaseRandom.platformRandom.nextLong()
    }

    public override fun nextInt(from: Int, until: Int): Int {
        return BaseRandom.platformRandom.nextInt(from, until)
    }

    public override fun nextLong(from: Long, until: Long): Long {
        return BaseRandom.platformRandom.nextLong(from, until)
    }

    /**
     * Rejects direct deserialization; instances are serialized through the proxy from [writeReplace].
     */
    @Throws(InvalidObjectException::class)
    private fun readObject(stream: ObjectInputStream) {
        throw InvalidObjectException("Deserialization is supported via proxy only")
    }

    /**
     * Java serialization calls this and puts SerializedRandom.instance into the stream in place of
     * this object, so readObject above runs only for a stream that holds a DefaultRandom directly.
     */
    private fun writeReplace(): Any {
        return SerializedRandom.instance
    }
}
