/*
 * Posts the wrapped action to the holder's item view after a fixed delay.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.recycler2.Services

internal class DelayedDrawRunnable(
    private val services: Services.ServicesViewHolder?,
    private val action: Runnable
) : Runnable {
    override fun run() {
        // With no holder, nothing is posted.
        val itemView = services?.itemView ?: return
        
        itemView.postDelayed(action, DRAW_DELAY)
    }
}
