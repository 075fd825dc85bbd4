package cz.obrirel.sbrowser.core.ui.appletouchicon

/**
 * This interface defines a contract for the model which contains the link to website's apple touch icon placed in the head of html.
 */
interface IAppleTouchIconModel {
    /**
     * URL pointing to website's apple touch icon
     */
    val appleTouchIconUrl: String
}
