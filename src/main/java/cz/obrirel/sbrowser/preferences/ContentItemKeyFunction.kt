/*
 * Turns a list index into its item's key through the supplied lambda.
 */
package cz.obrirel.sbrowser.preferences

class ContentItemKeyFunction(
    val key: (item: Any?) -> Any,
    val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
