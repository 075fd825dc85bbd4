package cz.obrirel.emailclient.sync.worker

import cz.obrirel.emailclient.inbox.Inbox

import java.util.HashMap

import kotlinx.coroutines.sync.Mutex

/**
 * Provides one shared mutex per inbox, keyed by account id and inbox id, so that sync of the same inbox
 * always locks on the same instance while syncs of different inboxes can run independently.
 */
class SyncMutexProvider {

    val mutexes = HashMap<String, Mutex>()

    fun getSyncMutex(inbox: Inbox): Mutex {
        // Check and insert share one lock, so concurrent callers for the same inbox always receive
        // the same mutex instance.
        synchronized(mutexes) {

            var mutex = mutexes[getKey(inbox)]
            if (mutex != null) {
                return mutex
            }

            mutex = generateMutex(inbox)

            mutexes[getKey(inbox)] = mutex

            return mutex
        }
    }

    private fun getKey(inbox: Inbox): String {
        // Account 3 with inbox 7 gives the key "3_7".
        return "${inbox.accountId}_${inbox.inboxId}"
    }

    private fun generateMutex(inbox: Inbox): Mutex {
        return Mutex()
    }
}
