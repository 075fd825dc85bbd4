/*
 * Binds one favorite row and turns touches on its menu button into menu clicks or drag starts,
 * depending on the mode. The adapter sets mode right before each bind, so bind must not run before
 * mode is set, or the lateinit read throws. Drag state is shared between the touch listener built
 * in bind and the onItemSelected and onItemClear callbacks. While isItemDragged is true, lifting
 * the finger does not count as a menu click. The row background shows a drag (primary_1), a
 * selection (selected) or neither (base_1).
 */
package cz.obrirel.sbrowser.favorites

import android.view.MotionEvent
import android.view.View
import com.bumptech.glide.Glide
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.databinding.ItemFavoriteBinding
import cz.obrirel.sbrowser.favorites.FavoritesFragment.Mode
import cz.obrirel.sbrowser.glide.AppleTouchIconModelLoader
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.view.SmartOnClickListener

class FavoriteItemViewHolder(
    private val binding: ItemFavoriteBinding,
    private var clickListener: FavoritesAdapter.OnClickListener?,
    private var longClickListener: FavoritesAdapter.OnLongClickListener?,
    private var dragListener: FavoritesAdapter.OnStartDragListener?,
    private val menuSmartOnClickListener: SmartOnClickListener,
) : FavoriteBaseViewHolder<Favorite>(binding.root), TouchHelperViewHolder {

    /**
     * Copied from the model on each bind so that onItemClear can restore the selection background
     * once a drag ends.
     */
    private var isSelected = false
    /**
     * Event time of the last ACTION_DOWN on the menu button, set back to 0 on up or cancel.
     */
    private var touchDown: Long = 0
    private var isItemDragged: Boolean = false
    lateinit var mode: FavoritesFragment.Mode

    private fun showOrHide(v: View, show: Boolean) {
        v.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onItemClear() {
        if (isSelected) {
            // Click selection is made
            itemView.setBackgroundResource(R.color.selected)
        } else {
            itemView.setBackgroundResource(R.color.base_1)
        }

        // Lets the next touch release count as a menu click again.
        isItemDragged = false
    }

    override fun onItemSelected() {
        itemView.setBackgroundResource(R.color.primary_1)
        isItemDragged = true
    }

    override fun bind(model: Favorite) {
        // layoutPosition is read when the click happens, not at bind, so the callback gets the
        // row's current place.
        binding.frame.setOnClickListener { clickListener?.onClick(layoutPosition) }
        // Without a long-click listener the press is still reported as consumed.
        binding.frame.setOnLongClickListener { longClickListener?.onLongClick(layoutPosition) ?: true }

        val checkBoxImages = intArrayOf(R.drawable.ic_vector_checkbox_default, R.drawable.ic_vector_checkbox_checked)
        val menuImages = intArrayOf(R.drawable.ic_3_more_3, R.drawable.ic_3_drag)

        binding.title.text = model.title


        if (model.isFolder()) {
            binding.iconFolder.visibility = View.VISIBLE
            binding.faviconContainer.visibility = View.GONE
        } else {
            binding.iconFolder.visibility = View.GONE
            binding.faviconContainer.visibility = View.VISIBLE
            // Without url the placeholder icon stays
            Glide.with(binding.favicon).load(model.url?.let { url -> with(AppleTouchIconModelLoader) { url.toAppleTouchIcon() } })
                .placeholder(R.drawable.no_image_favicon).dontAnimate().into(binding.favicon)
        }

        // isSpecial() may be null, and only true counts here, so a folder whose flag is null still
        // gets a menu.
        if (model.isSpecial() == true && model.isFolder()) {
            binding.menuBtn.visibility = View.INVISIBLE
            binding.menuBtn.tag = null
            binding.menuBtn.setOnClickListener(null)
        } else if (mode == Mode.EDIT) {
            binding.menuBtn.visibility = View.VISIBLE
            binding.menuBtn.tag = null
            binding.menuBtn.setOnClickListener(null)
            binding.menuBtn.isClickable = false
        } else {
            binding.menuBtn.visibility = View.VISIBLE
            // The adapter's menu listener reads this tag to learn which row was clicked.
            binding.menuBtn.tag = position
            binding.menuBtn.setOnClickListener(menuSmartOnClickListener)
            binding.menuBtn.isClickable = true
        }

        // Layout responsible for menu item
        if (mode == Mode.NORMAL) {
            binding.menuBtn.setImageResource(menuImages[0])
        } else if (mode == Mode.EDIT) {
            binding.menuBtn.setImageResource(menuImages[1])
        }

        this.isSelected = model.isSelected
        if (isSelected) {
            itemView.setBackgroundResource(R.color.selected)
            binding.iconSelection.setImageResource(checkBoxImages[1])
            Analytics.logEvent(AnalyticsEvent.FAVORITES_BATCHSELECT)
        } else {
            itemView.setBackgroundResource(R.color.base_1)
            binding.iconSelection.setImageResource(checkBoxImages[0])
        }

        // Listens to item menu touch. If a semi long press is detected in edit mode,
        // drag'n'drop is started by dragListener.
        binding.menuBtn.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDown = event.eventTime
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    touchDown = 0
                    if (!isItemDragged) {
                        if (mode == Mode.EDIT) {
                            menuSmartOnClickListener.onSmartClick(view)
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // Example: with a down at eventTime 1000 ms, a move at 1150 is below 1000 +
                    // 200 and is passed on, while a move at 1250 can start a drag.
                    if (event.eventTime < touchDown + SEMI_LONG_CLICK_THRESHOLD) {
                        // Do nothing
                        return@setOnTouchListener false
                    }

                    // Checking the flag first means onStartDrag fires only once per gesture.
                    if (!isItemDragged) {
                        if (mode == Mode.EDIT) {
                            isItemDragged = true
                            dragListener?.onStartDrag(this)
                        }
                    }
                }
            }

            // In edit mode every event is consumed, so the view's own click never fires, which is
            // why ACTION_UP calls onSmartClick directly; in normal mode events fall through to the
            // click listener.
            mode == Mode.EDIT
        }

        // Needs isSpecial() to be exactly false, so a null value hides the checkbox, unlike the
        // menu check above.
        val isSelectVisible = mode == FavoritesFragment.Mode.EDIT
                && model.isSpecial() == false

        showOrHide(binding.iconSelection, isSelectVisible)
    }

    companion object {
        private const val SEMI_LONG_CLICK_THRESHOLD: Long = 200
    }
}
