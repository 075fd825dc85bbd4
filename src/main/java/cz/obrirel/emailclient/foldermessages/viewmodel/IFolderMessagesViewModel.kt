package cz.obrirel.emailclient.foldermessages.viewmodel

import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.messageui.viewmodel.IMessagesListViewModel
import unnamed.ObservableFlag
import unnamed.ObservableString

/**
 * Represents a view model for the folder-messages view.
 */
interface IFolderMessagesViewModel : IMessagesListViewModel {

  /**
   * Indicates whether a folder action is in progress.
   */
  val isFolderActionInProgress: ObservableFlag

  /**
   * State of the folder action.
   */
  val folderActionViewModel: ObservableFlag

  /**
   * The name of the folder for which messages are shown.
   */
  val folderName: ObservableString

  /**
   * The id of the folder for which messages are shown, if any.
   */
  val folderId: Int?

  /**
   * Indicates whether the trash message action is supported.
   */
  val isTrashMessageActionSupported: ObservableFlag

  /**
   * Loads a specific folder in the specified [inbox] which is identified by the [folderId] parameter.
   */
  fun loadFolder(inbox: Inbox, folderId: Int)
}
