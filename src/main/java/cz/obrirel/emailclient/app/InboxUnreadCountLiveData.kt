package cz.obrirel.emailclient.app

import androidx.lifecycle.LiveData
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The number of unread messages in the inbox's Inbox folder while observed, read again whenever
 * messages change, arrive, are read or become unread.
 */
class InboxUnreadCountLiveData(
    private val scope: CoroutineScope,
    private val inbox: Inbox,
    private val repository: IEmailRepository,
    private val notifier: IRepositoryNotifier,
) : LiveData<Int>() {

    private var job: Job? = null

    override fun onActive() {
        super.onActive()
        job = scope.launch {
            merge<Any>(notifier.messageChangedFlow, notifier.messageInserted, notifier.readMessages, notifier.unreadMessages)
                .onStart { emit(Unit) }
                .collect {
                    val folder = withContext(Dispatchers.IO) {
                        runCatching { repository.loadFolder(inbox, NLabel.FOLDER_ID_INBOX) }.getOrNull()
                    }
                    postValue(folder?.unreadMessageCount ?: 0)
                }
        }
    }

    override fun onInactive() {
        super.onInactive()
        job?.cancel()
        job = null
    }
}
