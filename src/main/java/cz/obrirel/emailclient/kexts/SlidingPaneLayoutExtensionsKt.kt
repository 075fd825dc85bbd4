package cz.obrirel.emailclient.kexts

import androidx.slidingpanelayout.widget.SlidingPaneLayout

/**
 * The result depends only on isSlideable.
 */
fun SlidingPaneLayout.isDrawerOpen() = !isSlideable

fun SlidingPaneLayout.openDrawer() = openPane()

fun SlidingPaneLayout.closeDrawer() = closePane()
