/*
 * Singleton x97 whose equality and hash depend only on object identity.
 */
package unnamed

object IdentityMarker : x97() {
    override fun d(): s97 = q77()
    override fun g(other: s97) {
        other as q77
    }
    override fun equals(other: Any?) = other === this
    override fun hashCode() = System.identityHashCode(this)
}
