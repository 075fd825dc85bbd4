/*
 * Holds an impression id and URI; hit sends the URI through VastUtils.hitUri with zero progress.
 */
package cz.obrirel.vast.model

import cz.obrirel.vast.VastUtils

class Impression {
    var id: String? = null
    var uri: String? = null

    fun hit() {
        VastUtils.hitUri(uri, 0L, null)
    }
}
