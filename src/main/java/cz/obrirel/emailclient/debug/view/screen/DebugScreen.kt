/*
 * Shows logged debug events with HTTP request stats, a filter selector and share and clear
 * actions. The first DebugScreen overload collects four state flows from the view model and passes
 * plain values and callbacks to the second overload, which holds no view-model state. That
 * overload draws a header above a reversed lazy list of events. It scrolls to the newest event
 * whenever the event count changes, and the header gets the same scroll action. Long-pressing an
 * event opens its full description through the view actions.
 */
package cz.obrirel.emailclient.debug.view.screen

import cz.obrirel.emailclient.compose.LocalEmailColors
import cz.obrirel.emailclient.debug.controller.IDebugViewController
import cz.obrirel.emailclient.debug.logger.HttpRequestStats
import cz.obrirel.emailclient.debug.view.IDebugViewActions
import cz.obrirel.emailclient.debug.view.widgets.DebugEventItem
import cz.obrirel.emailclient.debug.view.widgets.DebugHeaderItem
import cz.obrirel.emailclient.debug.viewmodel.DebugEventViewModel
import cz.obrirel.emailclient.debug.viewmodel.IDebugViewModel
import androidx.compose.material3.HorizontalDivider
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun DebugScreen(
    viewModel: IDebugViewModel,
    viewActions: IDebugViewActions,
    controller: IDebugViewController,
) {
    // collectAsState turns each flow into Compose state, so every new emission recomposes the
    // screen with the latest value.
    val events by viewModel.events.collectAsState()
    val stats by viewModel.httpRequestStats.collectAsState()
    val selectedFilter by viewModel.selectedFilter.collectAsState()
    val filterTypes by viewModel.filterTypes.collectAsState()

    DebugScreen(
        events = events,
        httpRequestStats = stats,
        selectedFilter = selectedFilter,
        filterTypes = filterTypes,
        clear = viewModel::clear,
        onFilterSelect = viewModel::filter,
        onEventLongLick = { showEventDescription(viewActions, it) },
        shareLog = viewActions::shareDebugLog,
    )
}

@Composable
fun DebugScreen(
    events: List<DebugEventViewModel>,
    httpRequestStats: HttpRequestStats,
    selectedFilter: String,
    filterTypes: List<String>,
    clear: () -> Unit,
    onFilterSelect: (String) -> Unit,
    onEventLongLick: (DebugEventViewModel) -> Unit,
    shareLog: () -> Unit,
) {
    val scrollState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The lambda captures the events list of the current composition, so a tap in the header
    // scrolls to that list's size.
    val scrollToTop = { scrollToTopOnNewEvents(scope, scrollState, events) }
    // The effect is keyed on the size only, so replacing events with the same count does not
    // scroll; going from 5 to 6 events restarts it and requests index 6.
    LaunchedEffect(events.size) { scrollToTop() }
    Column(
        modifier = Modifier
            .systemBarsPadding()
            .background(LocalEmailColors.current.surface),
    ) {
        DebugHeaderItem(
            httpRequestStats = httpRequestStats,
            selectedFilter = selectedFilter,
            filterTypes = filterTypes,
            scrollToTop = scrollToTop,
            shareLog = shareLog,
            clear = clear,
            onFilterSelect = onFilterSelect
        )
        HorizontalDivider()
        LazyColumn(
            modifier = Modifier.weight(1f),
            state = scrollState,
            reverseLayout = true,
            verticalArrangement = Arrangement.Top,
        ) {
            buildEventList(events, onEventLongLick, this)
        }
    }
}

private fun showEventDescription(
    actions: IDebugViewActions,
    event: DebugEventViewModel
) {
    // Only the title and full description are handed to the host, not the whole model.
    actions.showFullDescription(event.title, event.fullDescription)
}

// The list is laid out in reverse, so the last index is the visual top.
private fun scrollToTopOnNewEvents(
    scope: CoroutineScope,
    scrollState: LazyListState,
    events: List<DebugEventViewModel>
) {
    scope.launch {
        scrollState.scrollToItem(events.size)
    }
}

private fun buildEventList(
    events: List<DebugEventViewModel>,
    onEventLongLick: (DebugEventViewModel) -> Unit,
    lazyListScope: LazyListScope
) {
    // Each key must be distinct within the list, because a lazy list rejects duplicate keys at
    // runtime.
    lazyListScope.items(
        count = events.size,
        key = { eventKey(events[it]) },
    ) { index ->
        DebugEventItem(events[index], onEventLongLick)
    }
}

/**
 * The key is the underlying event's id, so an item keeps its identity and state when new events
 * are added.
 */
private fun eventKey(model: DebugEventViewModel) = model.event.eventId
