package cz.obrirel.emailclient.foldermessages.viewmodel

import androidx.lifecycle.LiveData
import androidx.databinding.ObservableField

import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.messageui.viewmodel.IMessagesListViewModel

/**
 * Represents a view model for the folder-messages view.
 */
interface IFolderMessagesViewModel : IMessagesListViewModel {

  /**
   * Indicates whether a folder action is in progress.
   */
  val isFolderActionInProgress: LiveData<Boolean>

  /**
   * State of the folder action.
   */
  val folderActionViewModel: LiveData<FolderActionViewModel?>

  /**
   * The name of the folder for which messages are shown.
   */
  val folderName: ObservableField<String>

  /**
   * The id of the folder for which messages are shown, if any.
   */
  val folderId: Int?

  /**
   * Indicates whether the trash message action is supported.
   */
  val isTrashMessageActionSupported: LiveData<Boolean>

  /**
   * Loads a specific folder in the specified [inbox] which is identified by the [folderId] parameter.
   */
  fun loadFolder(inbox: Inbox, folderId: Int)
}
