/*
 * Hosts a horizontally scrolling nested list inside a homepage row, using the adapter carried by
 * the bound HorizontalRecycler. bind stores the item and attaches the holder's own layout manager
 * and the item's adapter. The attach and detach callbacks must be forwarded by the outer adapter;
 * they add or remove an insert observer. When observeInsert is set, that observer keeps the row at
 * its start as items arrive at the front.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.LayoutHomepageHorizontalRecyclerBinding
import cz.obrirel.podcast.media.controls.MediaControllingAdapter
import androidx.recyclerview.widget.RecyclerView

class HomepageHorizontalRecyclerViewHolder(itemView: View) : BaseViewHolder<HomepageHorizontalRecyclerViewHolder.HorizontalRecycler>(itemView) {

    /**
     * Created once per holder and reused across binds, so the observer always queries the manager
     * the nested list is using.
     */
    private val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

    val binding = LayoutHomepageHorizontalRecyclerBinding.bind(itemView)

    /**
     * Remembered so onViewAttachedToWindow can read observeInsert; it is null until the first
     * bind.
     */
    private var item: HorizontalRecycler? = null

    override fun getLayout(): Int = R.layout.layout_homepage_horizontal_recycler

    override fun bind(item: HorizontalRecycler) {
        this.item = item
        val horizontalRecycler = binding.horizontalRecycler
        horizontalRecycler.layoutManager = layoutManager
        horizontalRecycler.adapter = item.adapter
    }

    /**
     * Unregistering first keeps a repeated attach from registering the observer twice. The empty
     * catch absorbs the exception RecyclerView throws when the observer is not registered.
     */
    fun onViewAttachedToWindow() {
        try {
            binding.horizontalRecycler.adapter?.unregisterAdapterDataObserver(dataObserver)
        } catch (e: Exception) {
        }

        if (item?.observeInsert == true) {
            binding.horizontalRecycler.adapter?.registerAdapterDataObserver(dataObserver)
        }
    }

    fun onViewDetachedFromWindow() {
        try {
            binding.horizontalRecycler.adapter?.unregisterAdapterDataObserver(dataObserver)
        } catch (e: Exception) {
        }
    }

    /**
     * Keeps the list at its start when items are inserted at the front while the first item is fully visible
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            // Example: three items inserted at 0 while item 0 is fully visible would leave the old
            // first item in view, now at position 3. Scrolling to 0 brings the new items into
            // view. If the user has scrolled away, the position is left alone.
            if (positionStart == 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                layoutManager.scrollToPosition(0)
            }
        }
    }

    data class HorizontalRecycler(
        val adapter: MediaControllingAdapter<*>,
        val observeInsert: Boolean = false,
        val overrideStatHitSource: String? = null
    )
}
