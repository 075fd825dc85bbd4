/*
 * Shows the speed-navigation list in a RecyclerView, with two fixed entries (voice input and QR
 * reader) ahead of the caller's items. setSpeedNavigationItems trims the input, skips unchanged
 * data, rebuilds the backing list and refreshes every row. Each holder picks its click action and
 * icon from the position it was bound at: 0 and 1 use the fixed actions and bundled drawables, and
 * later rows go to the listener with the index shifted by two. Bound holders are kept in a set
 * until they are recycled.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list

import android.animation.AnimatorSet
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cz.obrirel.ads.ui.widget.ViewUtils
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem

class SpeedNavigationMiniAdapter(
    private val speedNavListener: IOnItemActionSpeedNavigationBaseListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Caps the items taken from each setSpeedNavigationItems call, so the list holds at most
         * 52 rows once the two fixed ones are counted.
         */
        const val ITEM_LIMIT = 50
        const val FIXED_ITEM_COUNT = 2
    }

    // stored speed dials
    private val speedNavigationItems = ArrayList<SpeedNavigationItem>()
    /**
     * Holds the holders currently bound: each is added in onBindViewHolder and removed in
     * onViewRecycled.
     */
    private val holders = HashSet<SpeedNavigationViewHolder>()

    init {
        // With stable ids, RecyclerView matches rows by getItemId, which reads each item's own id.
        setHasStableIds(true)
    }

    private fun updateSpeedNavigationItems(
        context: Context,
        data: List<SpeedNavigationItem>
    ) {
        // The list is rebuilt from scratch on every call, so the two fixed entries stay at
        // positions 0 and 1 and the caller's items start at position 2.
        speedNavigationItems.clear()
        // The fixed leading items: voice input and the QR reader.
        speedNavigationItems.add(SpeedNavigationItem(context.getString(R.string.speed_dial_voice_search), "", "", SpeedNavigationItem.DEFAULT_COLOR, false))
        speedNavigationItems.add(SpeedNavigationItem(context.getString(R.string.qr_title), "", "", SpeedNavigationItem.DEFAULT_COLOR, false))
        speedNavigationItems.addAll(data)
    }

    override fun getItemCount(): Int = speedNavigationItems.size

    override fun getItemId(position: Int): Long = speedNavigationItems[position].id

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates SpeedNavigationViewHolder, so this cast holds for every
        // bound row.
        holder as SpeedNavigationViewHolder
        val item = speedNavigationItems[position]
        holder.bind(item, speedNavListener, position)

        holders.add(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_speed_navigation_mini, parent, false)
        return SpeedNavigationViewHolder(itemView)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is SpeedNavigationViewHolder) {
            holders.remove(holder)
        }
        super.onViewRecycled(holder)
    }

    fun setSpeedNavigationItems(
        context: Context,
        newData: List<SpeedNavigationItem>
    ) {
        // An empty list skips the equality check and always rebuilds. Until the first call the
        // adapter has no rows at all, not even the fixed ones.
        val limitedNewData = newData.take(ITEM_LIMIT)
        // don't update if data is the same (ignoring the fixed leading items)
        if (limitedNewData.isNotEmpty() &&
            limitedNewData == speedNavigationItems.drop(FIXED_ITEM_COUNT)
        ) {
            return
        }
        updateSpeedNavigationItems(context, limitedNewData)
        // A full refresh rebinds every row, which the holders need because their click action and
        // icon both come from the position captured at bind time.
        notifyDataSetChanged()
    }

    inner class SpeedNavigationViewHolder(itemView: View) :
        BaseSpeedNavigationViewHolder(itemView) {

        private var shouldFade: Boolean = false

        var animator: AnimatorSet? = null

        override fun bind(item: SpeedNavigationItem, listener: IOnItemActionSpeedNavigationBaseListener, position: Int) {
            super.bind(item, listener, position)

            // The result sets the title gravity and tint visibility below. Both branches set both
            // values, so a reused holder keeps nothing from its previous item.
            shouldFade = shouldFade(item)

            itemView.setOnClickListener {
                // The fixed leading items start voice input and the QR reader; the reported index
                // of the others leaves them out: position 2 reports 0.
                when (position) {
                    0 -> listener.onMicClicked("speeddial")
                    1 -> listener.onQRClicked("speeddial")
                    else -> listener.onSpeedNavClicked(item, position - FIXED_ITEM_COUNT)
                }
            }

            if (shouldFade) {
                title.gravity = Gravity.START
                tint.visibility = View.VISIBLE
            } else {
                title.gravity = Gravity.CENTER_HORIZONTAL
                tint.visibility = View.GONE
            }
            
            // The margins are applied again on every bind, so reused holders always end with the
            // same spacing.
            val space = ViewUtils.convertDpToPx(img.context, 8)
            val params = frame.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(space, space, space, space)
            frame.layoutParams = params
        }

        override fun loadIcon(item: SpeedNavigationItem, position: Int) {
            // Positions 0 and 1 get bundled drawables through Glide; every other position uses the
            // base loading.
            when (position) {
                0 -> Glide.with(img).load(R.drawable.ic_3_quick_speed_navigation_voice).into(img)
                1 -> Glide.with(img).load(R.drawable.ic_3_quick_speed_navigation_qr).into(img)
                else -> super.loadIcon(item, position)
            }
        }
    }
}
