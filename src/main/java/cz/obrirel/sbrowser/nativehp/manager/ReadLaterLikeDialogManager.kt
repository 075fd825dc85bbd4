/*
 * Shows a long-press dialog for an article with a read-later toggle and a like toggle, and records
 * the choice in analytics. show stores the model and callback and builds the dialog from one
 * reused builder. onClick dispatches on the item index, and dismissal or cancel runs close, which
 * clears the stored model and callback. Both toggle handlers read the stored model, so they depend
 * on show having run first.
 */
package cz.obrirel.sbrowser.nativehp.manager

import android.content.Context
import android.content.DialogInterface

import androidx.lifecycle.LifecycleOwner

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterProvider
import cz.obrirel.sbrowser.nativehp.BoxUtils
import cz.obrirel.sbrowser.nativehp.ReadLaterObserver
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.model.HolderItemViewTagModel

import com.google.android.material.dialog.MaterialAlertDialogBuilder as DialogBuilder


class ReadLaterLikeDialogManager(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val readLaterProvider: ReadLaterProvider,
    private val likeCallback: (link: String, position: Int, source: String) -> Unit
) : DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
    DialogInterface.OnCancelListener {

    /**
     * One builder is reused for every dialog; handleModel overwrites its title, items and
     * listeners each time.
     */
    private val builder = DialogBuilder(context)

    private var model: HolderItemViewTagModel? = null
    private var callback: ((position: Int, res: Boolean) -> Unit)? = null
    var isDialogShowing = false
        private set

    /**
     * Item 0 toggles read later and item 1 toggles the like; the negative button reports a
     * different index that matches neither, leaving closing to onDismiss.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            WHICH_READ_LATER -> {
                handleReadLaterItemClick()
            }
            WHICH_LIKE -> likeVoteItemClick()
        }
    }

    private fun likeVoteItemClick() {
        val model = model ?: return
        val link = model.link
        val position = model.layoutPosition

        likeCallback.invoke(link, position, "nativehp_like_stories")

        // The reported value is the state after the toggle, so an article already liked reports
        // false.
        val feature = !model.isLikeUpvote
        val articleIndex = model.articleIndex
        // The `?: return` inside run returns from the whole method, so a missing box index or
        // article count skips analytics after the like callback has already run.
        if (model.isBox) model.run {
            AnalyticsUtils.hitLikeBox(
                "longpress", "box",
                feature,
                link,
                articleIndex,
                link,
                title,
                idxBox ?: return,
                BoxUtils.getSettingsTypes(builder.context, box),
                boxArticleCount ?: return
            )
        }
        else model.run {
            AnalyticsUtils.hitLikeFeed(
                "longpress", "feed", feature,
                link,
                articleIndex,
                link,
                title,
                feedSection ?: return
            )
        }
    }

    private fun handleReadLaterItemClick() {
        val model = model ?: return
        val link = model.link

        // Read into locals before close, because close clears the stored model; the local model
        // keeps the analytics calls working afterwards.
        val isReadLater = model.isReadLater

        if (isReadLater) {
            readLaterProvider.delete(link)
        } else {
            readLaterProvider.insert(model.title, link)
        }

        // The observer must be built before close, since close sets callback to null.
        val observer = ReadLaterObserver(readLaterProvider, isReadLater, callback)
        readLaterProvider.getReadLaterLiveData().observe(lifecycleOwner, observer)

        close("handleReadLaterItemClick")

        val feature = !isReadLater
        val articleIndex = model.articleIndex
        if (model.isBox) model.run {
            AnalyticsUtils.hitReadLaterBox(
                "longpress", "box",
                feature,
                link,
                articleIndex,
                link,
                title,
                idxBox ?: return,
                BoxUtils.getSettingsTypes(builder.context, box ?: return),
                boxArticleCount ?: return
            )
        }
        else model.run {
            AnalyticsUtils.hitReadLaterFeed(
                "longpress", "feed", feature,
                link,
                articleIndex,
                title,
                link,
                feedSection ?: return
            )
        }

    }

    override fun onCancel(dialog: DialogInterface) {
        close("onCancel")
    }

    override fun onDismiss(dialog: DialogInterface) {
        close("onDismiss")
    }

    /**
     * Also reached after an item click, because a list dialog dismisses itself on selection and
     * then calls onDismiss.
     */
    private fun close(debug: String) {
        model = null
        callback = null
        isDialogShowing = false
    }

    /**
     * A null model shows no dialog and leaves isDialogShowing as it was, though it still replaces
     * the stored model and callback.
     */
    fun show(
        model: HolderItemViewTagModel?,
        callback: ((position: Int, res: Boolean) -> Unit)?
    ) {
        this.model = model
        this.callback = callback
        model?.handleModel()
        if (model != null) isDialogShowing = true
    }

    /**
     * Item labels follow the current state; for example, an article already saved for later offers
     * the remove text.
     */
    private fun HolderItemViewTagModel.handleModel() {
        builder
            .setTitle(title)
            .setItems(
                arrayOf(
                    builder.context.getText(readLaterText()),
                    builder.context.getText(likeUpvoteText())
                ),
                this@ReadLaterLikeDialogManager
            )
            .setNegativeButton(R.string.cancel, this@ReadLaterLikeDialogManager)
            .setOnDismissListener(this@ReadLaterLikeDialogManager)
            .show()
    }

    companion object {
        private const val TAG = "ReadLaterLikeDialogManager"
        private const val WHICH_READ_LATER = 0
        private const val WHICH_LIKE = 1

        @JvmStatic
        private fun HolderItemViewTagModel.readLaterText() =
            if (isReadLater) R.string.nhp_long_click_read_later_del
            else R.string.nhp_long_click_read_later_add

        @JvmStatic
        private fun HolderItemViewTagModel.likeUpvoteText() =
            if (isLikeUpvote) R.string.nhp_long_click_like_del
            else R.string.nhp_long_click_like_add
    }
}
