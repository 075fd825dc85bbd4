/*
 * Exposes an optional DataSource as a ResourceSource. The metadata and sink getters and close all
 * synchronize on lock, and after close both getters fail with IllegalStateException.
 */
package unnamed

class FileSystemResource(
    @JvmField val handle: DataSource?,
    override val fileSystem: FileStore,
    override val storage: StorageInfo,
) : ResourceSource {
    @JvmField
    var closed = false

    /**
     * Monitor shared by both getters and close, so closed is read and written under the same lock.
     */
    @JvmField
    val lock = Any()

    /**
     * There is never any metadata: after the closed check this returns null.
     */
    override val metadata: SourceMetadata?
        get() {
            synchronized(lock) {
                check(!closed) { "closed" }
                return null
            }
        }

    override val sink: DataSource
        get() = synchronized(lock) {
            check(!closed) { "closed" }
            handle ?: run {
                // Without a handle there is nothing to open, so this fails with a NullPointerException.
                fileSystem.openSource(null!!)
                throw NullPointerException()
            }
        }

    /**
     * closed is set before the handle is closed, so later reads fail even if close throws. Runtime
     * exceptions propagate and checked ones are dropped.
     */
    override fun close() {
        synchronized(lock) {
            closed = true
            handle?.let {
                try {
                    it.close()
                } catch (e: RuntimeException) {
                    throw e
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
