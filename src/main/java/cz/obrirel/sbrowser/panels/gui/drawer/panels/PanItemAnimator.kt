/*
 * Gives RecyclerView an item animator whose add, remove, move and change animations take no time.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.panels

import androidx.recyclerview.widget.DefaultItemAnimator as mj2

class PanItemAnimator : mj2() {

    /**
     * A zero duration from each getter makes items jump straight to their final state.
     */
    override fun getAddDuration() = 0L

    override fun getRemoveDuration() = 0L

    override fun getMoveDuration() = 0L

    override fun getChangeDuration() = 0L
}
