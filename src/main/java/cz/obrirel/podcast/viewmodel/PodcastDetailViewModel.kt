/*
 * Loads and caches podcast content for whichever id is current, and keeps separate lists for other
 * ids so that switching back via resetId shows the cached list instead of fetching again. Each id
 * has its own cached items, last request (which holds the paging cursor), fetch job and lock flag.
 * fetch builds a request, collects its results on Dispatchers.IO, runs additionalDataWork, then
 * calls onResult on Dispatchers.Main. onResult shows the results only if the id is still current;
 * otherwise it appends them to that id's cache.
 */
package cz.obrirel.podcast.viewmodel

import android.app.Application
import cz.obrirel.auth.SznUser
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.podcast.request.BasePodcastPagingRequest
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.request.IPagingRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class PodcastDetailViewModel<T>(
    app: Application, podcastId: String?
) : PodcastViewModel<T>(app) {

    lateinit var id: String
    /**
     * True while a fetch for that id is in flight, which blocks duplicate fetches. onResult, the
     * error callback and resetId set it back to false.
     */
    private val lockId = HashMap<String, Boolean>()

    var items: HashMap<String, MutableList<WrapContent<*>>> = HashMap()
    private val fetchJob = HashMap<String, Job>()
    var requests: HashMap<String, BaseRequest<T>?> = HashMap()

    init {
        podcastId?.let {
            id = it
        }
        // Copies every non-null data value into items under the current id, so cached lists follow
        // edits made through data. It does nothing until id has been set.
        data.observeForever {
            if (this::id.isInitialized) {
                it?.let { items[id] = it }
            }
        }
    }

    private fun resetAll() {
        reset()
        fetchJob.forEach {
            it.value.cancel()
        }
        fetchJob.clear()
        requests.clear()
        items.clear()
        lockId.clear()
    }

    override fun createRequest(): BaseRequest<T>? {
        return createRequest(id)
    }

    override fun fetch(listener: IErrorHandler?, skipError: Boolean) {

        this.listener = WeakReference(listener)

        // 1. Create request
        val reqId = this.id
        // A second fetch for the same id returns here until the first finishes or fails.
        if (lockId[reqId] == true) return
        lockId[reqId] = true

        val newRequest = createRequest(reqId)

        // When data is empty we want to show critical error on failure
        val errorSeverity = if (data.value?.isEmpty() == true) {
            // A null data value fails the isEmpty check above, so it also gets the secondary
            // severity.
            baseErrorSeverity
        } else {
            secondaryErrorSeverity
        }

        listener?.observeForError(
            newRequest, errorSeverity, R.string.error_warning_default,
            { _ ->
                lockId[reqId] = false
                if (skipError) return@observeForError
                // Retry once, only if the id is still current; the retry passes
                // skipError = true, so its own failure ends there.
                if (reqId == this.id) this.fetch(listener, true)
            },
            {
                if (reqId == this.id) this.fetch(listener, false)
            }
        )

        // 2. Fetch
        fetchJob[reqId] = launch(Dispatchers.IO) {

            // Create entry list
            val entries: MutableList<T> = ArrayList()
            // All pages of the call are collected before anything is posted, so onResult receives
            // the full batch.
            newRequest.call().collect { entries.add(it) }
            // DO ADDITIONAL WORK
            additionalDataWork(entries)

            // On Main thread
            launch(Dispatchers.Main) {
                // reqId is captured before launch. If resetId changes the current id meanwhile,
                // the result goes to that id's cache and is not shown.
                onResult(entries, reqId, newRequest)
            }
        }

        showShimmer()
    }

    open fun onResult(entries: List<T>, reqId: String, newRequest: BaseRequest<T>) {
        // For example, a fetch starts for "a", then the user switches to "b". When "a" finishes,
        // this check fails and the entries go to items["a"].
        if (this.id == reqId) {
            super.onResult(entries)
        } else {

            // Main work onLoad
            if (items[reqId] == null) items[reqId] = ArrayList()

            // Filter duplicates
            val filteredEntries: List<T> = items[reqId]?.let { filterDuplicates(entries, it) } ?: entries

            // filterDuplicates drops entries already cached, and the rest are wrapped with their
            // index. Wraps that return null are skipped.
            items[reqId]?.addAll(filteredEntries.mapIndexedNotNull { index, item -> onResultDataWrap(index, item) })
        }
        // The stored request is reused by createRequest to continue paging from its cursor.
        requests[reqId] = newRequest
        lockId[reqId] = false
    }

    override fun refresh(listener: IErrorHandler?, forceOffline: Boolean) {
        // A refresh is ignored while a fetch for the current id is running.
        if (lockId[id] == true) return
        reset()
        fetch(listener, forceOffline)
    }

    override fun reset() {
        // With no stored request, the next createRequest starts from the first page.
        requests[id] = null
        super.reset()
    }

    private fun createRequest(id: String): BaseRequest<T> {

        val pastRequest = requests[id]
        val newRequest = createCurrentRequest(id)

        // If request is paged restore requests position
        if (newRequest is BasePodcastPagingRequest<*> && pastRequest is BasePodcastPagingRequest<*>) {
            @Suppress("UNCHECKED_CAST")
            val paginationRequest = newRequest as BasePodcastPagingRequest<T>
            val savedRequest = pastRequest as BasePodcastPagingRequest<T>
            paginationRequest.let {
                it.cursor = savedRequest.cursor
                it.hasNext = savedRequest.hasNext
                it.edgeCount = savedRequest.edgeCount
            }
        }

        return newRequest
    }

    fun resetId(id: String?, listener: IErrorHandler? = null, forceSync: Boolean) {

        this.listener = WeakReference(listener)

        // The listener has already been replaced even when a null id leaves the current id
        // unchanged.
        if (id == null) return

        this.id = id

        // Only a job for the id being switched to is cancelled. Its lock is cleared so a new fetch
        // can start. Jobs for other ids keep running and store their results in items.
        fetchJob[id]?.let {
            if (it.isActive) {
                it.cancel()
            }
        }

        hideShimmer()
        lockId[id] = false

        // An empty or uncached list triggers a fetch; a cached list is shown as is.
        data.value = items[id] ?: ArrayList()

        if (data.value?.isEmpty() == true) {
            fetch(listener, forceSync)
        }

        this.adapter?.notifyDataSetChanged()
    }

    override fun onLoadNext() {
        // Returns when the current id has no stored request or that request does not page.
        val pagingRequest = requests[id] as? IPagingRequest ?: return
        didLoadNext = true

        if (pagingRequest.hasNext) fetch(listener?.get(), false)
    }

    override fun onLoginChanged(user: SznUser?) {
        if (!this::id.isInitialized) return
        // Every job, cache and lock is cleared, because the loaded content depends on the user.
        resetAll()
        refresh(listener?.get(), false)
    }

    abstract fun createCurrentRequest(id: String): BaseRequest<T>
}
