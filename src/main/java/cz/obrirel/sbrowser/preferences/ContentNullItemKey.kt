/*
 * A key lambda that ignores its item and always returns null.
 */
package cz.obrirel.sbrowser.preferences

object ContentNullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
