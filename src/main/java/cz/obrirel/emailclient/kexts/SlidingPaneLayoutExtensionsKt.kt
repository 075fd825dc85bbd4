package cz.obrirel.emailclient.kexts

import androidx.slidingpanelayout.widget.SlidingPaneLayout

/**
 * The result depends on isSlideable and on whether the pane is open.
 */
fun SlidingPaneLayout.isDrawerOpen() = !isSlideable || isOpen

fun SlidingPaneLayout.openDrawer() = openPane()

fun SlidingPaneLayout.closeDrawer() = closePane()
