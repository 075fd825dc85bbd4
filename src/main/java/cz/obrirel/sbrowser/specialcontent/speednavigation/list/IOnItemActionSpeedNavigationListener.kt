/*
 * Extends the tile callbacks with editing events (add, remove, undo of a removal, end of a drag),
 * search query and edit mode changes, feed article clicks, a nullable browser opener and a
 * migration hook that receives a Runnable.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list

import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.panels.refaktor.uiflow.browser.BrowserComponentOpener
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem

interface IOnItemActionSpeedNavigationListener : IOnItemActionSpeedNavigationBaseListener {

    fun getBrowserOpener(): BrowserComponentOpener?

    fun onQueryChanged(query: String)
    fun onEditModeChanged(editable: Boolean)
    fun onSpeedNavAddClicked()
    fun onSpeedNavRemoved(item: SpeedNavigationItem, position: Int)
    fun onSpeedNavMovedEnd(from: SpeedNavigationItem, to: SpeedNavigationItem, movedPos: Int, targetPos: Int)
    fun onSpeedNavigationUndoRemove(item: SpeedNavigationItem, position: Int)
    fun onArticleClicked(speedNavigationArticleItem: FeedResponse.Item, position: Int)

    fun onTryMigrate(runnable: Runnable)
}
