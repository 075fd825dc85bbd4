/*
 * Drives the message list for one folder of an inbox, following the active label that the menu
 * state view model publishes. Each label change either loads that folder or clears the state.
 * Loading resets the selection, stores the ids on itself and on the shared load helper, fetches
 * the display name, picks an optional folder action, requests a sync and reloads the list. Folder
 * actions empty spam or trash on the app-wide scope and raise isFolderActionInProgress while they
 * run. Background results are written back to the observable fields on the main dispatcher.
 */
package cz.obrirel.emailclient.foldermessages.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.databinding.ObservableField

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.viewmodel.ActiveLabelState
import cz.obrirel.emailclient.menu.viewmodel.IMenuStateViewModel
import cz.obrirel.emailclient.messageui.EmailNotificationChannel
import cz.obrirel.emailclient.messageui.viewmodel.MessagesListViewModel
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.sync.AccountSyncParams
import cz.obrirel.emailclient.sync.DataSyncParams
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.utils.CommonStrings
import cz.obrirel.emailclient.utils.UiDispatchers
import cz.obrirel.emailclient.utils.date.IDateFormatter
import cz.obrirel.kommons.kexts.logE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FolderMessagesViewModel(
    val app: Application,
    repositoryNotifier: IRepositoryNotifier,
    dateFormatter: IDateFormatter,
    commonStrings: CommonStrings,
    private val emailRepository: IEmailRepository,
    private val syncController: ISyncController,
    notificationChannel: EmailNotificationChannel,
    private val appCoroutineScope: CoroutineScope,
    private val folderMessagesLoadHelper: FolderMessageListLoadHelper = FolderMessageListLoadHelper(emailRepository),
    connectivityService: IConnectivityService,
    menuStateViewModel: IMenuStateViewModel,
) : MessagesListViewModel(
    app, emailRepository, repositoryNotifier, dateFormatter, folderMessagesLoadHelper, commonStrings,
    notificationChannel, syncController, connectivityService
),
    IFolderMessagesViewModel {
    /**
     * Null until the first label arrives, and -1 after clearViewModel, so a later loadFolder for a
     * real id is not skipped by the duplicate check.
     */
    private var _folderId: Int? = null
    override val folderId
        get() = _folderId

    override val folderName = ObservableField<String>()
    override val isFolderActionInProgress = MutableLiveData<Boolean>()
    override val folderActionViewModel = MutableLiveData<FolderActionViewModel?>()
    override val isTrashMessageActionSupported = MutableLiveData<Boolean>()
    override val isSpam = MutableLiveData<Boolean>()

    init {
        val activeLabelState = menuStateViewModel.activeLabelState
        // Collected in viewModelScope, so the subscription ends when this view model is cleared;
        // each emitted state goes to onActiveLabelChanged.
        activeLabelState.onEach { onActiveLabelChanged(it) }.launchIn(viewModelScope)
    }

    /**
     * Does nothing when no inbox is loaded. The work runs on appCoroutineScope, not
     * viewModelScope, so it keeps running after this view model is cleared. A failure is only
     * logged, and the flag is reset and the list refreshed either way.
     */
    fun emptySpam() {
        val inbox = inbox ?: return
        EmailStats.logEmptySpam()
        isFolderActionInProgress.value = true
        appCoroutineScope.launch(UiDispatchers.async) {
            try {
                emailRepository.emptySpam(inbox)
            } catch (error: Exception) {
                ErrorLogger.logException(error)
                this.logE(error.toString())
            }
            // LiveData.value may only be set on the main thread, so the reset and refresh switch
            // back to it.
            withContext(Dispatchers.Main) {
                isFolderActionInProgress.value = false
                refresh()
            }
        }
    }

    /**
     * Same flow as emptySpam, but calls the repository's emptyTrash.
     */
    fun emptyTrash() {
        val inbox = inbox ?: return
        EmailStats.logEmptyTrash()
        isFolderActionInProgress.value = true
        appCoroutineScope.launch(UiDispatchers.async) {
            try {
                emailRepository.emptyTrash(inbox)
            } catch (error: Exception) {
                ErrorLogger.logException(error)
                this.logE(error.toString())
            }
            withContext(Dispatchers.Main) {
                isFolderActionInProgress.value = false
                refresh()
            }
        }
    }

    /**
     * isSpam is updated at once, before the lookup. The name stays empty when the folder is not
     * found or the load throws.
     */
    private fun loadFolderName(inbox: Inbox, folderId: Int) {
        // 282 is the spam folder
        isSpam.value = folderId == 282
        appCoroutineScope.launch(UiDispatchers.async) {
            var name = ""
            try {
                val folder = emailRepository.loadFolder(inbox, folderId)
                if (folder != null)
                    name = emailRepository.translateLabelName(folder.name)
            } catch (error: Exception) {
                Log.e("FolderMessagesVM", "failed to load folder", error)
                ErrorLogger.logException(error)
            }
            withContext(Dispatchers.Main) {
                // The _folderId check drops a stale name. For example, a slow lookup for 282 that
                // finishes after loadFolder has moved to 286 is ignored.
                if (_folderId == folderId && name !== folderName.get()) {
                    folderName.set(name)
                    folderName.notifyChange()
                }
            }
        }
    }

    private fun onActiveLabelChanged(activeLabelState: ActiveLabelState) {
        if (activeLabelState is ActiveLabelState.ActiveLabel) {
            loadFolder(activeLabelState.inbox, activeLabelState.labelId)
        } else {
            clearViewModel()
        }
    }

    /**
     * Only three ids get an action, and every other id sets null so the previous folder's banner
     * is removed. The third id has a message but an empty label and no callback.
     */
    private fun setupFolderAction(folderId: Int) {
        val actionViewModel =
            when (folderId) {
                // spam folder
                282 -> {
                    FolderActionViewModel(
                        message = app.getString(R.string.emailclient_folder_action_message_spam),
                        actionLabel = app.getString(R.string.emailclient_folder_action_spam),
                        action = ::emptySpam
                    )
                }

                // trash folder
                286 -> {
                    FolderActionViewModel(
                        message = app.getString(R.string.emailclient_folder_action_message_trash),
                        actionLabel = app.getString(R.string.emailclient_folder_action_trash),
                        action = ::emptyTrash
                    )
                }

                // newsletter folder
                306 -> {
                    FolderActionViewModel(
                        message = app.getString(R.string.emailclient_folder_action_message_newsletter),
                        actionLabel = "",
                        action = null
                    )
                }

                else -> null
            }
        folderActionViewModel.value = actionViewModel
    }

    override fun clearViewModel() {
        super.clearViewModel()
        deselectAll()
        // -1 goes to both the field and the helper so the two stay in step.
        _folderId = -1
        folderMessagesLoadHelper.folderId = -1
    }

    override fun loadFolder(inbox: Inbox, folderId: Int) {
        // Choosing the same folder of the same inbox again is a no-op, which avoids a redundant
        // sync and reload when the menu re-emits the same label.
        if (inbox.areIdsEqual(this.inbox) && _folderId == folderId)
            return
        deselectAll()
        this.inbox = inbox
        _folderId = folderId
        folderMessagesLoadHelper.folderId = folderId
        // Only the id that setupFolderAction binds to emptyTrash turns off the trash-message
        // action.
        isTrashMessageActionSupported.value = folderId != 286

        // refresh runs last, after the inbox and both folder ids have been updated, so the reload
        // and sync use the new folder.
        loadFolderName(inbox, folderId)
        setupFolderAction(folderId)
        refresh()
    }

    override fun refresh() {
        // With no inbox, only the base refresh runs. Otherwise a message sync is requested for the
        // account first, with false as the second AccountSyncParams argument.
        inbox?.let {
            syncController.requestSync(
                accountSyncParams = AccountSyncParams(it, false),
                dataSyncParams = DataSyncParams.syncMessages,
                debugSource = "FolderMessagesViewModel"
            )
        }
        super.refresh()
    }
}
