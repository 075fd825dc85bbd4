/*
 * Keeps a closed panel's saved Bundle as a Base64 string, linked by closedPanelId.
 * restoreSavedState decodes it through PanelState. updateSavedState encodes it and saves this
 * record through the closedPanelStateDAO of BaseDatabase.
 */
package cz.obrirel.sbrowser.model

import android.os.Bundle
import androidx.room.ColumnInfo

/**
 * Data model for closed panel state
 */
class ClosedPanelState : DataModel {

    @ColumnInfo(name = "stateBase64")
    var stateBase64 : String? = null

    var closedPanelId : Long? = null


    constructor()

    constructor(closedPanelId: Long) {
        this.closedPanelId = closedPanelId
    }

    override val tableName: String get() = ClosedPanelState.TABLE_NAME

    fun restoreSavedState(): Bundle? {
        return PanelState.decodeState(this.stateBase64)
    }

    fun updateSavedState(savedState: Bundle?) {
        this.stateBase64 = PanelState.encodeState(savedState)
        // Every update writes to the database right away, not just changes the field.
        BaseDatabase.getInstance().closedPanelStateDAO().save(this)
    }

    companion object {

        private const val SERIAL_VERSION_UID = 9105198982524004707L

        const val TABLE_NAME = "closed_panel_state"
    }
}
