/*
 * Serializes an id as a priority and a timestamp. writeExternal and readExternal must keep the
 * same order, long then int. After reading, readResolve replaces this holder with the object
 * IdFactory.create builds.
 */
package unnamed

import java.io.Externalizable
import java.io.IOException
import java.io.ObjectInput
import java.io.ObjectOutput

internal class SerializedId : Externalizable {
    var priority: Int = 0
    var timeMillis: Long = 0

    private fun readResolve(): Any {
        return IdFactory.create(priority, timeMillis)
    }

    @Throws(IOException::class)
    override fun readExternal(`in`: ObjectInput) {
        timeMillis = `in`.readLong()
        priority = `in`.readInt()
    }

    @Throws(IOException::class)
    override fun writeExternal(out: ObjectOutput) {
        out.writeLong(timeMillis)
        out.writeInt(priority)
    }
}
