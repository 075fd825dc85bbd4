package cz.obrirel.ads.ui.widget

/**
 * Listens on ad clicks.
 */
interface IAdClickListener {

    /**
     * Called when ad is clicked.
     */
    fun onClick(url: String?, banner: Boolean)

    /**
     * Returns the action run when the ad tag is clicked; does nothing by default.
     */
    fun onAdTagClick(url: String?) = {}
}
