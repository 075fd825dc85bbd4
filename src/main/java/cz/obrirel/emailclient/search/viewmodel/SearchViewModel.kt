/*
 * Runs message searches in the active inbox by plugging a search load helper into the generic
 * message-list view model. The helper's query and the exposed query LiveData are kept in step:
 * search sets both and then refreshes, and clearViewModel blanks both.
 */
package cz.obrirel.emailclient.search.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.connectivity.IConnectivityService
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.messageui.EmailNotificationChannel
import cz.obrirel.emailclient.messageui.viewmodel.MessagesListViewModel
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.utils.CommonStrings
import cz.obrirel.emailclient.utils.date.IDateFormatter

class SearchViewModel(
    app: Application,
    inboxManager: IInboxManager,
    emailRepository: IEmailRepository,
    repositoryNotifier: IRepositoryNotifier,
    dateFormatter: IDateFormatter,
    commonStrings: CommonStrings,
    notificationChannel: EmailNotificationChannel,
    syncController: ISyncController,
    private val searchMessagesLoadHelper: SearchMessageListLoadHelper = SearchMessageListLoadHelper(
        emailRepository
    ),
    connectivityService: IConnectivityService
) : MessagesListViewModel(
    app, emailRepository, repositoryNotifier, dateFormatter, searchMessagesLoadHelper,
    commonStrings, notificationChannel, syncController, connectivityService
), ISearchViewModel {

    init {
        // Read once, so this is the inbox active when the view model was built.
        inbox = inboxManager.activeInboxState.value.inbox
        // Nothing is fetched until a query arrives, because the helper cannot load while its query
        // is blank.
        isLoading.value = false
    }

    override val query: LiveData<String> = MutableLiveData<String>().apply { value = "" }
    /**
     * Search results are always reported as not spam.
     */
    override val isSpam: LiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }

    override fun clearViewModel() {
        // Blanked before the base reset, so the helper cannot load while that reset runs.
        searchMessagesLoadHelper.query = ""
        super.clearViewModel()
        (query as MutableLiveData<String>).value = ""
    }

    override fun search(query: String) {
        searchMessagesLoadHelper.query = query
        (this.query as MutableLiveData<String>).value = query
        // Must follow the query assignment, because the helper reads its query when it loads; a
        // blank query leaves loading disabled.
        refresh()
    }
}
