/*
 * Holds a panel's optional icon bitmap, a colour and a mutable invalidation flag.
 */
package cz.obrirel.sbrowser.panels.refaktor.model

import android.graphics.Bitmap

data class PanelIconState(val icon: Bitmap? = null, var color: Int = 0xFFAAAAAA.toInt(), var invalidated: Boolean = false)
