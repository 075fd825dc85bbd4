package unnamed

import java.nio.ByteBuffer

// Pool of PooledBuffer wrappers around buffers borrowed from BufferPools.BYTE_BUFFERS
class ByteBufferPool(capacity: Int) : InstancePool(capacity) {
    override fun newInstance(): Any = PooledBuffer(BufferPools.BYTE_BUFFERS.borrow() as ByteBuffer)

    override fun recycle(instance: Any) {
        // Only the wrapped buffer goes back to BufferPools.BYTE_BUFFERS.
        BufferPools.BYTE_BUFFERS.release((instance as PooledBuffer).buffer)
    }
}
