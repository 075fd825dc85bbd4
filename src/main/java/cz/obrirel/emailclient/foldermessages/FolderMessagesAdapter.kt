/*
 * Shows a folder's list items in a data-bound RecyclerView. Message items get the caller's layout
 * and a long-press selection toggle. Folder action items get a fixed layout. The diff callback
 * matches messages by message id and other items by equality. Every matched item is treated as
 * changed, so it rebinds on each list update.
 */
package cz.obrirel.emailclient.foldermessages

import android.content.Context
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.foldermessages.view.IFolderMessageActions
import cz.obrirel.emailclient.foldermessages.viewmodel.FolderActionViewModel
import cz.obrirel.emailclient.messageui.viewmodel.IMessageListItemViewModel
import cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel
import cz.obrirel.kommons.mvvm.IViewActions
import cz.obrirel.kommons.recyclerview.DataBindingRecyclerAdapter
import cz.obrirel.kommons.recyclerview.ViewDataBindingHolder

/**
 * The layout resource for messages comes from the caller. The lifecycle owner is attached to each
 * binding.
 */
class FolderMessagesAdapter(context: Context, private val messageActions: IFolderMessageActions, private val messageViewRes: Int, private val lifecycleOwner: LifecycleOwner) : DataBindingRecyclerAdapter<IMessageListItemViewModel, ViewDataBinding>(context, MessageDiffTool()) {

    /**
     * The same action handler is returned for every position.
     */
    override fun getViewActions(position: Int): IViewActions? {
        return messageActions
    }

    /**
     * Any item type other than the two known view models throws here.
     */
    override fun getViewResource(position: Int): Int {
        return when (val item = getItem(position)) {
            is MessageViewModel -> messageViewRes
            is FolderActionViewModel -> R.layout.foldermessages_action_item
            else -> throw RuntimeException("ViewModel not supported $item")
        }
    }

    /**
     * The base bind runs first. The lifecycle owner is then set on the binding, so that
     * lifecycle-aware data in it updates while the owner is active.
     */
    override fun onBindViewHolder(holder: ViewDataBindingHolder<out ViewDataBinding>, position: Int) {
        super.onBindViewHolder(holder, position)

        holder.viewBinding.lifecycleOwner = lifecycleOwner

        when (val item = getItem(position)) {
            is MessageViewModel -> {
                // The long-click listener returns true, which consumes the press so that no
                // ordinary click follows.
                holder.viewBinding.root.setOnLongClickListener {
                    messageActions.toggleMessageSelection(item)
                    true
                }
            }
        }
    }

    class MessageDiffTool : DiffUtil.ItemCallback<IMessageListItemViewModel>() {

        /**
         * This always returns false, so every pair matched by areItemsTheSame triggers a change
         * and a rebind.
         */
        override fun areContentsTheSame(oldItem: IMessageListItemViewModel, newItem: IMessageListItemViewModel): Boolean {
            return false
        }

        /**
         * Two messages are the same item when their message ids match by isSameMessage. Any other
         * pairing falls back to equals.
         */
        override fun areItemsTheSame(oldItem: IMessageListItemViewModel, newItem: IMessageListItemViewModel): Boolean {
            return if (oldItem is MessageViewModel && newItem is MessageViewModel) {
                oldItem.message.messageId.isSameMessage(newItem.message.messageId)
            } else {
                oldItem == newItem
            }
        }
    }
}
