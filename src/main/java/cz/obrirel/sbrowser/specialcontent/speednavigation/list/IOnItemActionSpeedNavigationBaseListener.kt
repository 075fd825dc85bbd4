/*
 * Callbacks for a tile click with its position and for microphone or QR requests tagged with a
 * source string.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem

interface IOnItemActionSpeedNavigationBaseListener {
    fun onSpeedNavClicked(speedNavigationItem: SpeedNavigationItem, position: Int)
    fun onMicClicked(source: String)
    fun onQRClicked(source: String)
}
