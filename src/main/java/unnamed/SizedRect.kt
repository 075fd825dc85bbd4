/*
 * Pairs an index with optional Rect bounds. The companion holds a restartable group that renders
 * one item through a RenderScope, plus helpers that copy a ReadChannel into a ByteChannelImpl,
 * choosing a direct copy or a pooled-buffer loop by source type.
 */
package unnamed

import android.graphics.Rect

class SizedRect(
    @JvmField
    val index: Int,
    @JvmField
    val bounds: Rect?
) {
    companion object {
        @JvmStatic
        fun RenderContent(items: ItemList2?, scope: Any?, index: Int, item: Any?, composer: GroupComposer, changedFlags: Int) {
            val impl = composer as GroupComposerImpl
            impl.startGroup(1439843069)
            // Changed bits for each argument are 4/2 for items, 32/16 for scope, 256/128 for index
            // and 2048/1024 for item.
            val dirty = (if (impl.changedObject(items)) 4 else 2) or changedFlags or (if (impl.changedObject(scope)) 32 else 16) or (if (impl.changedInt(index)) 256 else 128) or (if (impl.changedObject(item)) 2048 else 1024)
            // With changedFlags 0 and no argument changed, dirty & 1171 equals 1170, so shouldRun
            // gets false as its second argument.
            if (impl.shouldRun(dirty and 1, (dirty and 1171) != 1170)) {
                (scope as RenderScope).render(item, ComposableLambdas.create(980966366, ItemContentLambda(index, items, item), impl), impl, 48)
            } else {
                impl.skipGroup()
            }
            // When a restart scope is returned, it replays this call with the same arguments and
            // the original changedFlags.
            val restartScope = impl.endGroup()
            if (restartScope != null) {
                restartScope.updateBlock = RestartLambda(items, scope, index, item, changedFlags)
            }
        }

        @JvmStatic
        suspend fun copyTo(source: ReadChannel, dst: ByteChannelImpl): Long {
            require(source !== dst)
            // Both paths pass Long.MAX_VALUE as the limit.
            if (source is ByteChannelImpl) {
                return dst.copyDirect(source, Long.MAX_VALUE)
            }
            return transferSuspending(source, dst, Long.MAX_VALUE)
        }

        // Copies through a pooled buffer until the limit is reached or the source ends; closes dst on failure.
        @JvmStatic
        suspend fun transferSuspending(source: ReadChannel, dst: ByteChannelImpl, limit: Long): Long {
            val buffer = PooledChunk.POOL.borrow() as PooledChunk
            val flushEachRead = !dst.autoFlush
            var copied = 0L
            try {
                while (true) {
                    val remaining = limit - copied
                    if (remaining == 0L) break
                    // For example, capacity 4096 with 100 left reads at most 100 bytes.
                    val size = minOf(buffer.capacity.toLong(), remaining).toInt()
                    buffer.readPos = buffer.reservedStart
                    buffer.writePos = buffer.readPos
                    buffer.limit = size
                    val read = source.readAvailable(buffer)
                    // -1 ends the loop and returns the count copied so far.
                    if (read == -1) break
                    dst.writeNow(buffer)
                    // Bytes that writeNow left in the chunk are written with suspension.
                    if (buffer.writePos > buffer.readPos) {
                        dst.writeSuspend(buffer)
                    }
                    copied += read
                    if (flushEachRead) {
                        // Without autoFlush, a flush is requested whenever the source momentarily
                        // has nothing to read.
                        if (source.availableForRead() == 0) {
                            dst.requestFlush(1)
                        }
                    }
                }
                return copied
            } catch (e: Throwable) {
                dst.closeWithCause(e)
                throw e
            } finally {
                buffer.release(PooledChunk.POOL)
            }
        }
    }
}
