/*
 * Contract for a panel container exposing its id, colour, back handling and configuration changes.
 */
package cz.obrirel.sbrowser.panels.refaktor

import android.content.res.Configuration

interface IPanelContainer {

    val panelId: Long

    fun goBackward(): Boolean

    fun onConfigurationChanged(newConfig: Configuration)

    var shouldExitWhenPressedBack: Boolean

    val color: Int
}
