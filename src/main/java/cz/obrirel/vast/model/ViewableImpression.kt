/*
 * Holds viewability tracking URIs, but only the viewable URI is hit, with zero playhead and no
 * asset.
 */
package cz.obrirel.vast.model

import cz.obrirel.vast.VastUtils

class ViewableImpression {

    var id: String? = null
    var viewable: String? = null
    var notViewable: String? = null
    var viewUndetermined: String? = null

    fun hitViewable() {
        VastUtils.hitUri(viewable, 0L, null)
    }

}
