/*
 * A list item showing a message with a labelled action. doAction does nothing when action is null,
 * and hideInEmptyFolder defaults to true.
 */
package cz.obrirel.emailclient.foldermessages.viewmodel

import cz.obrirel.emailclient.messageui.viewmodel.IMessageListItemViewModel

data class FolderActionViewModel(
    val message: String,
    val actionLabel: String,
    val action: (() -> Unit)?,
    val hideInEmptyFolder: Boolean = true
) : IMessageListItemViewModel {
    fun doAction() = action?.invoke()
}
