/*
 * Draws and handles the swipe gestures on home-page list rows: a swipe toward the end marks an
 * item for read later, and a swipe toward the start likes it. ItemTouchHelper first asks
 * getMovementFlags whether a row may be swiped at all. While the finger moves, onChildDraw paints
 * the matching icon behind the row and caps how far the row slides. When the swipe completes,
 * onSwiped passes it to the listener and then sends analytics. The read-later and like state comes
 * from view tags read through Recycler2Utils, or from AnalyticsViewHolder itself.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterViewModel
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.nativehp.BoxUtils
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsViewHolder
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.recycler2.Recycler2Utils.getLink
import cz.obrirel.sbrowser.nativehp.recycler2.Recycler2Utils.getRLL
import cz.obrirel.sbrowser.nativehp.recycler2.Recycler2Utils.getTitle
import cz.obrirel.sbrowser.nativehp.recycler2.Recycler2Utils.hasAdvertorial

class ReadLaterAndLikeSwipeItemTouchHelper(
    context: Context,
    private val viewHolderTypes: IntArray,
    private val listener: ItemTouchHelperUtils.Listener,
) : ItemTouchHelper.SimpleCallback(0, FLAGS) {

    /**
     * Updated on every onChildDraw call, so it reflects the last frame drawn. Callers can read it,
     * but only this class can write it.
     */
    var isCurrentlyActive = false
        private set

    private val readLaterImg: StateListDrawable
    private val likeImg: StateListDrawable
    /**
     * Reused for every drawn frame, so no new Rect is allocated while a row is being dragged.
     */
    private val viewBounds: Rect = Rect()
    private val swipeActionIconSize: Int = context.resources.getDimensionPixelSize(R.dimen.swipe_action_icon_size)
    /**
     * The division is done on integers before the conversion, so an icon size of 25 px gives 12f,
     * not 12.5f.
     */
    private val sizeHalfFloat: Float = (swipeActionIconSize / 2).toFloat()
    /**
     * The furthest a row may slide in either direction; with a 48 px icon the row stops at 96 px.
     */
    private val maxTranslate: Float = (swipeActionIconSize * 2).toFloat()
    private val sizeImg: Int = context.resources.getDimensionPixelSize(R.dimen.swipe_action_icon_size)

    init {
        // Both icons must be state lists, because setImgToState picks their look through the
        // enabled and selected states; any other drawable type stops construction with an
        // exception.
        readLaterImg = context.getDrawable(R.drawable.ic_read_later) as? StateListDrawable
                ?: throw IllegalStateException()
        likeImg = context.getDrawable(R.drawable.ic_likes) as? StateListDrawable
                ?: throw IllegalStateException()
        readLaterImg.setBounds(0, 0, sizeImg, sizeImg)
        likeImg.setBounds(0, 0, sizeImg, sizeImg)
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // A view type stored in the item view's tag takes priority over the adapter's own item
        // view type.
        val viewType = viewHolder.itemView.getTag(R.id.view_holder_item_view_type) as? Int
            ?: viewHolder.itemViewType

        // Returning 0 gives the row no drag or swipe directions, so row types outside
        // viewHolderTypes cannot be moved at all.
        return if (viewHolderTypes.contains(viewType)) {
            makeMovementFlags(0, FLAGS)
        } else {
            0
        }
    }

    /**
     * Returning false means rows never reorder; dragging is also off, since no drag directions are
     * ever given.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // 1 = like, 2 = read later
        val type = when (direction) {
            // FLAGS uses the relative START and END directions, so both the relative and the
            // absolute constants are mapped here.
            ItemTouchHelper.LEFT, ItemTouchHelper.START -> 1
            ItemTouchHelper.RIGHT, ItemTouchHelper.END -> 2
            else -> -1
        }
        // The listener is called before any analytics, so the action still takes place when a
        // missing tag below makes the method return early.
        listener.onSwiped(viewHolder, type)

        viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)

        val viewHolderType = Recycler2Utils.getViewHolderType(viewHolder)
        val isFeed = viewHolderType == R.layout.view_holder_native_hp_post ||
                viewHolderType == R.layout.view_holder_munipolis_native_hp_post_local

        when (type) {
            2 -> {
                // The analytics value is the negation of the flag currently stored in the item
                // view's tag.
                val isReadLater = !Recycler2Utils.isReadLater(viewHolder)
                if (isFeed) {
                    val feedItem =
                        Recycler2Utils.getTag<FeedResponse.Item>(viewHolder) ?: return
                    val hiddenIndex = viewHolder.bindingAdapterPosition
                    // A missing feed section is sent as an empty string here, while the like
                    // branch below returns without sending anything.
                    val feedSection = Recycler2Utils.getFeedSection(viewHolder) ?: ""
                    AnalyticsUtils.hitReadLaterFeed("swipe", "feed", isReadLater, feedItem.link, hiddenIndex, feedItem.title, feedItem.link, feedSection)
                } else {
                    val box: UserResponse.Box = Recycler2Utils.getBox(viewHolder)
                    val boxPosition = Recycler2Utils.getAdapterPosition(viewHolder)
                    val articleId = viewHolder.getLink() ?: return
                    val articleTitle = viewHolder.getTitle() ?: return
                    val articlePosition = Recycler2Utils.getIndex(viewHolder)
                    val boxTypes = BoxUtils.getSettingsTypes(viewHolder.itemView.context, box)
                    // The item count of the bound adapter is sent, or 0 when the holder has no
                    // bound adapter.
                    val prevBoxesLength = viewHolder.bindingAdapter?.itemCount ?: 0
                    AnalyticsUtils.hitReadLaterBox("swipe", "box", isReadLater, box.url, boxPosition, articleId, articleTitle, articlePosition, boxTypes, prevBoxesLength)
                }
            }
            1 -> {
                val isLike = !Recycler2Utils.isLike(viewHolder)
                if (isFeed) {
                    val feedItem =
                        Recycler2Utils.getTag<FeedResponse.Item>(viewHolder) ?: return
                    val feedSection = Recycler2Utils.getFeedSection(viewHolder) ?: return
                    val hiddenIndex = viewHolder.bindingAdapterPosition
                    AnalyticsUtils.hitLikeFeed("swipe", "feed", isLike, feedItem.link, hiddenIndex, feedItem.link, feedItem.title, feedSection)
                } else {
                    val boxPosition = Recycler2Utils.getAdapterPosition(viewHolder)
                    val box = Recycler2Utils.getBox(viewHolder)
                    val boxId = box.url
                    val articleId = viewHolder.getLink() ?: return
                    val articleTitle = viewHolder.getTitle() ?: return
                    val articlePosition = Recycler2Utils.getIndex(viewHolder)
                    val boxTypes = BoxUtils.getSettingsTypes(viewHolder.itemView.context, box)
                    val prevBoxesLength = viewHolder.bindingAdapter?.itemCount ?: 0
                    AnalyticsUtils.hitLikeBox("swipe", "box", isLike, boxId, boxPosition, articleId, articleTitle, articlePosition, boxTypes, prevBoxesLength)
                }
            }
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        // The flag is stored before the detached check, so it is updated even for frames that draw
        // nothing.
        this.isCurrentlyActive = isCurrentlyActive

        var dX = dX
        // A view with no parent is not drawn, and super is skipped, so no translation is applied
        // to it.
        if (viewHolder.itemView.parent == null) {
            Timber.w("${TAG}, onChildDraw, holder is 'detached' has no parent ${viewHolder.itemView.top} $c $viewHolder")
            return
        } else if (viewHolder is AnalyticsViewHolder) {
            // The AnalyticsViewHolder overloads read the state from the holder rather than from
            // view tags.
            val viewHolder = viewHolder as AnalyticsViewHolder
            dX = if (0f < dX)
                ltrSwipe(viewHolder, dX, c)
            else
                rtlSwipe(viewHolder, dX, c)
        } else if (0f < dX) {
            // 0f < DX ... LTR swipe
            dX = ltrSwipe(viewHolder, dX, c)
        } else {
            // DX <= 0f  ... RTL swipe
            dX = rtlSwipe(viewHolder, dX, c)
        }
        // The clamped dX is passed on, so ItemTouchHelper never moves the row further than
        // maxTranslate.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // ItemTouchHelper passes null when the selection is cleared; the listener hears only about
        // a real selection.
        viewHolder?.let { listener.onSelected(it) }
    }

    private fun ltrSwipe(viewHolder: RecyclerView.ViewHolder, dX: Float, c: Canvas): Float {
        val view = viewHolder.itemView
        // For advertorial rows, the read-later state is looked up in ReadLaterViewModel by the
        // row's link instead of the view tag.
        val isReadLater = if (viewHolder.hasAdvertorial()) {
            ReadLaterViewModel.obtain(view.context).isReadLater(viewHolder.getLink())
        } else {
            Recycler2Utils.isReadLater(viewHolder.itemView)
        }
        setImgToState(readLaterImg, view, isReadLater)
        viewBounds.set(view.left, view.top, view.right, view.bottom)
        // The icon sits half an icon width from the left edge and is centred vertically: for a row
        // whose centre is at 300 px and a 48 px icon, it is drawn at (24, 276).
        c.translate(sizeHalfFloat, viewBounds.exactCenterY() - sizeHalfFloat)
        readLaterImg.draw(c)
        // Example: dX = 150 with maxTranslate = 96 returns 96, while dX = 40 is returned
        // unchanged.
        return minOf(maxTranslate, dX)
    }

    private fun rtlSwipe(viewHolder: RecyclerView.ViewHolder, dX: Float, c: Canvas): Float {
        val view = viewHolder.itemView
        // The layout's like flag is used only for advertorial rows that have the read-later
        // container; in every other case the view tag is used.
        val isLike = viewHolder.getRLL()?.like?.takeIf { viewHolder.hasAdvertorial() } ?: Recycler2Utils.isLike(view)
        setImgToState(likeImg, view, isLike)
        viewBounds.set(view.left, view.top, view.right, view.bottom)
        // The icon's right edge sits half an icon width inside the row's right edge: with a width
        // of 1080 and a 48 px icon, x = 1080 − 48 − 24 = 1008.
        c.translate(viewBounds.width() - swipeActionIconSize - sizeHalfFloat, viewBounds.exactCenterY() - sizeHalfFloat)
        likeImg.draw(c)
        // This mirrors the left-to-right clamp: dX = −150 becomes −96.
        return maxOf(-1 * maxTranslate, dX)
    }

    private fun ltrSwipe(viewHolder: AnalyticsViewHolder, dX: Float, c: Canvas): Float {
        // With no root view, nothing is drawn and the row follows the finger without a limit.
        val view = viewHolder.rootView() ?: return dX
        val isReadLater = viewHolder.isReadLater
        setImgToState(readLaterImg, view, isReadLater)
        viewBounds.set(view.left, view.top, view.right, view.bottom)
        c.translate(sizeHalfFloat, viewBounds.exactCenterY() - sizeHalfFloat)
        readLaterImg.draw(c)
        return minOf(maxTranslate, dX)
    }

    private fun rtlSwipe(viewHolder: AnalyticsViewHolder, dX: Float, c: Canvas): Float {
        val view = viewHolder.rootView() ?: return dX
        val isLike = viewHolder.isLike
        setImgToState(likeImg, view, isLike)
        viewBounds.set(view.left, view.top, view.right, view.bottom)
        c.translate(viewBounds.width() - swipeActionIconSize - sizeHalfFloat, viewBounds.exactCenterY() - sizeHalfFloat)
        likeImg.draw(c)
        return maxOf(-1 * maxTranslate, dX)
    }

    private fun setImgToState(img: StateListDrawable, itemView: View, isTrue: Boolean) {
        // A negative attribute means "state absent" to a StateListDrawable, so both states are
        // always set explicitly, either on or off.
        img.setState(
            intArrayOf(
                if (itemView.isEnabled)
                    android.R.attr.state_enabled
                else
                    -android.R.attr.state_enabled,
                if (isTrue)
                    android.R.attr.state_selected
                else
                    -android.R.attr.state_selected,
            )
        )
        // This forces a redraw so that the new state shows in the current frame.
        img.invalidateSelf()
    }

    companion object {

        private const val TAG = "ReadLaterAndLikeSwipeItemTouchHelper"

        /**
         * These are relative directions, so the sides swap in right-to-left layouts.
         */
        private const val FLAGS = ItemTouchHelper.START or ItemTouchHelper.END

    }

}
