/*
 * Shared zero-capacity ByteBuffer and a Payload constructed with argument 0.
 */
package unnamed

import java.nio.ByteBuffer

object EmptyBuffers {
    val EMPTY_BUFFER = ByteBuffer.allocate(0)
    val EMPTY_PAYLOAD = Payload(0)
}
