/*
 * A key lambda that discards its argument and always yields null.
 */
package cz.obrirel.sbrowser.preferences

object FilteredNullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
