package cz.obrirel.sbrowser.panels.refaktor.actions

import android.os.Bundle
import android.os.Message
import cz.obrirel.sbrowser.model.Panel

/**
 * Represents selecting of new panel containing extra info for internal functions
 */
data class PanelSelectAction(override val panel: Panel, val scrollToCurrent: Boolean ,
                             val shouldExitWhenPressedBack : Boolean ,
                             val isTyped: Boolean ,
                             val resultMsg: Message? ,
                             val savedState: Bundle? ,
                             val userAction: Boolean ) : PanelAction {


    //boolean that represents if panel is valid panel that means it have url specified
    val isEmptyPanel get()=  panel.url?.isEmpty() ?: true

    //boolean that represents if panel is PopupPanel
    val isPopupPanel get() = resultMsg != null
}
