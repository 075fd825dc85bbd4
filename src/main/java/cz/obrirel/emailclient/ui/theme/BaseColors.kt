package cz.obrirel.emailclient.ui.theme

import unnamed.gz

/**
 * Private to this file, so these colors are reachable only here.
 */
private object BaseColors {
    val primary = gz.c(0xFFFC6723)
    val primaryDark = gz.c(0xFFC23500)
    val primaryLight = gz.c(0xFFFF9952)
    val orangeContainer = gz.b(0x12FC6723)
}
