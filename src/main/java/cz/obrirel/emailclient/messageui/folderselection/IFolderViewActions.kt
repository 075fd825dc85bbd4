/*
 * Receives the folder id of a picked row; `FolderSelectionDialog` implements it.
 */
package cz.obrirel.emailclient.messageui.folderselection

import cz.obrirel.kommons.mvvm.IViewActions

internal interface IFolderViewActions : IViewActions {
    fun onFolderSelected(folderId: Int)
}
