/*
 * d() creates an m78 node holding value, and g() puts value on an existing m78 and passes it to
 * kld.h. equals compares value by identity.
 */
package unnamed

class NodeElement(@JvmField val value: p7) : x97() {
  override fun d(): s97 {
    val node = m78()
    node.J0 = value
    return node
  }

  override fun equals(other: Any?): Boolean {
    if (this===other) {
      return true
    }
    var same = false
    if (other is NodeElement) {
      val candidate = other
      same = value===candidate.value
    }
    return same
  }

  override fun g(s: s97) {
    val aspectNode = s as m78
    aspectNode.J0 = value
    kld.h(aspectNode)
  }

  override fun hashCode(): Int {
    return value.hashCode()
  }
}
