/*
 * Wraps a size-limited DiskLruStore on the system file system, removes the entry keyed by a
 * request's URL, and passes close and flush straight to the store.
 */
package unnamed

import java.io.Closeable
import java.io.File
import java.io.Flushable

class DiskCache(directory: File, maxSize: Long) : Closeable, Flushable {

    val cache = DiskLruStore(
        FileSystems.system,
        PathConverter.toPath(directory),
        maxSize,
        CacheTaskRunner.instance
    )

    fun remove(request: Request) {
        val key = CacheKeys.keyFor(request.url)
        synchronized(cache) {
            cache.initialize()
            cache.checkNotClosed()
            DiskLruStore.validateKey(key)
            // A key with no entry returns early and leaves trimFailed as it was.
            val entry = cache.entries[key] as CacheEntry? ?: return@synchronized
            cache.removeEntry(entry)

            // trimFailed is cleared only when the removal brings the store within maxSize.
            if (cache.size <= cache.maxSize) {
                cache.trimFailed = false
            }
        }
    }

    override fun close() {
        cache.close()
    }

    override fun flush() {
        cache.flush()
    }
}
