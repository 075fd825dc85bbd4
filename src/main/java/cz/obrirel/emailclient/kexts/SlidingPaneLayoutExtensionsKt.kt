package cz.obrirel.emailclient.kexts

import unnamed.SlidingPane

/**
 * The result depends only on isSlideable.
 */
fun SlidingPane.isDrawerOpen() = !isSlideable

fun SlidingPane.openDrawer() = openPane()

fun SlidingPane.closeDrawer() = closePane()
