package unnamed

class PeekSource(val upstream: BufferedByteSource) : ByteSource {
    /** True when this source is closed.  */
    var closed = false

    val buffer: SegmentedBuffer = upstream.buffer()

    /** The upstream buffer's head segment, used to detect reads of the upstream source.  */
    var segment = buffer.head
    var segmentPos = if (segment != null) segment!!.pos else -1

    /** The offset in buffer at which the next read will occur  */
    var pos: Long = 0

    override fun timeout(): ReadTimeout = upstream.timeout()

    override fun read(sink: SegmentedBuffer, byteCount: Long): Long {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }

        val upstreamBuffer = buffer
        // The peek stays valid only while the upstream head segment and its position are
        // unchanged; any read from upstream moves them.
        check(
            segment == null ||
                (segment === upstreamBuffer.head &&
                    upstreamBuffer.head != null &&
                    segmentPos == upstreamBuffer.head!!.pos)
        ) { "Peek source is invalid because upstream source was used" }

        // A zero-byte read returns 0 without requesting more from upstream.
        if (byteCount == 0L) {
            return 0L
        }
        // Asks for one byte beyond what has been peeked; false means the end was reached.
        if (!upstream.request(pos + 1)) return -1L
        // The head is captured on the first read when the buffer was empty at construction.
        if (segment == null && upstreamBuffer.head != null) {
            segment = upstreamBuffer.head
            segmentPos = upstreamBuffer.head!!.pos
        }
        // Copies only bytes already buffered past pos; for example size 10, pos 4 and byteCount
        // 100 return 6.
        val toCopy = minOf(byteCount, upstreamBuffer.size - pos)
        buffer.copyTo(sink, pos, toCopy)
        pos += toCopy
        return toCopy
    }

    override fun close() {
        closed = true
    }
}
