package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.math.min

/**
 * A [ByteSink] implementation backed by a [RandomAccessFileHandle].
 * Only supports sequential writes; [write] advances the file position automatically.
 */
class FileHandleSink(@JvmField val fileHandle: RandomAccessFileHandle) : ByteSink {
    @JvmField var closed = false
    @JvmField var position: Long = 0L

    override fun timeout(): WriteTimeout = WriteTimeout.NONE

    override fun close() {
        val handle = fileHandle
        // A repeated close returns here, so openStreamCount drops only once per sink.
        if (closed) return
        closed = true
        // The file itself is closed once the handle is closed and its last stream goes away
        val lock: ReentrantLock = handle.lock
        lock.lock()
        try {
            // The count is changed and checked under the handle's lock. If this is not the last
            // stream, or the handle is still open, the file stays open.
            handle.openStreamCount--
            if (handle.openStreamCount != 0 || !handle.closed) return
        } finally {
            lock.unlock()
        }
        synchronized(handle) {
            handle.file.close()
        }
    }

    override fun flush() {
        if (closed) throw IllegalStateException("closed")
        val handle = fileHandle
        synchronized(handle) {
            handle.file.fd.sync()
        }
    }

    override fun write(source: SegmentBuffer, byteCount: Long) {
        if (closed) throw IllegalStateException("closed")
        // Copies the source buffer's segments into the file, starting at the current position
        val handle = fileHandle
        var pos = position
        // Throws before anything is written if byteCount is negative or larger than source.size.
        RangeChecks.checkOffsetAndCount(source.size, 0L, byteCount)
        val endPos = pos + byteCount

        while (pos < endPos) {
            val segment = source.head!!
            val available = segment.limit - segment.pos
            val writeSize = min(endPos - pos, available.toLong()).toInt()

            val bytes = segment.data
            val bStart = segment.pos
            // seek and write run under one monitor, so no other user of the handle can move the
            // file position between them.
            synchronized(handle) {
                handle.file.seek(pos)
                handle.file.write(bytes, bStart, writeSize)
            }

            segment.pos += writeSize
            val consumed = segment.pos

            pos += writeSize.toLong()
            source.size -= writeSize.toLong()

            // A fully drained segment is unlinked and recycled. A partly written one stays at the
            // head with its pos advanced.
            if (consumed == segment.limit) {
                source.head = segment.pop()
                SegmentRecycler.recycle(segment)
            }
        }
        // Advances by the whole byteCount, which equals the final pos minus the old position.
        position += byteCount
    }
}
