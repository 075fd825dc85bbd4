package cz.obrirel.ads.ui.widget

/**
 * Takes the clicks that an advert's javascript reports.
 */
interface IAdvertWebViewListener {
    fun onClick(link: String)
}
