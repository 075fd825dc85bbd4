package unnamed

/**
 * A sink that discards bytes written to it.
 */
class DiscardingSink : k9a {
    override fun z0(source: cv0, byteCount: Long) {
        // Skipping consumes the bytes from source, so the writer sees them as written.
        source.skip(byteCount)
    }

    override fun flush() {
    }

    override fun c(): t5b = t5b.d

    override fun close() {
    }
}
