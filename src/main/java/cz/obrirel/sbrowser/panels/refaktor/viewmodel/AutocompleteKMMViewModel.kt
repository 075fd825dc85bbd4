/*
 * Works out an inline URL completion for typed text off the main thread and gives it to the UI,
 * and also offers a helper that writes that completion into an EditText. Each query cancels the
 * previous job and runs on a single-thread dispatcher, which also keeps every read and write of
 * the cached history and favorites lists in order. The caches are filled from local history,
 * synced history and favorites for the current user, then passed with the query to
 * Autocomplete.getAutocomplete. The result is emitted on a SharedFlow that callers get from
 * getResultFlow, and Utils.onAutocomplete appends it and selects the appended part.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import android.app.Application
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import cz.obrirel.autocomplete.Autocomplete
import cz.obrirel.autocomplete.model.AutocompleteInputItem
import cz.obrirel.autocomplete.model.AutocompleteInputItemFactory
import cz.obrirel.sbrowser.model.AutocompleteView
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.dao.FavoriteDAO
import cz.obrirel.sbrowser.model.dao.HistoryDAO
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO
import cz.obrirel.sbrowser.user.UserProvider
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.regex.Pattern
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class AutocompleteKMMViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Holds the latest query job so that a newer query can cancel it before it emits an
     * out-of-date completion.
     */
    private var theJob: Job? = null
    private val threadFactory: ThreadFactory

    private val executorService: ExecutorService
    private val coroutineDispatcher: ExecutorCoroutineDispatcher
    private val favoriteDAO: FavoriteDAO
    private val historyDAO: HistoryDAO
    private val historySyncDAO: HistorySyncDAO.HistorySyncDataDAO

    /**
     * Created with no replay, so a result emitted while nothing is collecting is lost rather than
     * delivered later.
     */
    private val resultMutableFlow: MutableSharedFlow<String?>

    /**
     * Cached items reused for queries longer than one character; they are only read or written on
     * coroutineDispatcher.
     */
    private var history: List<AutocompleteInputItem> = emptyList()

    private var favorites: List<AutocompleteInputItem> = emptyList()

    init {
        // Every worker thread is named after the class's simple name.
        threadFactory = ThreadFactory { runnable -> Thread(runnable, TAG) }
        executorService = Executors.newSingleThreadExecutor(threadFactory)
        coroutineDispatcher = executorService.asCoroutineDispatcher()
        favoriteDAO = BaseDatabase.getInstance().favoriteDAO()
        historyDAO = BaseDatabase2.getInstance().historyDAO()
        historySyncDAO = BaseDatabase2.getInstance().historySyncDataDAO()
        resultMutableFlow = MutableSharedFlow()
    }


    public fun getResultFlow(): SharedFlow<String?> {
        return resultMutableFlow
    }

    public override fun onCleared() {
        super.onCleared()
        // Closing the executor-backed dispatcher stops its single thread so it does not outlive
        // the ViewModel.
        coroutineDispatcher.close()
        executorService.shutdown()
    }

    fun onQuery(query: CharSequence?) {
        onQuery(query?.toString())
    }

    fun reset() {
        // Runs on the same thread as queries, so it waits for a running query, and the next query
        // reloads every source because both caches are then empty.
        viewModelScope.launch(coroutineDispatcher) {
            history = listOf()
            favorites = listOf()
        }
    }

    private fun onQuery(query: String?) {
        // A cancelled job that has not started never runs; one already running stops only at a
        // suspension point such as withContext or emit.
        theJob?.cancel()
        theJob = viewModelScope.launch(coroutineDispatcher) {
            onSuspendQuery(query)
        }
    }

    private suspend fun onSuspendQuery(query: String?) {
        var historyLocalList: List<AutocompleteView> = emptyList()

        var historyLocalTime = Duration.ZERO
        var historySyncList: List<AutocompleteView> = emptyList()

        var historySyncTime = Duration.ZERO
        var favoriteList: List<AutocompleteView> = emptyList()

        var favoriteTime = Duration.ZERO
        var autocompleteListResult: String? = null

        var autocompleteTime = Duration.ZERO
        if (query != null && query.isNotEmpty()) {
            // The sources are reloaded for the first typed character or when nothing is cached yet
            if (query.length == 1 || (history.isEmpty() && favorites.isEmpty())) {
                // The same user id scopes all three lookups.
                val rusId = UserProvider.getUserProvider(getApplication<Application>()).currentRusId

                val historyLocalStarted = TimeSource.Monotonic.markNow()
                historyLocalList = historyDAO.getAutocomplete(rusId)
                historyLocalTime = historyLocalStarted.elapsedNow()

                val historySyncStarted = TimeSource.Monotonic.markNow()
                historySyncList = historySyncDAO.getAutocomplete(rusId)
                historySyncTime = historySyncStarted.elapsedNow()

                val favoriteStarted = TimeSource.Monotonic.markNow()
                favoriteList = favoriteDAO.getAutocomplete(rusId)
                favoriteTime = favoriteStarted.elapsedNow()


                // Local and synced history are merged into one list, and entries with a null url
                // or timestamp are dropped; for example, 3 local rows plus 2 synced rows with one
                // missing url give 4 items.
                history = listOf(historyLocalList, historySyncList).flatten().mapNotNull { autocompleteViewTransform(it) }
                favorites = favoriteList.mapNotNull { autocompleteViewTransform(it) }
            }

            val autocompleteStarted = TimeSource.Monotonic.markNow()
            autocompleteListResult = getAutocomplete(query, history, favorites)
            autocompleteTime = autocompleteStarted.elapsedNow()
        }

        // Durations of skipped steps stay zero, so for a query served from the cache the total
        // equals the autocomplete time alone.
        val elapsedNow = historyLocalTime + historySyncTime + favoriteTime + autocompleteTime


        val items = listOf(
                query,
                "autocomplete" to (autocompleteListResult to autocompleteTime),
                "historyLocal" to (historyLocalList.size to historyLocalTime),
                "historySync" to (historySyncList.size to historySyncTime),
                "favorite" to (favoriteList.size to favoriteTime),
                "total" to elapsedNow,
        )

        // Summary of the lookups and their durations
        val joinToString = items.joinToString()

        // Also emits null when the query is null or empty, so collectors receive a value for every
        // query that finishes.
        resultMutableFlow.emit(autocompleteListResult)
    }

    /**
     * The call already runs on this dispatcher, so withContext keeps the work on the same single
     * thread and checks for cancellation on entry.
     */
    private suspend fun getAutocomplete(query: String, history: List<AutocompleteInputItem>, favorites: List<AutocompleteInputItem>) =
        withContext(coroutineDispatcher) {
            Autocomplete.getAutocomplete(query, history, favorites)
        }

    companion object {
        private val CLAZZ = AutocompleteKMMViewModel::class.java

        private val TAG: String = CLAZZ.simpleName

        @JvmStatic
        fun obtain(store: ViewModelStore, app: Application): AutocompleteKMMViewModel {
            val viewModelFactory = ViewModelProvider.AndroidViewModelFactory(app)
            val viewModel: ViewModel = ViewModelProvider(store, viewModelFactory).get(CLAZZ)
            return viewModel as AutocompleteKMMViewModel
        }

        @JvmStatic
        private fun autocompleteViewTransform(it: AutocompleteView): AutocompleteInputItem? {
            val url = it.url ?: return null
            val timestamp = it.timestamp ?: return null
            return AutocompleteInputItemFactory(url, timestamp).create()
        }

    }

    object Utils {

        @JvmStatic
        fun onAutocomplete(
                editText: EditText, textWatcher: TextWatcher, autocomplete: String?
        ) {
            val editableText2: Editable? = editText.editableText
            val selectionEnd = editText.selectionEnd
            val editableTextString = editableText2.toString()
            // The watcher is removed so that appending the completion does not trigger it and
            // start another query; it is added back at the end on every path.
            editText.removeTextChangedListener(textWatcher)
            val editableText: Editable? = editText.editableText
            // The completion is applied only when the cursor is at or past the end of the text, so
            // editing in the middle of the text never appends anything.
            if (editableText != null && autocomplete != null && !editableText.equals(autocomplete) && editText.selectionEnd >= editableText.length) {
                // The typed text is quoted so characters such as '.' or '?' match literally, and
                // it is anchored as a case-sensitive prefix. For example, typed "sez" with
                // completion "obrirel.cz" gives end 3 and length 9, so "nam.cz" is appended and
                // characters 3 to 9 are selected.
                val matcher = Pattern.compile("^" + Pattern.quote(editableText.toString())).matcher(
                    autocomplete
                )
                // If the completion does not start with the typed text, the field is left
                // unchanged.
                if (matcher.find()) {
                    val end = matcher.end()
                    val length = autocomplete.length
                    editableText.append(autocomplete, end, length)
                    // Selects the appended completion, leaving the cursor after the typed text
                    Selection.setSelection(editableText, length, end)
                }
            }
            editText.addTextChangedListener(textWatcher)
        }
    }


}
