/*
 * Wraps another source and passes timeout, read and close straight to it; subclasses can override
 * read and close, while timeout and toString stay fixed.
 */
package unnamed

import java.io.IOException

/** A source which forwards all calls to another source. */
abstract class ForwardingSource(@JvmField val delegate: Source) : Source {
  final override fun timeout(): Timeout = delegate.timeout()

  override fun read(
    sink: Buffer,
    byteCount: Long,
  ): Long = delegate.read(sink, byteCount)

  @Throws(IOException::class)
  override fun close() {
    delegate.close()
  }

  final override fun toString() = "${this.javaClass.simpleName}($delegate)"
}
