/*
 * Models a whole VAST tag as an AdWrap that delegates wrapper status, wrapper URL and parent links
 * to its ad chains, reports errors both up its parent chain and to its own error URI, and exposes
 * only its own viewable impression.
 */
package cz.obrirel.vast.model

import cz.obrirel.vast.VastUtils

/**
 * Model for whole VAST tag which contains all ad chains.
 */
class VastTagModel : AdWrap() {

    var adChains = mutableListOf<AdWrap>()

    var error: String? = null
    var version = 0.0

    var viewableImpression: ViewableImpression? = null

    var startTimeMs: Long = 0

    override fun isWrapper(): Boolean {
        return adChains.any { it.isWrapper() }
    }

    override fun getWrapperUrl(): String? = adChains.firstOrNull { it.isWrapper() }?.wrapperUrl

    override fun hitImpression() = Unit

    override fun hitError(error: Int) {
        getParent()?.hitError(error)
        // Puts the numeric code in place of the [ERRORCODE] macro before hitting the URI.
        VastUtils.hitUri(
            this.error?.replace("[ERRORCODE]", error.toString()), 0, null
        )
    }

    override fun setParent(wrap: AdWrap?) {
        adChains.forEach { it.setParent(wrap) }
    }

    override fun getViewables(): MutableList<ViewableImpression> {
        val excViews = ArrayList<ViewableImpression>()
        viewableImpression?.let { excViews.add(it) }

        return excViews
    }

    override fun hitViewable() {
        for (viewable in viewables) {
            viewable.hitViewable()
        }
    }
}
