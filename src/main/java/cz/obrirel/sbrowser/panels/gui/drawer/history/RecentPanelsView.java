/*
 * Shows browsing history and recently closed panels in a drawer list, backed by a shared
 * RecentPanelsViewModel. User input such as taps, long presses, menu choices, search text and
 * delete prompts goes to the view model. The view model sends its output back through LiveData
 * observers: list data, edit mode, progress, batch-open requests and delete/undo events. Observers
 * are attached in show() and detached in hide(), both on the host's lifecycle owner, so
 * setPanelHost must run before either. Navigation leaves through RecentPanelsViewListener, and
 * closeMethod records which kind of item led to it.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import androidx.appcompat.app.AlertDialog;
import kotlin.Triple;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.extentions.ContextExtensionsKt;
import cz.obrirel.sbrowser.favorites.views.SearchViewToolbar;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.history.HistoryLoaderConfig;
import cz.obrirel.sbrowser.history.HistoryLoaderImpl;
import cz.obrirel.sbrowser.model.ClosedPanel;
import cz.obrirel.sbrowser.model.DataModel;
import cz.obrirel.sbrowser.model.History;
import cz.obrirel.sbrowser.panels.gui.drawer.PanelHost;
import cz.obrirel.sbrowser.panels.gui.drawer.PanelView;
import cz.obrirel.sbrowser.panels.gui.drawer.PanelViewUtils;
import cz.obrirel.sbrowser.panels.gui.drawer.UndoLinearLayout;
import cz.obrirel.sbrowser.panels.gui.drawer.history.model.DeleteEvent;
import cz.obrirel.sbrowser.panels.gui.drawer.history.model.HistoryAndClosedPanelState;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.List;


public class RecentPanelsView extends FrameLayout implements RecentPanelsAdapter.RecentPanelsAdapterListener, PanelView {

    public interface RecentPanelsViewListener {
        void addPanels(List<String> urls, boolean anonymous, boolean keepOpen);
        void onClosedPanelClicked(ClosedPanel closedPanel, boolean newTab, boolean anonymous);
        void onHistoryClicked(String url, boolean newTab, boolean anonymous, boolean keepOpen);
        void showOrHideSaveButton(boolean show, boolean animate);
    }

    private RecyclerView recentPanelsList;
    private View rootView;
    private View editBox;
    private TextView editBoxTitle;
    private View progressBar;
    private RecentPanelsAdapter adapter;
    private UndoLinearLayout undoView;
    /**
     * Holds the delete progress dialog while it is on screen, so a second show request does not
     * stack another one and a hide request knows what to dismiss.
     */
    private Dialog dialogToClose = null;
    private SearchViewToolbar search;
    private View editBoxAction;
    private ImageView selectedIcon;
    /**
     * Checkbox icons for the edit box, indexed 0 for nothing selected, 1 for a partial selection
     * and 2 for everything selected, as read by showBatchMenu(state).
     */
    private int[] selectionDrawable;
    private EditText searchEditText;
    private ImageButton searchClear;
    private RecentPanelsViewModel recentPanelsViewModel;

    private RecentPanelsViewListener recentPanelsViewListener;
    private PanelHost panelHost;
    private View emptyLayoutHistory;

    /**
     * Guards show() and hide() so observers are attached once per opening and removed only when
     * they were attached.
     */
    private boolean visible = false;

    /**
     * Nothing here resets this, so the search-start analytics event is logged at most once for the
     * lifetime of this view.
     */
    private boolean searchInitiated = false;

    /**
     * Reset to null on each show() and set to "history" or "recent" just before the listener is
     * asked to open something; the host reads it through getCloseMethod().
     */
    private String closeMethod = null;

    public RecentPanelsView(Context context) {
        super(context);
        constructor(context);
    }

    public RecentPanelsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        constructor(context);
    }

    /**
     * Shared setup for both constructors: inflates the layout into this frame, wires list, undo
     * bar and delete-all button, and obtains the view model from the context.
     */
    public void constructor(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_panels_recent, this, true);
        selectionDrawable = new int[]{
                R.drawable.ic_vector_checkbox_default,
                R.drawable.ic_vector_checkbox_partial,
                R.drawable.ic_vector_checkbox_checked,
        };
        progressBar = rootView.findViewById(R.id.history_progress_bar);
        recentPanelsList = rootView.findViewById(R.id.recent_panels_list);
        recentPanelsList.setLayoutManager(new LinearLayoutManager(context));
        recentPanelsList.setNestedScrollingEnabled(false);
        // The touch handler only hides the keyboard and returns false, so the RecyclerView still
        // receives the touch and scrolls normally.
        recentPanelsList.setOnTouchListener((view, motionEvent) -> onListTouch(context, view, motionEvent));
        recentPanelsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Starting a drag ends the undo window, so a pending deletion can no longer be
                // reverted once the user scrolls.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideUndoIfNecessary();
                }
            }
        });
        emptyLayoutHistory = rootView.findViewById(R.id.empty_layout_history);
        undoView = rootView.findViewById(R.id.recent_undo);
        // Once the undo bar is gone, the deletion can no longer be undone.
        undoView.setListener(this::clearUndoListFor);
        undoView.setUndoListener(this::onUndoClick);
        adapter = new RecentPanelsAdapter();
        adapter.setRecentPanelsAdapterListener(this);
        Button deleteAllButton = rootView.findViewById(R.id.delete_button);
        deleteAllButton.setOnClickListener(this::onDeleteAllClick);
        recentPanelsList.setAdapter(adapter);
        // Host-owned views such as the search toolbar and edit box are not available yet; they are
        // resolved later in init() via setPanelHost.
        recentPanelsViewModel = RecentPanelsViewModel.obtain(context);
    }

    /**
     * Also wires the host's search toolbar and edit box through init(); show(), hide() and the
     * search helpers dereference those views and the host's lifecycle owner, so this must come
     * first.
     */
    public void setPanelHost(PanelHost panelHost){
        this.panelHost = panelHost;
        init();
    }

    public void setRecentPanelsViewListener(RecentPanelsViewListener listener) {
        this.recentPanelsViewListener = listener;
    }

    @Override
    public void show() {
        closeMethod = null;
        // setUpObservers() only registers while visible is still false, so visible must be set
        // after it, not before.
        if (!visible && recentPanelsViewModel != null) {
            setUpObservers();
            recentPanelsViewModel.getState();
            recentPanelsList.scrollToPosition(0);
            visible = true;
            ContextExtensionsKt.setSecuredContent(getContext(), false);
        }
    }

    @Override
    public void hide() {
        // Without this guard removeObservers() and the mode reset would run on a view that never
        // attached anything.
        if (!visible) {
            return;
        }

        hideSearchIfNecessary();
        hideUndoIfNecessary();
        // Resetting to NORMAL here means the next show() does not start in edit mode.
        recentPanelsViewModel.onModeChanged(RecentPanelsViewModel.Mode.NORMAL, null);
        removeObservers();
        visible = false;
    }

    @Override
    public String getCloseMethod() {
        return closeMethod;
    }

    // PUBLIC METHODS
    public void deleteAll2Prompt() {
         // Lets the user pick a time range; the chosen index goes to onDeleteAllOption, which asks
         // for a second confirmation before anything is deleted. Cancel passes no listener and
         // only dismisses.
         Analytics.logEvent(AnalyticsEvent.HISTORY_DELETEALL_DIALOGSHOW);
         Analytics.logEvent(AnalyticsEvent.HISTORY_DELETEALL_CLICK.addParam("source", "button"));
         String message = getContext().getString(R.string.websites_delete_title);
         AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0).setTitle(message);
         builder.setItems(R.array.history_delete_options, this::onDeleteAllOption);
         builder.setNegativeButton(R.string.cancel, null).show();
        }

    public void hideSearchIfNecessary() {
        // The host hides the search toolbar on a tab change without clearing the query.
        if (!isSearchMode() && searchEditText.length() == 0) {
            return;
        }
        // Clearing the text fires the TextWatcher from setupSearch, which sends an empty query to
        // the view model and hides the clear button.
        searchEditText.getText().clear();
        searchEditText.clearFocus();
        ViewUtils.hideKeyboard(getContext(), searchEditText);
        PanelViewUtils.showOrHide(search, false);

        hideUndoIfNecessary();
        // Leaving search always brings the save button back, without animation.
        recentPanelsViewListener.showOrHideSaveButton(true, false);
        Analytics.logEvent(AnalyticsEvent.HISTORY_SEARCH_CLOSE);

    }

    public boolean isSearchMode() {
        return search.getVisibility() == VISIBLE;
    }

    // PANEL VIEW METHODS
    // Returns if the Edit or Search Mode was turned off
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // The close-edit event is logged only when the edit box was actually open, not when only
        // search was.
        if (editBox.getVisibility() == View.VISIBLE) {
            Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHMENU_CLOSEEDIT);
        }
        // Either mode counts: both are closed together, and the back press is reported as handled
        // so the host does not act on it too.
        if (PanelViewUtils.isVisible(search) || PanelViewUtils.isVisible(editBox)) {
            handled = true;
            hideSearchIfNecessary();

            recentPanelsViewModel.onModeChanged(RecentPanelsViewModel.Mode.NORMAL, null);
        }

        return handled;
    }

    // PRIVATE METHODS
    private void init() {
        // Looks up the search toolbar in the host's base view and the edit-box controls in the
        // host's edit box, then attaches this view's click handlers and search watcher to them.
        View baseView = panelHost.getBaseView();
        editBox = panelHost.getEditBox();

        // Search
        search = baseView.findViewById(R.id.search_view_toolbar);
        searchEditText = search.getEditText();
        searchClear = search.getInputClear();

        searchClear.setOnClickListener(this::onSearchClearClick);
        editBox.findViewById(R.id.edit_box_back).setOnClickListener(this::onEditCancelClick);
        setupSearch();
        // Edit box
        selectedIcon = editBox.findViewById(R.id.icon_batch_selection);
        editBoxTitle = editBox.findViewById(R.id.edit_box_title);
        editBoxAction = editBox.findViewById(R.id.edit_box_action);
        editBoxAction.setOnClickListener(this::onBatchMenuClick);
        selectedIcon.setOnClickListener(this::onSelectAllClick);
    }

    private void showOrHideEditMode(boolean show, boolean animate) {
        PanelViewUtils.showOrHide(editBox, show);
        // The save button returns only when edit mode is being closed and search is not showing.
        // For example, show=false with search GONE gives true, while show=false with search
        // VISIBLE gives false.
        boolean isHidden = !show && search.getVisibility() == GONE;
        recentPanelsViewListener.showOrHideSaveButton(isHidden, animate);
        hideUndoIfNecessary();
    }

    private void delete(int scope, HistoryLoaderConfig config) {
        AnalyticsEvent analyticsEvent = null;
        // Maps the delete scope to its analytics event. A scope outside the five known constants
        // leaves the event null, and then nothing is logged or deleted.
        switch (scope) {
            case HistoryLoaderImpl.HISTORY_DELETE_HOUR:
                analyticsEvent = AnalyticsEvent.HISTORY_DELETE_1HOUR;
                break;
            case HistoryLoaderImpl.HISTORY_DELETE_DAY:
                analyticsEvent = AnalyticsEvent.HISTORY_DELETE_24HOURS;
                break;
            case HistoryLoaderImpl.HISTORY_DELETE_WEEK:
                analyticsEvent = AnalyticsEvent.HISTORY_DELETE_7DAYS;
                break;
            case HistoryLoaderImpl.HISTORY_DELETE_MONTH:
                analyticsEvent = AnalyticsEvent.HISTORY_DELETE_30DAYS;
                break;
            case HistoryLoaderImpl.HISTORY_DELETE_ALL:
                analyticsEvent = AnalyticsEvent.HISTORY_DELETE_ALL;
                break;
        }

        if (analyticsEvent != null) {
            int count = 0;
            Analytics.logEvent(analyticsEvent.addParam("count", count));
            recentPanelsViewModel.onDelete(scope, config);
        }
    }

    /**
     * Registers six observers on the host's lifecycle owner; removeObservers() detaches the same
     * six LiveData sources.
     */
    private void setUpObservers() {
        // events
        if (!visible) {
            recentPanelsViewModel.getDataState().observe(panelHost.getLifecycleOwner(), this::showData);
            recentPanelsViewModel.getProgressDialog().observe(panelHost.getLifecycleOwner(), this::showProgressDialog);
            recentPanelsViewModel.getProgress().observe(panelHost.getLifecycleOwner(), this::showProgressBar);
            recentPanelsViewModel.getModeChanged().observe(panelHost.getLifecycleOwner(), this::onEditModeChanged);
            recentPanelsViewModel.getBachOpen().observe(panelHost.getLifecycleOwner(), this::dispatchBatchOpen);
            recentPanelsViewModel.getDelete().observe(panelHost.getLifecycleOwner(), this::onDeletedOrUndo);

            // Resets showAllClosed on the current state so each opening starts with that flag
            // false; the adapter receives it in setData().
            if (recentPanelsViewModel.getState() != null) {
                recentPanelsViewModel.getState().showAllClosed = false;
            }
        }
    }

    private void removeObservers() {
        // removeObservers(owner) drops every observer this lifecycle owner has on each LiveData,
        // not only the ones added in setUpObservers().
        recentPanelsViewModel.getDelete().removeObservers(panelHost.getLifecycleOwner());
        recentPanelsViewModel.getProgressDialog().removeObservers(panelHost.getLifecycleOwner());
        recentPanelsViewModel.getProgress().removeObservers(panelHost.getLifecycleOwner());
        recentPanelsViewModel.getModeChanged().removeObservers(panelHost.getLifecycleOwner());
        recentPanelsViewModel.getBachOpen().removeObservers(panelHost.getLifecycleOwner());
        recentPanelsViewModel.getDataState().removeObservers(panelHost.getLifecycleOwner());
    }

    private void onDeletedOrUndo(@Nullable DeleteEvent deleteEvent) {
        // A null event or one without undo closes any open undo bar; otherwise the bar is shown
        // with the event's title.
        if (deleteEvent == null || !deleteEvent.isUndoAvailable()) {
            hideUndoIfNecessary();
        } else {
            undoView.show(true, deleteEvent.getTitle());
        }
    }

    private void hideUndoIfNecessary() {
        // Acts only while the view model reports an undo is pending; hiding the bar also clears
        // the undo list, so the deletion becomes final.
        if (recentPanelsViewModel.isUndoAvailable()) {
            undoView.show(false, null);
            clearUndoListFor();
        }
    }

    /**
     * Also called by the undo bar when it goes away on its own, so the pending undo is cleared in
     * that case too.
     */
    private void clearUndoListFor() {
        recentPanelsViewModel.clearUndoList();
    }

    private void showData(HistoryAndClosedPanelState state) {
        // The edit-box header is refreshed on every data update, so the selection count and
        // checkbox icon track the latest state.
        showBatchMenu(state);
        // The save button is offered only when there is history to save and edit mode is not open.
        boolean showSave = !state.historyList.isEmpty() && !PanelViewUtils.isVisible(editBox);
        recentPanelsViewListener.showOrHideSaveButton(showSave, false);
        if (state.historyList.isEmpty() && state.closedPanels.isEmpty()) {
        }
        setData(state);
    }

    private void checkHistoryEmptyList(HistoryAndClosedPanelState state) {
        // True only when both lists are empty and there is no query, which means there is
        // genuinely no history.
        boolean isListDefined = state.historyList.isEmpty() && state.closedPanels.isEmpty() && TextUtils.isEmpty(state.query);
        View emptySearchLayout = rootView.findViewById(R.id.empty);
        // With lists "[]" and "[]" and query "", the history-empty layout shows. With the same
        // lists and query "abc", the search-empty layout shows instead. When any item exists, both
        // layouts are hidden.
        if (isListDefined) {
            PanelViewUtils.showOrHide(emptyLayoutHistory, true);
            PanelViewUtils.showOrHide(emptySearchLayout, false);
        } else {
            if (state.historyList.isEmpty() && state.closedPanels.isEmpty()) {
                PanelViewUtils.showOrHide(emptyLayoutHistory, false);
                PanelViewUtils.showOrHide(emptySearchLayout, true);
            } else {
                PanelViewUtils.showOrHide(emptyLayoutHistory, false);
                PanelViewUtils.showOrHide(emptySearchLayout, false);
            }
        }
    }

    private void showProgressBar(boolean show) {
        // Returns early when the bar is already in the requested state, so showOrHide runs only on
        // an actual change.
        if ((PanelViewUtils.isVisible(progressBar) && show) || (!PanelViewUtils.isVisible(progressBar) && !show)) {
            return;
        }
        PanelViewUtils.showOrHide(progressBar, show);
    }

    private void showProgressDialog(boolean show) {
        // find out how much items we are trying to delete
        HistoryAndClosedPanelState state = recentPanelsViewModel == null ? null : recentPanelsViewModel.getState();

        // The dialog appears only for large deletions: more than 10 selected items or more than
        // 200 history entries. For example, 11 selected shows it, while 5 selected with 150
        // history entries does not.
        if (show && dialogToClose == null && state != null && (state.selected.size() > 10 || state.historyList.size() > 200)) {
            String title = getContext().getString(R.string.history_delete_progress_title);
            String message = getContext().getString(R.string.history_delete_history_progress_msg);

            this.dialogToClose = Utils.showProgressDialog(getContext(), title, message);
        } else if (!show && dialogToClose != null) {
            dialogToClose.dismiss();
            dialogToClose = null;
        }
    }

    private void setData(HistoryAndClosedPanelState state) {
        // The empty layouts are updated before the adapter receives the new lists.
        checkHistoryEmptyList(state);
        adapter.setData(state.historyList, state.closedPanels, state.selected, state.query,
                state.showAllClosed, state.batchEdit);
    }

    private void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                // query.length() == 1 marks the first typed character, so the event fires when a
                // search starts, not on every keystroke. The isEmpty check is already implied by
                // the length check.
                if (!searchInitiated && !query.isEmpty() && query.length() == 1) {
                    Analytics.logEvent(AnalyticsEvent.HISTORY_SEARCH);
                    searchInitiated = true;
                }
                if (recentPanelsViewModel != null) {
                    // Every text change, including clearing, is forwarded as the new query.
                    recentPanelsViewModel.onQueryChanged(query);
                }
                // The clear button is visible only while there is text to clear.
                PanelViewUtils.showOrHide(searchClear, !TextUtils.isEmpty(query));
            }
        });
    }

    // Listeners
    private void onSearchClearClick(View view) {
        // Clearing goes through the TextWatcher, which propagates the empty query and hides this
        // button.
        searchEditText.getText().clear();
        Analytics.logEvent(AnalyticsEvent.HISTORY_SEARCH_DELETEQUERY);
    }
    private void onEditCancelClick(View view) {
        Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHEDIT_CANCEL);
        // The edit box itself is hidden later, when the view model's mode change reaches
        // onEditModeChanged.
        recentPanelsViewModel.onModeChanged(RecentPanelsViewModel.Mode.NORMAL, null);
    }

    private void onBatchMenuClick(View view) {
        showBatchMenu();
    }

    private void onSelectAllClick(View view) {
        // The checkbox icon and title update only when the resulting state arrives through
        // showData.
        recentPanelsViewModel.onSelectOrDeselectAll();
    }

    private void onEditModeChanged(Boolean show) {
        // Mode changes from the view model always animate the save button.
        showOrHideEditMode(show, true);
    }

    private void dispatchBatchOpen(Triple<List<String>, Boolean, Boolean> flagTriple) {
        // The triple carries the URL list, then the anonymous flag, then the keepOpen flag.
        batchOpen(flagTriple.getFirst(), flagTriple.getSecond(), flagTriple.getThird());
    }

    private void batchOpen(List<String> list, boolean anonymous, boolean keepOpen) {
        // An empty list goes straight to addPanels with no dialog and no analytics.
        if (list.isEmpty()) {
            recentPanelsViewListener.addPanels(list, anonymous, keepOpen);
            return;
        }

        if (anonymous) {
            Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHOPEN_ANON_DIALOGSHOW);
        } else {
            Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHOPEN_DIALOGSHOW);
        }

        // Confirmation is required when keepOpen is set or there is more than one URL. For three
        // URLs the message reads as the batch-open text followed by " (3)". A single URL without
        // keepOpen skips the dialog.
        if (keepOpen || list.size() > 1) {
            String prefix = getContext().getString(R.string.favorites_batch_open);
            String msg = prefix + " (" + list.size() + ")";
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> onBatchOpenConfirmed(list, anonymous, keepOpen, dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        if (anonymous) {
                            Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHOPEN_ANON_DENY);
                        } else {
                            Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHOPEN_DENY);
                        }
                    })
                    .show();
            return;
        }

        closeMethod = "history";
        // The single-URL path opens in a new tab and records "history" as the close method.
        recentPanelsViewListener.onHistoryClicked(list.get(0), true, anonymous, keepOpen);
    }

    private void onBatchOpenConfirmed(List<String> list, boolean anonymous, boolean keepOpen, DialogInterface dialog, int which) {
        // All URLs are handed over at once, and the analytics count is the list size.
        recentPanelsViewListener.addPanels(list, anonymous, keepOpen);
        if (anonymous) {
            Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHOPEN_ANON.addParam("count", list.size()));
        } else {
            Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHOPEN.addParam("count", list.size()));
        }
    }

    private void showBatchMenu(HistoryAndClosedPanelState state) {
        // With nothing selected the edit box shows the default icon and title and hides the action
        // button.
        if (state.selected.isEmpty()) {
            selectedIcon.setImageResource(selectionDrawable[0]);
            PanelViewUtils.showOrHide(editBoxAction, false);
            editBoxTitle.setText(R.string.favorites_edit_box_title);
        } else {
            // allSelected picks the fully checked icon; any partial selection gets the partial
            // icon.
            int drawableResSelection = state.allSelected ? selectionDrawable[2] : selectionDrawable[1];
            selectedIcon.setImageResource(drawableResSelection);
            PanelViewUtils.showOrHide(editBoxAction, true);

            List<DataModel> selected = state.getCurrentlySelected();

            // The title is the count, the "selected" text and a plural form chosen for that count;
            // for 3 items it starts with "3 ".
            String editTitle = selected.size() + " " +
                    getContext().getResources().getString(R.string.favorites_edit_box_title_selected) +
                    getContext().getResources().getQuantityString(R.plurals.favorites_edit_title, selected.size());
            editBoxTitle.setText(editTitle);

            Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHMENU_ICONCLICK);
        }
    }

    private void onClosedPanelMenuOption(ClosedPanel closedPanel, DialogInterface dialog, int which) {
        // Indexes follow the order of closed_panel_item_options: 0 opens in place and records
        // "recent", 1 opens in a new tab without setting closeMethod, and 2 deletes the panel
        // through the view model.
        switch (which) {
            case 0:
                closeMethod = "recent";
                recentPanelsViewListener.onClosedPanelClicked(closedPanel, false, false);
                break;
            case 1:
                recentPanelsViewListener.onClosedPanelClicked(closedPanel, true, false);
                break;
            case 2:
                recentPanelsViewModel.onDelete(closedPanel);
                break;
        }
    }

    private void showClosedPanelMenu(ClosedPanel closedPanel) {
        // Any pending undo is made final before a new action can start from this menu.
        hideUndoIfNecessary();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0);
        builder.setItems(R.array.closed_panel_item_options, (dialog, which) -> onClosedPanelMenuOption(closedPanel, dialog, which));
        builder.setCancelable(true);
        builder.show();
    }

    private void onHistoryMenuOption(History history, DialogInterface dialog, int which) {
        // Indexes follow history_item_options: 0 opens in a new tab, 1 opens in a new anonymous
        // tab, and 2 deletes the entry.
        switch (which) {
            case 0:
                closeMethod = "history";
                recentPanelsViewListener.onHistoryClicked(history.getUrl(), true, false, false);
                Analytics.logEvent(AnalyticsEvent.HISTORY_ITEM_OPENNEWTAB);
                break;
            case 1:
                closeMethod = "history";
                recentPanelsViewListener.onHistoryClicked(history.getUrl(), true, true, false);
                Analytics.logEvent(AnalyticsEvent.HISTORY_ITEM_OPENNEWTAB_ANON);
                break;
            case 2:
                recentPanelsViewModel.onDelete(history);
                Analytics.logEvent(AnalyticsEvent.HISTORY_ITEM_DELETE);
                break;
        }
    }

    private void showMenu(History history) {
        // As with the closed-panel menu, a pending undo is made final before the menu opens.
        hideUndoIfNecessary();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0);
        builder.setItems(R.array.history_item_options, (dialog, i) -> onHistoryMenuOption(history, dialog, i));
        builder.setCancelable(true);
        builder.show();
    }

    private void showBatchMenu() {
        Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHOPTIONS_CLICK);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0);
        builder.setItems(R.array.panel_batch_options, (dialog, i) -> onBatchOptionSelected(dialog, i));
        builder.setCancelable(true);
        builder.show();
    }

    private void onBatchOptionSelected(DialogInterface dialog, int which) {
        // Indexes follow panel_batch_options: 0 and 1 ask the view model to open the selection,
        // normally or anonymously, and 2 asks for delete confirmation.
        switch (which) {
            case 0:
                recentPanelsViewModel.onSelectedOpen(false, false);
                Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHOPEN_CLICK);
                break;
            case 1:
                recentPanelsViewModel.onSelectedOpen(true, false);
                Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHOPEN_ANON_CLICK);
                break;
            case 2:
                batchDelete();
                Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHDELETE_CLICK);
                break;
        }
    }

    private void batchDelete() {
        // Without a state there is no selection to delete, so no dialog is shown.
        if (recentPanelsViewModel.getState() == null) {
            return;
        }
        HistoryAndClosedPanelState state = recentPanelsViewModel.getState();
        List<DataModel> selected = state.getCurrentlySelected();
        // The count is captured when the dialog is built, so the analytics value reflects the
        // selection at that moment.
        int count = selected.size();
        Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHDELETE_DIALOGSHOW);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0);
        builder.setTitle(R.string.confirm_delete_selected);
        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
                        recentPanelsViewModel.onSelectedDelete();
                        Analytics.logEvent(AnalyticsEvent.HISTORY_DELETEALL_CLICK.addParam("source", "menu"));
                        Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHDELETE.addParam("count", count));
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        Analytics.logEvent(AnalyticsEvent.HISTORY_DELETEALL_DENY);
                        Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHDELETE_DENY);
                    })
                    .show();
    }

    private void onUndoClick(View view) {
        // The restored items and the undo bar's state come back through the data and delete
        // observers.
        recentPanelsViewModel.onDeleteUndo();
        Analytics.logEvent(AnalyticsEvent.HISTORY_UNDO_CLICK);
    }

    private void onDeleteAllClick(View view) {
        deleteAll2Prompt();
    }

    private void onDeleteAllOption(DialogInterface dialog, int which) {
        // The dialog item index is shifted by one to form the delete scope; the first option,
        // index 0, becomes scope 1.
        int scope = which + 1;
        // Only the scope equal to HISTORY_DELETE_ALL gets the delete-all wording; every other
        // range uses the selected-items wording.
        String title = getContext().getString(scope == HistoryLoaderImpl.HISTORY_DELETE_ALL ? R.string.confirm_delete_all :R.string.confirm_delete_selected);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0);
        builder.setMessage(title);
        builder.setPositiveButton(R.string.delete, (dialog2, which2) -> {
                    delete(scope, new HistoryLoaderConfig(null, 0));
                })
                .setNegativeButton(R.string.cancel, (dialog2, which2) -> {
                    Analytics.logEvent(AnalyticsEvent.HISTORY_DELETEALL_DENY);
                })
                .show();
    }

    private boolean onListTouch(Context context, View view, MotionEvent motionEvent) {
       // Any touch on the list hides the keyboard; returning false leaves the event for the
       // RecyclerView.
       ViewUtils.hideKeyboard(context, rootView);
       return false;
    }

    // LIST CALLBACKS
    @Override
    public void onShowAllClicker() {
        // Whether all closed panels are shown is kept in the view model's state, and the list
        // reflects the change on the next data update.
        recentPanelsViewModel.toggleShowAll();
    }

    @Override
    public void onClosePanelClicked(ClosedPanel closedPanel) {
        // A plain tap on a closed panel reopens it in place, not in a new tab, and records
        // "recent".
        closeMethod = "recent";
        recentPanelsViewListener.onClosedPanelClicked(closedPanel, false, false);
    }


    @Override
    public void onHistoryClicked(String item) {
        // A plain tap on a history entry opens it in the current tab, not anonymously, and records
        // "history".
        closeMethod = "history";
        recentPanelsViewListener.onHistoryClicked(item, false, false, false);
    }

    @Override
    public void onLongClick(DataModel item) {
        // Long press enters edit mode with the pressed item passed to the view model.
        recentPanelsViewModel.onModeChanged(RecentPanelsViewModel.Mode.EDIT, item);
    }

    @Override
    public void onSelectionChanged(DataModel item) {
        // Toggling an item is left to the view model; the edit box and list update from the state
        // it then emits.
        recentPanelsViewModel.onItemSelectionChanged(item);
    }

    @Override
    public void onClosedPanelMenuClicked(ClosedPanel closedPanel) {
        showClosedPanelMenu(closedPanel);
    }

    @Override
    public void onHistoryMenuClicked(History history) {
        showMenu(history);
    }
}
