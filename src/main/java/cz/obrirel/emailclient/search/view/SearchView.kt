/*
 * Runs a message search screen: it shows results from an ISearchViewModel in a RecyclerView and
 * turns taps, menu picks and query input into view model calls or IMessageActions dialogs.
 * createView builds the list, the search bar and the multi-selection edit toolbar. onBind then
 * wires the view model streams: messages feed the adapter, selectedMessageCount swaps the search
 * toolbar for the edit toolbar and sets its title, and isSpam picks the visible spam menu item.
 * Batch actions log to EmailStats first, then call the view model either directly or from a
 * confirmation callback handed to messageActions. onBind reads viewBinding, so things like the
 * toolbar's base margin are only right after createView has run.
 */
package cz.obrirel.emailclient.search.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.closeKeyboard
import cz.obrirel.emailclient.core.jni.data.NLabel
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.databinding.FragmentSearchBinding
import cz.obrirel.emailclient.foldermessages.FolderMessagesAdapter
import cz.obrirel.emailclient.foldermessages.view.IFolderMessageActions
import cz.obrirel.emailclient.messageui.IMessageActions
import cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel
import cz.obrirel.emailclient.search.viewmodel.ISearchViewModel
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.stats.IEmailStats
import cz.obrirel.emailclient.widget.SwipeLayout
import cz.obrirel.kommons.kexts.onQuerySubmited
import cz.obrirel.kommons.kexts.openKeyboard
import cz.obrirel.kommons.kexts.setVisible
import cz.obrirel.kommons.kexts.topMargin
import cz.obrirel.kommons.mvvm.DataBindingView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's row callback target through IFolderMessageActions and as a lifecycle
 * observer so the keyboard is closed when the screen stops.
 */
class SearchView(
    private val insets: SystemBarsWindowInsets,
    private val messageActions: IMessageActions
) : DataBindingView<ISearchViewModel, FragmentSearchBinding, ISearchViewActions>(R.layout.fragment_search),
    IFolderMessageActions, LifecycleEventObserver {

    /**
     * Mirrors which toolbar is showing, so the count observer switches only on transitions between
     * zero and non-zero selections.
     */
    private var multiSelectionEnabled = false
    /**
     * Null until createView runs; onMessagesBound pushes result lists into it.
     */
    private var messageAdapter: FolderMessagesAdapter? = null

    override fun createView(
        inflater: LayoutInflater,
        viewLifecycleOwner: LifecycleOwner,
        parent: ViewGroup?,
        viewState: Bundle?
    ): View {
        val view = super.createView(inflater, viewLifecycleOwner, parent, viewState)
        viewBinding?.apply {
            setSystemBarInsets(insets)
            //setting up the list
            messageAdapter = FolderMessagesAdapter(
                inflater.context,
                this@SearchView,
                R.layout.list_message_search,
                viewLifecycleOwner
            )
            searchList.adapter = messageAdapter
            searchList.layoutManager = LinearLayoutManager(root.context)
            // Turning off change animations keeps rows from cross-fading each time one updates in
            // place, such as when its selection flips.
            searchList.itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
            searchList.addOnScrollListener(InternalScrollListener())
            searchList.addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    // Rows are recycled, so swiping is disabled on every attach rather than once
                    // at creation; search results never offer swipe actions.
                    if (view is SwipeLayout)
                        view.isSwipeActionEnabled = false
                }

                override fun onChildViewDetachedFromWindow(view: View) {}
            })


            //setting up topbar
            searchInput.onQuerySubmited { onSearchSubmitted(this, it) }
            // The same button clears a non-empty query or, when the query is already empty, closes
            // the search.
            clearButton.setOnClickListener { onClearButtonClicked(this, it) }

            //Setting up edit toolbar menu
            editToolbar.inflateMenu(R.menu.menu_multiselection)
            // The edit toolbar's navigation icon cancels the whole selection.
            editToolbar.setNavigationOnClickListener { onDeselectAllClicked(this, it) }
            editToolbar.setOnMenuItemClickListener { onEditMenuItemSelected(it) }
        }
        return view
    }

    override fun onBind(
        viewModel: ISearchViewModel,
        viewActions: ISearchViewActions?,
        lifecycleOwner: LifecycleOwner
    ) {
        super.onBind(viewModel, viewActions, lifecycleOwner)
        viewModel.apply {
            messages.observeBy(::onMessagesBound)
            // Example: count going 0 to 3 shows the edit toolbar, 3 to 5 only retitles it, and 5
            // to 0 brings the search toolbar back.
            selectedMessageCount.onEach { count ->
                if (count == 0 && multiSelectionEnabled) {
                    setMultiSelectionEnabled(false)
                } else if (count > 0 && !multiSelectionEnabled) {
                    setMultiSelectionEnabled(true)
                }
                viewBinding?.let { it.editToolbar.title = count.toString() }
            }.launchIn(lifecycleOwner.lifecycleScope)
            isSpam.observeBy(::toggleSpamOption)
        }
        // The base margin is read once, before any insets arrive, so each emission sets base plus
        // inset instead of piling up: base 8 with top 24 gives 32, and a later top of 0 gives 8
        // again.
        val topMargin = viewBinding?.searchToolbar?.topMargin ?: 0
        insets.insetsFlow.onEach {
            viewBinding?.searchToolbar?.topMargin = topMargin + it.top
        }.launchIn(lifecycleOwner.lifecycleScope)
        // Removed again in onUnbind, so the ON_STOP handler only runs while bound.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onUnbind(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) {
            viewBinding?.root?.rootView?.closeKeyboard()
        }
    }

    private fun onMessagesBound(messageViewModels: List<MessageViewModel>?) {
        // A null list is ignored and the adapter keeps showing the previous results.
        if (messageViewModels != null) {
            messageAdapter?.set(messageViewModels)
        }
    }

    private fun onSearchSubmitted(binding: FragmentSearchBinding, query: String) {
        binding.viewModel?.search(query)
        binding.searchInput.closeKeyboard()
    }

    private fun onClearButtonClicked(binding: FragmentSearchBinding, view: View) {
        // Non-empty text resets the view model, empties the field and reopens the keyboard so a
        // new query can be typed straight away.
        if (binding.searchInput.text.isNotEmpty()) {
            binding.viewModel?.clearViewModel()
            binding.searchInput.setText("")
            binding.searchInput.openKeyboard()
        } else {
            binding.viewActions?.closeSearch()
        }

    }

    override fun toggleMessageSelection(message: MessageViewModel) {
        viewModel?.apply {
            // Flips the row's current selected value, keyed by message id.
            setMessageSelected(message.message.messageId, !message.isSelected.value)
        }
    }

    override fun open(message: NMessage) {
        viewModel?.apply {
            // With no inbox known, nothing opens and no open event is logged.
            inbox?.let {
                EmailStats.logOpenMessage(
                    it,
                    message.folderId,
                    message.isRead,
                    IEmailStats.ViewSource.Search
                )
                messageActions.open(it, message)
            }
        }
    }

    override fun toggleMark(message: NMessage) {
        viewModel?.toggleMark(message)
    }

    override fun delete(message: NMessage) {
        onTrashMessagesClicked(listOf(message))
    }

    private fun onDeselectAllClicked(binding: FragmentSearchBinding, view: View) {
        val state = binding.lifecycleOwner?.lifecycle?.currentState
        // Taps are ignored unless the screen is at least RESUMED; the count is logged before
        // deselectAll would bring it to zero.
        if (state?.isAtLeast(Lifecycle.State.RESUMED) == true) {
            binding.viewModel?.also {
                EmailStats.logBatchCancel(it.selectedMessageCount.value)
                it.deselectAll()
            }
        }
    }

    private fun onEditMenuItemSelected(item: MenuItem): Boolean {
        editMessages(item)
        // Reports every item as handled, including IDs that editMessages does not match.
        return true
    }

    private fun editMessages(menuItem: MenuItem) {
        when (menuItem.itemId) {
            R.id.menu_trash -> onTrashSelectedMessagesClicked()
            R.id.menu_move -> onMoveSelectedMessagesClicked()
            R.id.menu_label -> onLabelSelectedMessagesClicked()
            R.id.menu_is_spam -> onSetSelectedMessagesAsSpamClicked(true)
            R.id.menu_is_not_spam -> onSetSelectedMessagesAsSpamClicked(false)
        }
    }

    private fun onLabelSelectedMessagesClicked() {
        viewModel?.also {
            EmailStats.logBatchLabel(it.selectedMessageCount.value)
        }
        // The label picker gets two callbacks: one applies the chosen label to the selection, the
        // other sets its read state.
        messageActions.selectLabel(
            null,
            ::labelSelectedMessages,
            ::setSelectedMessagesRead
        )
    }

    private fun onMoveSelectedMessagesClicked() {
        viewModel?.also {
            EmailStats.logBatchMove(it.selectedMessageCount.value)
        }
        // The folder the user picks is handed on as an NLabel and the selected messages are moved
        // there.
        messageActions.selectFolder(-1) { moveSelectedMessagesToLabel(it) }
    }

    private fun onSetSelectedMessagesAsSpamClicked(isSpam: Boolean) {
        viewModel?.apply {
            val inbox = inbox
            val count = selectedMessageCount.value
            // Does nothing without an inbox or with an empty selection; only marking as spam is
            // logged here, and the change runs only after messageActions confirms it.
            if (inbox != null && count > 0) {
                if (isSpam) {
                    EmailStats.logBatchSpam(count)
                }
                messageActions.confirmSpamChange(inbox, isSpam) {
                    setSelectedMessagesAsSpam(isSpam, this)
                }
            }
        }
    }

    private fun onTrashSelectedMessagesClicked() {
        // Runs in the binding's lifecycle scope; when the binding or its lifecycle owner is null,
        // nothing runs, not even the stats log.
        viewBinding?.lifecycleOwner?.lifecycleScope?.launch {
            viewModel?.also {
                EmailStats.logBatchDelete(it.selectedMessageCount.value)
            }
            viewModel?.getSelectedMessages()?.let {
                onTrashMessagesClicked(it)
            }
        }
    }

    private fun onTrashMessagesClicked(messages: List<NMessage>) {
        viewModel?.apply {
            // Confirmation is asked only when every message is already in the trash; both paths
            // end in moveMessagesToTrashOrDelete, and an empty list skips the dialog.
            if (messages.isNotEmpty() && areAllMessagesInTrash(messages)) {
                messageActions.confirmDelete(messages.size) {
                    moveMessagesToTrash(this, messages)
                }
            } else {
                moveMessagesToTrashOrDelete(messages)
            }
        }
    }

    private fun moveMessagesToTrash(viewModel: ISearchViewModel, messages: List<NMessage>) {
        viewModel.moveMessagesToTrashOrDelete(messages)
    }

    private fun setMultiSelectionEnabled(isEnabled: Boolean) {
        // The flag changes even when there is no binding, so later counts still compare against
        // the intended state.
        multiSelectionEnabled = isEnabled
        viewBinding?.apply {
            // Exactly one of the two toolbars is visible at a time.
            searchToolbar.setVisible(!isEnabled)
            editToolbar.setVisible(isEnabled)
        }
    }

    private fun moveSelectedMessagesToLabel(label: NLabel) {
        viewModel?.moveSelectedMessages(label)
    }

    private fun labelSelectedMessages(label: NLabel) {
        viewModel?.labelSelectedMessages(label)
    }

    private fun setSelectedMessagesAsSpam(isSpam: Boolean, viewModel: ISearchViewModel) {
        if (isSpam) {
            EmailStats.logBatchSpamDialogConfirmed()
        }
        viewModel.setSelectedMessagesAsSpam(isSpam)
    }

    private fun setSelectedMessagesRead(isRead: Boolean) {
        viewModel?.setMessagesRead(isRead)
    }

    internal fun toggleSpamOption(isSpamFolder: Boolean?) {
        viewBinding?.editToolbar?.menu?.let {
            // A null spam state counts as not spam: "is spam" is shown and "is not spam" is
            // hidden.
            it.findItem(R.id.menu_is_spam).isVisible = isSpamFolder != true
            it.findItem(R.id.menu_is_not_spam).isVisible = isSpamFolder == true
        }
    }

    inner class InternalScrollListener : RecyclerView.OnScrollListener() {

        private var state = RecyclerView.SCROLL_STATE_IDLE
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            state = newState
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val lm = recyclerView.layoutManager as LinearLayoutManager
            // load the next page when close to the end of the list
            if (lm.findLastVisibleItemPosition() + 4 > lm.itemCount) {
                viewModel?.loadMore()
            }
        }
    }
}
