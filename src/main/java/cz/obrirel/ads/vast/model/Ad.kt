/*
 * Models one ad holding a wrapper or an inlajn part, linked to a parent through AdWrap. Error and
 * impression hits go to the parent first, then to the ad's own wrapper and inlajn URIs, so one hit
 * climbs the whole chain.
 */
package cz.obrirel.ads.vast.model

import cz.obrirel.ads.vast.VastUtils
import kotlinx.serialization.Serializable

@Serializable
class Ad : AdWrap() {
    var id: String? = null
    var sequence: Int = 0
    var conditionalAd: Boolean? = null
    var playByDefault: Boolean = true
    var adType: String? = null
    var inlajn: Inline? = null
    var wrapper: Wrapper? = null

    override val viewables: List<ViewableImpression>
        get() {
            // Parent entries come first, then the wrapper's, then the inlajn one; the copy leaves
            // the parent's list unchanged.
            val out = super.viewables.toMutableList()
            wrapper?.viewableImpression?.also { out += it }
            inlajn?.viewableImpression?.also { out += it }
            return out
        }

    /**
     * A wrapper without a VASTAdTagURI does not count as a wrapper.
     */
    override val isWrapper: Boolean
        get() = wrapperUrl != null

    override val wrapperUrl: String?
        get() = wrapper?.VASTAdTagURI

    fun hitError(error: Int, advertProgressMs: Long, assetUri: String?) {
        parent?.hitError(error)
        // The [ERRORCODE] macro in the error tracking URIs is replaced by the actual error code.
        wrapper?.also { wp ->
            VastUtils.hitUri(wp.error?.replace("[ERRORCODE]", error.toString()), advertProgressMs, assetUri)
        }
        inlajn?.also { il ->
            VastUtils.hitUri(il.error?.replace("[ERRORCODE]", error.toString()), advertProgressMs, assetUri)
        }
    }

    override fun hitError(error: Int) {
        // With no playback context, progress is sent as 0 and no asset URI is passed.
        hitError(error, 0, null)
    }

    override fun hitImpression() {
        parent?.hitImpression()
        wrapper?.impressions?.forEach { it.hit() }
        inlajn?.impressions?.forEach { it.hit() }
    }

    override fun hitViewable() {
        viewables.forEach { it.hitViewable() }
    }
}
