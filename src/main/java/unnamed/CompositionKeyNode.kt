/*
 * Node element keyed by a ConcurrencyLimiter. create builds a LimiterNode and update re-points an
 * existing one, and both set its limiter to the key and mark it active, while equality depends on
 * the key alone.
 */
package unnamed

class CompositionKeyNode(val key: ConcurrencyLimiter) : NodeElement() {
    override fun equals(obj: Any?): Boolean {
        if (obj is CompositionKeyNode) {
            val d = obj.key
            if (this.key == d) {
                return true
            }
        }
        return false
    }

    override fun create(): ElementNode {
        val node = LimiterNode()
        node.limiter = this.key
        node.active = true
        return node
    }

    override fun update(s: ElementNode) {
        val node = s as LimiterNode
        node.limiter = this.key
        node.active = true
    }

    override fun hashCode(): Int {
        // The key's hash times 31 is mixed through HashUtil.mix and added to the hash of true, so
        // equal keys give equal hashes, in line with equals.
        val g = HashUtil.mix(this.key.hashCode() * 31, 31, false)
        return true.hashCode() + g
    }
}
