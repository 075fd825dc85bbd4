/*
 * Turns a filtered-list index into its item's content type through the lambda.
 */
package cz.obrirel.sbrowser.preferences

class FilteredItemContentTypeFunction(
    val contentType: (item: Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
