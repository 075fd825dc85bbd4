/*
 * Plain holder for a category code and an authority flag, which defaults to false.
 */
package cz.obrirel.vast.model

class Category {
    var authority: Boolean = false
    var categoryCode: String? = null
}
