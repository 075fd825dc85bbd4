/*
 * Contract for a panel that shows speed navigation or suggestions and handles back.
 */
package cz.obrirel.sbrowser.panels.refaktor.special

interface LayoutManager {

    fun goBack(): Boolean

    fun hide()

    fun isSpeedNavigationVisible():Boolean

    fun isSuggestionVisible():Boolean

    fun show(query: String?)
}
