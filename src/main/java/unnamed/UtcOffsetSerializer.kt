/*
 * Writes an `hpb` as its `toString` text and reads it back with `ZoneOffset.of`; a
 * `DateTimeException` from parsing is rethrown as `DateTimeFormatException`, so callers only need
 * to catch that one type.
 */
package unnamed

import java.time.DateTimeException
import java.time.ZoneOffset
import kotlinx.datetime.DateTimeFormatException

object UtcOffsetSerializer : vt5<hpb> {
    override val descriptor: ax9 = wld.b("UtcOffset")
    override fun serialize(encoder: za3, value: hpb) {
        encoder.q2(value.toString())
    }

    override fun deserialize(decoder: ff2): hpb {
        val offsetString = decoder.G1()
        try {
            return hpb(ZoneOffset.of(offsetString))
        } catch (e: DateTimeException) {
            throw DateTimeFormatException(e)
        }
    }
}
