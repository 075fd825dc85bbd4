/*
 * Forwarding k9a wrapper: every member delegates to d, and c and toString are final, so subclasses
 * override only close, flush or z0.
 */
package unnamed

abstract class o74(delegate: k9a) : k9a {

    @JvmField
    val d: k9a = delegate

    final override fun c(): t5b = d.c()
    override fun close() = d.close()
    override fun flush() = d.flush()

    final override fun toString() = "${javaClass.simpleName}($d)"

    override fun z0(source: cv0, byteCount: Long) = d.z0(source, byteCount)
}
