package cz.obrirel.sbrowser.panels.fragment

import android.graphics.Bitmap
import android.graphics.Color

/**
 * State of a panel
 */
data class CompositePanelState(
    val panelId: Long,
    val isAnonymous: Boolean = false,
    val isAutoclosable: Boolean = false,
    val shouldLoadUrlAfterRestore: Boolean = false,
    val shouldExitWhenPressedBack: Boolean = false,
    val isTempAnonymous: Boolean = false,
    val shouldStayOnDomain: Boolean = false,
    val actualUrl: String = "",
    val actualTitle: String = "",
    val actualColor: Int = Color.WHITE,
    val currentIcon: Bitmap? = null,
    val isInvalidatedIcon: Boolean = false,
    val typed: Boolean = false,
)
