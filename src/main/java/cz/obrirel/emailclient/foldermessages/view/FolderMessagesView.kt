/*
 * Shows a folder's messages in a RecyclerView with pull-to-refresh, swipeable rows, a normal
 * toolbar and a multi-selection edit toolbar, and turns taps, swipes and menu clicks into view
 * model calls or IMessageActions dialogs. createView wires the widgets once the binding exists,
 * and onBind then connects the view model's messages, selection count, spam flag, folder-action
 * progress, notifications and custom toolbar items to the lifecycle owner's scope. onUnbind drops
 * the open-message guard, cancels the notification job and closes any progress dialog. The
 * selection count decides which toolbar is visible, and scrolling is forwarded to the shared
 * scroll listener property and loads more messages near the end.
 */
package cz.obrirel.emailclient.foldermessages.view

import cz.obrirel.emailclient.messageui.viewmodel.IMessageListItemViewModel
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.app.ScrollState
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.databinding.FragmentFolderMessagesBinding
import cz.obrirel.emailclient.foldermessages.FolderMessagesAdapter
import cz.obrirel.emailclient.foldermessages.notification.EmailNotification
import cz.obrirel.emailclient.foldermessages.viewmodel.IFolderMessagesViewModel
import cz.obrirel.emailclient.home.BottomOffset
import cz.obrirel.emailclient.home.INotificationView
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.kexts.addCustomMenuItems
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.messageui.IMessageActions
import cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel
import cz.obrirel.emailclient.notification.EmailNotificationManager
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.stats.IEmailStats
import cz.obrirel.emailclient.widget.SwipeLayout
import cz.obrirel.kommons.app.GuardedAction
import cz.obrirel.kommons.app.LifecycleGuardedAction
import cz.obrirel.kommons.kexts.getChildren
import cz.obrirel.kommons.kexts.setVisible
import cz.obrirel.kommons.mvvm.DataBindingView
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Passes itself to the adapter as the row action handler and to each attached SwipeLayout as its
 * swipe listener, so row events come back into this class.
 */
class FolderMessagesView(
    private val messageActions: IMessageActions,
    private val notificationView: INotificationView,
    private val scrollListenerProperty: AppScrollListenerProperty,
    private val menuClickListenerProperty: MenuItemClickListenerProperty,
    private val emailNotificationManager: EmailNotificationManager,
    private val bottomOffset: BottomOffset,
    private val insets: SystemBarsWindowInsets,
) : DataBindingView<IFolderMessagesViewModel, FragmentFolderMessagesBinding, IFolderMessagesViewActions>(
    R.layout.fragment_folder_messages
),
    IFolderMessageActions,
    IFolderMessagesView,
    SwipeLayout.OnSwipeActionListener {

    /**
     * Created in createView only when a binding exists, so it stays null otherwise and
     * showMessages then updates nothing.
     */
    private var messageAdapter: FolderMessagesAdapter? = null
    /**
     * Set in onBind and cleared in onUnbind, so open() does nothing outside that window.
     */
    private var openMessageAction: GuardedAction<NMessage>? = null

    /**
     * One instance for the view's lifetime, added to the list in createView and also used by
     * propagateScrollState.
     */
    private var scrollListener: InternalScrollListener = InternalScrollListener()
    override val scrollViewId: EmailAppView = EmailAppView.FolderMessages

    /**
     * Tracks which toolbar is showing so the selection-count collector switches toolbars only when
     * the count moves between zero and non-zero.
     */
    private var multiSelectionEnabled: Boolean = false

    /**
     * At most one dialog is kept; showEmptyTrashInProgress replaces or dismisses it, and onUnbind
     * dismisses it.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Kept so onUnbind can cancel notification delivery at once; the other collectors started in
     * onBind are not stored and end with their lifecycle scope.
     */
    private var notificationJob: Job? = null

    /**
     * A flow of menu items keyed by EmailAppView, collected in onBind for this view's key.
     */
    private val customToolbarMenuItems =
        EmailClientApplication.configuration.toolbarMenuItems

    override fun createView(
        inflater: LayoutInflater,
        viewLifecycleOwner: LifecycleOwner,
        parent: ViewGroup?,
        viewState: Bundle?
    ): View {
        // The superclass inflates the layout and sets viewBinding; when the binding is null none
        // of the widgets below are wired.
        val view = super.createView(inflater, viewLifecycleOwner, parent, viewState)
        viewBinding?.let { viewBinding ->
            messageAdapter = FolderMessagesAdapter(
                inflater.context,
                this,
                R.layout.list_message,
                viewLifecycleOwner
            )
            viewBinding.messageList.adapter = messageAdapter
            // With change animations off, a changed row (for example a selection toggle) is
            // rebound in place without a crossfade.
            viewBinding.messageList.itemAnimator = DefaultItemAnimator().apply {
                supportsChangeAnimations = false
            }
            viewBinding.messageList.addOnScrollListener(scrollListener)
            viewBinding.messageList.addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    // Swipe-to-trash support is read when the row attaches, so each row keeps the
                    // value that was current at that moment.
                    val swipeLayout = view as? SwipeLayout
                    swipeLayout?.apply {
                        isSwipeActionEnabled = viewBinding.viewModel?.isTrashMessageActionSupported?.value ?: false
                        swipeActionListener = this@FolderMessagesView
                    }
                }

                // Clearing the listener stops detached or recycled rows from calling back into
                // this view.
                override fun onChildViewDetachedFromWindow(view: View) {
                    (view as? SwipeLayout)?.swipeActionListener = null
                }
            })
            //scroll to top when items are inserted at the start while the list is near the top
            viewBinding.messageList.adapter?.registerAdapterDataObserver(object :
                RecyclerView.AdapterDataObserver() {
                // Example with 10 visible children: if the first child is at adapter position 3
                // (below 10 / 2 = 5) the list jumps to position 0; at position 7 it stays put.
                // With no children the method returns early.
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    if (positionStart == 0) {
                        val firstItem = viewBinding.messageList.getChildAt(0)
                        val firstItemPosition =
                            viewBinding.messageList.getChildAdapterPosition(firstItem ?: return)
                        if (firstItemPosition < viewBinding.messageList.childCount / 2) {
                            viewBinding.messageList.scrollToPosition(0)
                        }
                    }
                }
            })

            // The spinner is hidden right after the refresh is requested; it does not wait for the
            // refresh to finish.
            viewBinding.refreshLayout.setOnRefreshListener {
                viewBinding.viewModel?.refresh()
                viewBinding.refreshLayout.isRefreshing = false
            }
            // Only the search item does anything here, but every click returns true.
            viewBinding.toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.menu_search) {
                    EmailStats.logSearchClick()
                    viewBinding.viewActions?.openSearch()
                }
                true
            }
            viewBinding.editToolbar.inflateMenu(R.menu.menu_multiselection)
            viewBinding.editToolbar.setNavigationOnClickListener {
                // Cancelling only works while the owner is at least RESUMED; deselectAll brings
                // the count to 0, and the selection collector in onBind then shows the normal
                // toolbar again.
                if (viewBinding.lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
                    viewBinding.viewModel?.let {
                        EmailStats.logBatchCancel(it.selectedMessageCount.value)
                        it.deselectAll()
                    }
                }
            }
            viewBinding.editToolbar.setOnMenuItemClickListener { item ->
                editMessages(item)
                true
            }
        }
        return view
    }

    /**
     * Ids not listed here are ignored.
     */
    private fun editMessages(menuItem: MenuItem) {
        when (menuItem.itemId) {
            R.id.menu_trash -> onTrashSelectedMessagesClicked()
            R.id.menu_move -> onMoveSelectedMessagesClicked()
            R.id.menu_label -> onLabelSelectedMessagesClicked()
            R.id.menu_is_spam -> onSetSelectedMessagesAsSpamClicked(true)
            R.id.menu_is_not_spam -> onSetSelectedMessagesAsSpamClicked(false)
        }
    }

    /**
     * A single-message delete uses the same confirmation rule as a batch trash.
     */
    override fun delete(message: NMessage) {
        onTrashMessagesClicked(messages = listOf(message))
    }

    private fun onTrashSelectedMessagesClicked() {
        // Runs in the binding's lifecycle scope; if the binding or its owner is null, nothing is
        // logged or trashed. The count is logged before the selected messages are fetched.
        viewBinding?.lifecycleOwner?.lifecycleScope?.launch {
            viewModel?.let { vm ->
                EmailStats.logBatchDelete(vm.selectedMessageCount.value)
            }
            viewModel?.getSelectedMessages()?.let(this@FolderMessagesView::onTrashMessagesClicked)
        }
    }

    /**
     * The confirmDelete dialog appears only for a non-empty list that is all in trash. For
     * example, 3 messages all in trash give a dialog for 3, and if one is elsewhere they go
     * straight to the view model. An empty list also skips the dialog.
     */
    private fun onTrashMessagesClicked(messages: List<NMessage>) {
        viewModel?.let { vm ->
            if (messages.isNotEmpty() && vm.areAllMessagesInTrash(messages))
                messageActions.confirmDelete(messages.size) {
                    vm.moveMessagesToTrashOrDelete(messages)
                }
            else
                vm.moveMessagesToTrashOrDelete(messages)
        }
    }

    private fun onMoveSelectedMessagesClicked() {
        viewModel?.let { vm ->
            EmailStats.logBatchMove(vm.selectedMessageCount.value)
        }

        // The view model is read again inside the callback, so if it is gone by the time a folder
        // is picked the move does nothing.
        messageActions.selectFolder(-1) { label ->
            viewModel?.moveSelectedMessages(label)
        }
    }

    private fun onLabelSelectedMessagesClicked() {
        viewModel?.let { vm ->
            EmailStats.logBatchLabel(vm.selectedMessageCount.value)
        }

        // The label picker gets two callbacks: one applies a label to the selection and the other
        // sets its read state.
        messageActions.selectLabel(
            null,
            { label -> viewModel?.labelSelectedMessages(label) },
            { isRead -> viewModel?.setMessagesRead(isRead) }
        )
    }

    private fun onSetSelectedMessagesAsSpamClicked(isSpam: Boolean) {
        // Needs both an inbox and at least one selected message. Stats are logged only when
        // marking as spam, but the confirmation dialog appears in both directions.
        viewModel?.let { vm ->
            vm.inbox?.let { inbox ->
                val messageCount = vm.selectedMessageCount.value
                if (messageCount > 0) {
                    if (isSpam) {
                        EmailStats.logBatchSpam(messageCount)
                    }
                    messageActions.confirmSpamChange(inbox, isSpam) {
                        if (isSpam) {
                            EmailStats.logBatchSpamDialogConfirmed()
                        }
                        vm.setSelectedMessagesAsSpam(isSpam)
                    }
                }
            }
        }
    }

    override fun toggleMark(message: NMessage) {
        viewModel?.toggleMark(message)
    }

    private fun showNotification(notification: EmailNotification) {
        notificationView.showNotification(notification)
    }

    override fun onBind(
        viewModel: IFolderMessagesViewModel,
        viewActions: IFolderMessagesViewActions?,
        lifecycleOwner: LifecycleOwner
    ) {
        super.onBind(viewModel, viewActions, lifecycleOwner)

        viewBinding?.let { vb ->
            vb.bottomOffset = bottomOffset
        }

        viewBinding?.let { vb ->
            vb.systemBarInsets = insets
        }

        // Opening a message goes through this lifecycle-bound action. It logs and opens only when
        // the view model has an inbox.
        openMessageAction = LifecycleGuardedAction<NMessage>(lifecycleOwner.lifecycle) { message ->
            viewModel.inbox?.let { inbox ->
                EmailStats.logOpenMessage(
                    inbox,
                    message.folderId,
                    message.isRead,
                    IEmailStats.ViewSource.MessageList
                )
                messageActions.open(inbox, message)
            }
        }

        // The message list feeds showMessages, which also adds the folder action row.
        observeBy(viewModel.messages, this::showMessages)
        // The edit toolbar appears when the count first goes above zero and hides when it returns
        // to zero. Its title shows the count on every emission, including 0.
        viewModel.selectedMessageCount.onEach { count ->
            if (count == 0 && multiSelectionEnabled) {
                //reset to normal state
                setMultiSelectionEnabled(false)
            } else if (count > 0 && !multiSelectionEnabled) {
                setMultiSelectionEnabled(enabled = true)
            }
            viewBinding?.editToolbar?.title = count.toString()
        }.launchIn(lifecycleOwner.lifecycleScope)

        observeBy(viewModel.isSpam, this::toggleSpamOption)
        observeBy(viewModel.isFolderActionInProgress, this::showEmptyTrashInProgress)

        // Only EmailNotification instances are shown; any other value on the channel is dropped.
        notificationJob = viewModel.notificationChannel.onEach { notification ->
            if (notification is EmailNotification) showNotification(notification)
        }.launchIn(lifecycleOwner.lifecycleScope)

        // The toolbar menu is rebuilt on every emission using the entry for this view's id, which
        // is null when the map has none.
        customToolbarMenuItems.onEach { menuItems ->
            inflateToolbarMenu(menuItems[scrollViewId])
        }.launchIn(lifecycleOwner.lifecycleScope)
    }

    override fun onUnbind(lifecycleOwner: LifecycleOwner) {
        super.onUnbind(lifecycleOwner)
        // Only bottomOffset is cleared on the binding; systemBarInsets stays set.
        viewBinding?.let {
            it.bottomOffset = null
        }
        openMessageAction = null
        // Cancelling here stops notifications at unbind instead of waiting for the lifecycle scope
        // to end.
        notificationJob?.cancel()
        notificationJob = null
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun open(message: NMessage) {
        openMessageAction?.invoke(message)
    }

    /**
     * A null list is ignored and the adapter keeps its current items.
     */
    fun showMessages(messages: List<MessageViewModel>?) {
        messages?.let { messageList ->
            if (messageList.isNotEmpty()) {
                //cancel notifications of this folder once its messages are shown
                cancelFolderNotifications(inboxId = viewModel?.inbox, folderId = viewModel?.folderId)
            }

            val folderActionVM = viewModel?.folderActionViewModel?.value
            val itemList = messageList.toMutableList<IMessageListItemViewModel>()
            // The folder action row goes at index 0, before the messages. With hideInEmptyFolder
            // true and no messages the adapter gets an empty list; with it false, a one-item list
            // holding just that row.
            if (folderActionVM != null && (!folderActionVM.hideInEmptyFolder || messageList.isNotEmpty())) {
                itemList.add(0, folderActionVM)
            }

            messageAdapter?.set(itemList)
        }
    }

    private fun cancelFolderNotifications(inboxId: InboxIds?, folderId: Int?) {
        if (inboxId != null && folderId != null) {
            emailNotificationManager.cancelFolderNotifications(inboxId, folderId)
        }
    }

    /**
     * Reports the current offset with dy 0 so listeners learn the position without any real
     * scroll.
     */
    override fun propagateScrollState() {
        viewBinding?.messageList?.let { recyclerView ->
            scrollListener.propagateScrollState(recyclerView)
        }
    }

    /**
     * Closes every other open row when one starts swiping, so only one row is open at a time.
     */
    override fun onSwipeStart(view: SwipeLayout) {
        viewBinding?.let { viewBinding ->
            (viewBinding.messageList.getChildren())?.forEach {
                if (it != view && it is SwipeLayout) {
                    it.closeAction()
                }
            }
        }

    }

    override fun onSwipeSettled(view: SwipeLayout, openedOnStart: Boolean, openedOnEnd: Boolean) {
        // Logged only when the row settles open on the end side and not the start side.
        if (openedOnStart.not() && openedOnEnd) {
            viewModel?.folderId?.let { EmailStats.logOnMessageListSwipeActionsOpened(it) }
        }
    }

    private fun closeSwipeActions() {
        viewBinding?.let { viewBinding ->
            viewBinding.messageList.getChildren()?.forEach {
                if (it is SwipeLayout) {
                    it.closeAction()
                }
            }
        }
    }

    inner class InternalScrollListener : RecyclerView.OnScrollListener() {

        private var state = RecyclerView.SCROLL_STATE_IDLE

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            state = newState
            // Dragging the list closes all open swipe rows.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                closeSwipeActions()
            }

            // The RecyclerView state is mapped to ScrollState before being passed on with this
            // view's id.
            scrollListenerProperty.get().onScrollStateChanged(
                scrollViewId,
                ScrollState.mapRecyclerViewState(newState)
            )
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            scrollListenerProperty.get().onScrolled(
                scrollViewId,
                dy,
                recyclerView.computeVerticalScrollOffset()
            )

            // The cast requires the list's layout manager to be a LinearLayoutManager.
            val manager = recyclerView.layoutManager as LinearLayoutManager
            // The threshold is 4 past the last visible position. With itemCount 50, last visible
            // 46 gives 50 (no load) and 47 gives 51 (loadMore). itemCount includes the folder
            // action row, and loadMore runs on every scroll callback while the list is near the
            // end.
            val bottom = manager.findLastVisibleItemPosition() + 4
            if (bottom > manager.itemCount) {
                viewModel?.loadMore()
            }
        }

        fun propagateScrollState(recyclerView: RecyclerView) {
            scrollListenerProperty.get().onScrolled(
                scrollViewId,
                0,
                recyclerView.computeVerticalScrollOffset()
            )
        }
    }

    fun toggleSpamOption(isSpam: Boolean?) {
        viewBinding?.let {
            // Null counts as not spam: "is spam" is shown and "not spam" is hidden. Only true
            // swaps them.
            it.editToolbar.menu.findItem(R.id.menu_is_spam).isVisible = isSpam != true
            it.editToolbar.menu.findItem(R.id.menu_is_not_spam).isVisible = isSpam == true
        }
    }

    private fun setMultiSelectionEnabled(enabled: Boolean) {
        multiSelectionEnabled = enabled
        viewBinding?.let {
            // Exactly one of the two toolbars is visible after this call.
            it.toolbar.setVisible(enabled.not())
            it.editToolbar.setVisible(enabled)
        }
    }

    fun showEmptyTrashInProgress(inProgress: Boolean?) {
        // Nothing happens when the binding or its context is missing, so a dialog left open then
        // is only closed by onUnbind.
        viewBinding?.root?.context?.let { context ->
            if (inProgress == true) {
                // Any earlier dialog is dismissed first so only one is ever on screen. The new one
                // is indeterminate, has an empty title and cannot be cancelled by the user.
                progressDialog?.dismiss()
                progressDialog = ProgressDialog.show(
                    context,
                    "",
                    context.getString(R.string.emailclient_folder_action_inprogress),
                    true,
                    false
                )
            } else {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }

    override fun toggleMessageSelection(message: MessageViewModel) {
        viewModel?.let {
            // Sends the opposite of the row's current selected state, keyed by message id.
            it.setMessageSelected(message.message.messageId, !message.isSelected.value)
        }
    }

    private fun inflateToolbarMenu(customMenuItems: List<cz.obrirel.emailclient.menu.data.MenuItem>?) {
        viewBinding?.let { binding ->
            val toolbar = binding.toolbar
            // The menu is cleared first so repeated emissions do not pile up items. Custom items
            // are added before the folder menu is inflated.
            toolbar.menu.clear()
            if (customMenuItems != null) {
                toolbar.addCustomMenuItems(
                    customMenuItems,
                    menuClickListenerProperty
                )
            }
            toolbar.inflateMenu(R.menu.menu_folder)
        }
    }
}
