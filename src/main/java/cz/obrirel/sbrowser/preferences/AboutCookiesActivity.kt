/*
 * Shows a searchable list of diagnostic name and value rows, grouped under a key, with long-press
 * copying of a row to the clipboard. onCreate sets up the theme and the Screen composable, whose
 * LaunchedEffect calls VM.load once per composition entry. load runs its lookups on one worker
 * thread, and each result goes through saveAddIntoMap onto the main thread into the map state,
 * which Content reads as grouped entries. Typing in the search field calls VM.search, which fills
 * the filter state and the stored input from the current map. Screen then shows Filtered instead
 * of Content whenever that stored input is not empty.
 */
package cz.obrirel.sbrowser.preferences

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.FirebaseInstallations
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.gsid.SID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import androidx.compose.ui.res.painterResource

class AboutCookiesActivity : ComponentActivity() {

    companion object {
        @JvmStatic
        internal val TAG: String = AboutCookiesActivity::class.java.simpleName
        @JvmStatic
        private val CLAZZ = AboutCookiesActivity::class.java

        /**
         * Builds an explicit intent that targets this activity.
         */
        @JvmStatic
        fun intent(context: Context): Intent {
            return Intent(context, CLAZZ)
        }

        @JvmStatic
        fun open(context: Context) {
            context.startActivity(intent(context))
        }

        /**
         * Splits at the first '=' only, so "a=b=c" gives name "a" and value "b=c". Input without
         * '=' yields a one-element list, so "flag" gives both name and value "flag". The row is
         * marked as a cookie.
         */
        @JvmStatic
        internal fun dnFactory(cookie: String): NameValueModel {
            val splitList = Regex("=").split(cookie, 2)
            return NameValueModel(splitList.first(), splitList.last(), true)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lifecycle scope is passed down and only used to show snackbars after a long press.
        val scope = lifecycleScope
        setContent {
            // The delegate is lazy, so the view model is first obtained where Screen receives it.
            // It survives activity recreation.
            val vm: VM by viewModels()
            // Background and surface both take base_1, so the Scaffold and the top bar share the
            // page color.
            MaterialTheme(
                colorScheme = MaterialTheme.colorScheme.copy(
                    background = colorResource(R.color.base_1),
                    surface = colorResource(R.color.base_1)
                )
            ) {
                // Sets primary_1 as the default color for any Text that doesn't set its own.
                ProvideTextStyle(LocalTextStyle.current.copy(color = colorResource(R.color.primary_1))) {
                    Screen(vm, scope)
                }
            }
        }
    }

    /**
     * value is shown through toString, so null shows as "null". cookie is true only for rows built
     * by dnFactory, and NameValue uses it to pick out the sid row.
     */
    data class NameValueModel(val name: String, val value: Any?, val cookie: Boolean)
    data class DomainNameValueModel @JvmOverloads constructor(val domain: String? = null, val nameValue: NameValueModel)
    /**
     * Read-only view of the screen state for the UI; all writes go through VM.
     */
    interface IViewState {
        val mapState: State<Map<String?, List<NameValueModel>>>
        val mapEntriesState: State<List<Map.Entry<String?, List<NameValueModel>>>>
        val filterState: State<List<DomainNameValueModel>>
        val searchInputState: State<String>
        val sidState: State<String>
        val isSearchState: State<Boolean>
    }
    /**
     * Each field is a separate MutableState holder. sid takes SznStats.sid once, when the state is
     * constructed.
     */
    data class ViewState (val map: MutableState<Map<String?, List<NameValueModel>>> = mutableStateOf(emptyMap()),
                     val filter: MutableState<List<DomainNameValueModel>> = mutableStateOf(ArrayList()),
                     val isSearch: MutableState<Boolean> = mutableStateOf(false),
                     val searchInput: MutableState<String> = mutableStateOf(""),
                     val sid: MutableState<SID> = mutableStateOf(SznStats.sid)): IViewState {
        override val mapState: State<Map<String?, List<NameValueModel>>> get() = map
        /**
         * Each access builds a new derived state that reads map.value, so a composable that reads
         * it recomposes whenever the map is replaced.
         */
        override val mapEntriesState: State<List<Map.Entry<String?, List<NameValueModel>>>>
            get() = derivedStateOf { map.value.entries.toList() }
        override val filterState: State<List<DomainNameValueModel>> get() = filter
        override val searchInputState: State<String> get() = searchInput
        override val sidState: State<String> get() = derivedStateOf { sid.value.sidValue }
        override val isSearchState: State<Boolean> get() = isSearch
    }
    /**
     * Holds the screen state across configuration changes and fills it from platform and library
     * lookups.
     */
    class VM (application: Application): AndroidViewModel(application) {
        private val viewStateRef = ViewState()
        val viewState: IViewState = viewStateRef
        /**
         * Gives the worker thread the activity's class name.
         */
        private val threadFactory = ThreadFactory { Thread(it, TAG) }
        /**
         * A single thread runs the lookups of load one after another.
         */
        private val threadExecutor: ExecutorService = Executors.newSingleThreadExecutor(threadFactory)
        /**
         * Closing this dispatcher also shuts down the executor behind it.
         */
        private val coroutineDispatcher = threadExecutor.asCoroutineDispatcher()

        private fun getContext(): Context {
            return getApplication<Application>().baseContext
        }

        /**
         * New models go in front of those already stored under the key, so the later of two calls
         * is listed first. Equal names are not merged. A new map is assigned rather than changed
         * in place, so readers of the state see the update. The write is made on the main thread,
         * where the list is measured, so a row added while the list lays out can't change its count
         * half-way.
         */
        internal fun saveAddIntoMap(key: String?, vararg models: NameValueModel) = viewModelScope.launch {
            val orDefault = viewStateRef.map.value.getOrDefault(key, emptyList())
            val list = models.asList() + orDefault
            val map = viewStateRef.map
            map.value = map.value + (key to list)
        }

        fun isSearch(value:Boolean){
            viewStateRef.isSearch.value = value
        }


        /**
         * Not saved in any bundle, so a newly created view model loads again.
         */
        private var loaded = false

        /**
         * Only the first call adds rows; later calls return without loading again.
         */
        fun load() {
            if (loaded) return
            loaded = true
            // The instances are obtained on the calling thread; only the lookups run on the
            // worker.
            val installations = FirebaseInstallations.getInstance()
            val config = PersistentConfig.getInstance(getContext())
            val cookieManager = CookieManager.getInstance()

            // All four jobs share one single-threaded dispatcher, so they run one after another.
            viewModelScope.launch(coroutineDispatcher) {
                // Tasks.await blocks the worker thread until the id resolves. A failure becomes
                // null, so the row reads "id: null". Because saveAddIntoMap posts to the main
                // thread in order, this row ends up below tokenExpiration.
                val id = runCatching { Tasks.await(installations.id) }.getOrNull()
                saveAddIntoMap(FirebaseInstallations::class.java.simpleName, NameValueModel("id", id, false))
            }
            viewModelScope.launch(coroutineDispatcher) {
                val expiration = runCatching {
                    // false asks for the cached token without forcing a refresh.
                    Tasks.await(installations.getToken(false)).tokenExpirationTimestamp
                }.getOrNull()
                saveAddIntoMap(FirebaseInstallations::class.java.simpleName, NameValueModel("tokenExpiration", expiration, false))
            }
            viewModelScope.launch(coroutineDispatcher) {
                // Stores the config object itself, so its row shows whatever its toString returns.
                saveAddIntoMap(PersistentConfig::class.java.simpleName, NameValueModel("instance", config, false))
            }
            viewModelScope.launch(coroutineDispatcher) {
                saveAddIntoMap(CookieManager::class.java.simpleName, NameValueModel("hasCookies", cookieManager.hasCookies(), false))
            }
        }


        /**
         * Stops the worker thread once the view model is discarded.
         */
        override fun onCleared() {
            super.onCleared()
            coroutineDispatcher.close()
        }

        /**
         * Null or blank input clears the filter and stores "" as the input. Input made only of
         * spaces therefore empties the search field, and Screen shows the grouped list.
         */
        fun search(input: String? = null) {
            if (!input.isNullOrBlank()) {
                // The input is compiled as a regular expression; input that does not compile is
                // matched as plain text. containsMatchIn accepts a match anywhere. For example "id"
                // matches "sid", "id" and "android".
                val regex = runCatching { Regex(input) }.getOrElse { Regex(Regex.escape(input)) }
                // The filter is a snapshot of the map at this call. Rows that load adds later
                // appear only after the next search call.
                viewStateRef.filter.value = viewStateRef.mapState
                    .value
                    .map { entry -> entry.value.map { DomainNameValueModel(entry.key, NameValueModel(it.name, it.value, it.cookie)) } }
                    .flatten()
                    .filter {
                        // A row matches if its domain, its name or the text of its value matches.
                        // A null domain or a null value just doesn't count as a match.
                        it.domain?.let { domain -> regex.containsMatchIn(domain) } == true ||
                            regex.containsMatchIn(it.nameValue.name) ||
                            it.nameValue.value?.toString()?.let { value -> regex.containsMatchIn(value) } == true
                    }
                viewStateRef.searchInput.value = input
            } else {
                viewStateRef.filter.value = listOf()
                viewStateRef.searchInput.value = ""
            }
        }
    }

    /**
     * One lazy item per group. Entry.hashCode combines the key's and the list's hash codes, so a
     * group whose list changes gets a new item key.
     */
    @Composable
    fun Content(modifier: Modifier, snackbarHostState: SnackbarHostState, vm: VM, scope: CoroutineScope) {
        LazyColumn(modifier) {
            return@LazyColumn items(vm.viewState.mapEntriesState.value, key = { it.hashCode() }) { entry ->
                Column {
                    // A group without a domain gets no header.
                    entry.key?.let { domain ->
                        Text(
                            modifier = Modifier
                                .padding(horizontal = 4.dp, vertical = 2.dp)
                                .fillMaxWidth(),
                            text = domain,
                            color = Color.Gray,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // All rows of a group are laid out inside that group's single lazy item.
                    entry.value.forEach {
                        NameValue(
                            item = it,
                            snackbarHostState = snackbarHostState,
                            scope = scope,
                            vm = vm
                        )
                    }
                }
            }
        }
    }

    /**
     * One lazy item per matching row. Each row carries its own domain header, so a domain is
     * repeated above each of its matches.
     */
    @Composable
    fun Filtered(modifier: Modifier, snackbarHostState: SnackbarHostState, vm: VM, scope: CoroutineScope) {
        LazyColumn(modifier) {
            return@LazyColumn items(
                vm.viewState.filterState.value,
                key = { it.hashCode() }
            ) {
                DomainNameValue(
                    item = it,
                    snackbarHostState = snackbarHostState,
                    scope = scope,
                    vm = vm
                )
            }
        }
    }

    @Composable
    fun DomainNameValue(item: DomainNameValueModel, snackbarHostState: SnackbarHostState, scope: CoroutineScope, vm: VM) {
        item.domain?.let {
            Text( modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 2.dp)
                .fillMaxWidth(), text = it, color = Color.Gray, fontWeight = FontWeight.Bold )
        }
        NameValue(item.nameValue, snackbarHostState, scope, vm)
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun NameValue(item: NameValueModel, snackbarHostState: SnackbarHostState, scope: CoroutineScope, vm: VM) {
        // Only cookie rows named "sid", which come from dnFactory, can be highlighted.
        val sid = item.name == "sid"&& item.cookie

        // Background marks the sid cookie whose id matches the current session id.
        val color =if (sid) {
            // split keeps only the "id=" segment, so "a=1|id=42|b=2" and "id=42|x=9" count as
            // equal and the row turns green. When neither value has an "id=" segment, both sides
            // are null and also count as equal.
            val s = split(vm.viewState.sidState.value)
            if (s.equals(split(item.value.toString()))) {
                Color.Green
            } else {
                Color.Gray
            }
        } else {
            Color.Transparent
        }
        val shape = RoundedCornerShape(4.dp)

        // Long press copies the value, or "" when it is null, and shows the name in a snackbar. A
        // plain tap only shows the ripple. Clipping after the border keeps the ripple and the
        // background inside the rounded shape.
        return Text(
            text = "${item.name}: ${item.value}",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 2.dp)
                .border(1.dp, colorResource(R.color.base_2), shape)
                .clip(shape)
                .combinedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    onLongClick = {
                        Utils.copyTextToClipboard(baseContext, item.name, item.value?.toString() ?: "", false)
                        scope.launch {
                            snackbarHostState.showSnackbar(item.name)
                        }
                    },
                    onClick = {}
                )
                .background(color, shape)
                .padding(horizontal = 4.dp, vertical = 2.dp)
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Screen(vm: VM, scope: CoroutineScope, modifier: Modifier = Modifier) {
        val snackbarHostState = remember { SnackbarHostState() }
        // The top bar scrolls away while the list moves up and comes back on any downward scroll.
        // nestedScroll below connects the list to it.
        val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
        Scaffold(modifier, topBar = {
            val searchInput = remember { vm.viewState.searchInputState }
            Crossfade(targetState = vm.viewState.isSearchState.value) { isSearch ->
                if (isSearch) {
                    val focusRequester = remember { FocusRequester() }
                    val colors = TextFieldDefaults.colors(
                        focusedContainerColor = colorResource(R.color.base_1),
                        focusedLeadingIconColor = colorResource(R.color.primary_1),
                        focusedTrailingIconColor = colorResource(R.color.primary_1),
                        cursorColor = colorResource(R.color.primary_1),
                        focusedIndicatorColor = colorResource(R.color.primary_1)
                    )
                    // Each change re-filters right away, so the search key on the keyboard has
                    // nothing left to do.
                    TextField(
                        value = searchInput.value,
                        onValueChange = {
                            vm.search(it)
                            vm.search(it)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester),
                        placeholder = { Text(stringResource(android.R.string.search_go)) },
                        leadingIcon = {
                            IconButton(onClick = {
                                vm.isSearch(false)
                                vm.search()
                                vm.search(null)
                            }) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                            }
                        },
                        trailingIcon = {
                            IconButton(onClick = { vm.search() }) {
                                Icon(Icons.Filled.Close, contentDescription = null)
                            }
                        },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = {}),
                        colors = colors
                    )
                    // Runs each time the search field enters composition, so the field gets focus
                    // as soon as it appears.
                    LaunchedEffect(Unit) {
                        focusRequester.requestFocus()
                    }
                } else {
                    // Shows the activity title, converted with toString.
                    TopAppBar(
                        title = {
                            Text(title.toString(), modifier.fillMaxWidth())
                        },
                        actions = {
                            IconButton(onClick = { vm.isSearch(true) }) {
                                Icon(Icons.Filled.Search, contentDescription = null)
                            }
                        },
                        scrollBehavior = scrollBehavior
                    )
                }
            }
        }, snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState
            )
        }) { padding ->
            val nodeModifier = modifier
                .padding(padding)
                .fillMaxSize()
                .nestedScroll(scrollBehavior.nestedScrollConnection)

            // An empty search input shows the grouped list. A search that matches nothing shows
            // an empty list.
            vm.viewState.searchInputState.value.isEmpty().takeIf { it }?.let { Content(nodeModifier, snackbarHostState, vm, scope) }
                ?:Filtered(nodeModifier, snackbarHostState, vm, scope)
        }
        // Keyed on Unit, this runs once each time Screen enters composition. The view model
        // outlives activity recreation and loads its rows only on the first call.
        LaunchedEffect(Unit, block = {
            vm.load()
        })
    }

    /**
     * Returns the first "|"-separated segment that starts with "id=", or null when there is none.
     */
    private fun split(sidValue: String) = sidValue.split(Regex("\\|"))
        .find { it.startsWith("id=") }
}

/**
 * Back icon drawn from a drawable, with a localized content description.
 */
@Composable
fun backIconContent() {
    Icon(
        painter = painterResource(R.drawable.ic_back),
        contentDescription = stringResource(R.string.back)
    )
}

/**
 * Shows fixed text instead of a string resource, so it is not localized.
 */
@Composable
fun cookieQuestionText() {
    Text("Jakou cookie si žádáš...")
}

/**
 * Clear icon drawn from a drawable, labeled with the remove string.
 */
@Composable
fun clearIconContent() {
    Icon(
        painter = painterResource(R.drawable.btn_clear),
        contentDescription = stringResource(R.string.remove)
    )
}

/**
 * Unlike the other icons here, it sets an explicit primary_1 tint rather than taking the current
 * content color.
 */
@Composable
fun searchIconContent() {
    Icon(
        painter = painterResource(R.drawable.ic_3_search),
        contentDescription = stringResource(R.string.search_hint),
        tint = colorResource(R.color.primary_1)
    )
}
