/*
 * Request body backed by in-memory bytes; the reported length equals the byte count, and writeTo
 * writes them all.
 */
package unnamed

class ByteStringRequestBody(
        @JvmField val contentType: ContentMediaType,
        @JvmField val content: ByteSequence
) : MediaTypes() {
    override fun contentType() = contentType

    override fun contentLength() = content.length().toLong()

    override fun writeTo(sink: DataSink) {
        sink.writeBytes(content)
    }
}
