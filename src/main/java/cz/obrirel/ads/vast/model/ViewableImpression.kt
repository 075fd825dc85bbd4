/*
 * Holds an impression's viewability URIs; of these, only viewable is ever sent, through
 * hitViewable.
 */
package cz.obrirel.ads.vast.model

import cz.obrirel.ads.vast.VastUtils
import kotlinx.serialization.Serializable

@Serializable
class ViewableImpression {

    var viewable: String? = null

    var notViewable: String? = null

    var viewUndetermined: String? = null

    var id: String? = null

    fun hitViewable() {
        // Sends zero as progress and no asset URI.
        VastUtils.hitUri(viewable, 0, null)
    }
}
