/*
 * Describes what a panel host exposes: a base view, plus an optional edit box and an optional x96
 * lifecycle owner.
 */
package cz.obrirel.sbrowser.panels.gui.drawer

import android.view.View
import androidx.lifecycle.LifecycleOwner as x96

interface PanelHost {

    val baseView: View
    val editBox: View?
    val lifecycleOwner: x96?

}
