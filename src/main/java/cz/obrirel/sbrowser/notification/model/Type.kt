/*
 * Lists three kinds of entry: CategoryFlat, CategoryParent and Subcategory.
 */
package cz.obrirel.sbrowser.notification.model

enum class Type {
    CategoryFlat, CategoryParent, Subcategory
}
