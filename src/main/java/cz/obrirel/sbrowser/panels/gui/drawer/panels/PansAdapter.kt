/*
 * Binds panel cards for a `RecyclerView`: thumbnail through Glide, title, domain, selection border
 * and anonymous styling. At bind time it reads the current panel and the screenshot bitmaps from
 * the shared `PanelStateNotifier`. Items are replaced as a whole by `submitItems`, patched one at
 * a time by `setItem` using `panelNumber` as the index, and dropped by `removeItem`. Card and
 * close clicks go to `PanelsAdapterListener`. Stable ids are the panel ids, so ids in `items` must
 * stay unique, and `setItem` guards this.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.panels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import cz.obrirel.common.util.kexts.setTopMargin
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifier
import cz.obrirel.sbrowser.persistance.ImagePersistance
import cz.obrirel.sbrowser.view.ViewUtils

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class PansAdapter(
    private val notifier: PanelStateNotifier,
    private val panelsAdapterListener: PanelsAdapterListener
) :
    RecyclerView.Adapter<PansAdapter.PanelsViewHolder>() {

    interface PanelsAdapterListener {
        fun onPanelClicked(panel: Panel)
        fun onPanelRemoved(panel: Panel, position: Int, method: String)
    }

    /**
     * Outside code can only replace this through `submitItems`, which refreshes every row.
     * `removeItem` and `setItem` change the list in place.
     */
    var items = mutableListOf<Panel>()
        private set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setHasStableIds(true)
    }

    class PanelsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val card: ViewGroup = itemView.findViewById(R.id.item_panel_card)
        val image: ImageView = itemView.findViewById(R.id.item_panel_image)

        val textContent: ViewGroup = itemView.findViewById(R.id.item_panel_text_content)
        val title: TextView = itemView.findViewById(R.id.item_panel_title)
        val url: TextView = itemView.findViewById(R.id.item_panel_url)
        val close: ImageView = itemView.findViewById(R.id.item_panel_close)
        val border: View = itemView.findViewById(R.id.item_panel_selected)
        val parentLayout: CardView = itemView.findViewById(R.id.item_panel_parent)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int) = items[position].id

    fun removeItem(position: Int):Boolean {


        // A position at or past the end is logged and ignored, and the method returns false
        // instead of throwing.
        if (position >= items.size) {
            Analytics.logNonFatalException(Exception("Deleted item not longer in list size ${position} ${items.size}"))

            return false
        }
        items.removeAt(position)

        notifyDataSetChanged()

        return true
    }

    fun setItem(panel: Panel) {
        // A null `panelNumber` or one past the last index does nothing. For example, with 3 items,
        // `panelNumber` 3 fails `3 <= 2`.
        panel.panelNumber?.let { panelNumber ->
            if (panelNumber <= items.size - 1) {
                // Writing a panel with a different id here could leave two rows with the same
                // stable id.
                if (items[panelNumber].id != panel.id) {
                    Analytics.logNonFatalException(Exception("PansAdapter, trying to update panel with inconsistent ids, which might lead to non unique stable ids crash in adapter."))
                    return
                }
                items[panelNumber] = panel
                notifyItemChanged(panelNumber)
            }
        }
    }

    fun submitItems(panels: List<Panel>) {

        // `toMutableList` builds a new list, so later in-place removals leave the caller's list
        // unchanged.
        this.items = panels.toMutableList()
    }

    override fun onBindViewHolder(
        holder: PanelsViewHolder,
        position: Int,
    ) {

        val panel = items[position]
        val currentPanel = notifier.currentPanel.value

        val context = holder.itemView.context

        // Live screenshots are looked up by panel id. Because `image` is `Any?`, Glide can load a
        // bitmap, a resource id, a drawable or a file.
        val bitmap = notifier.screens.value?.get(panel.id)
        var image: Any? = bitmap
        val panelFile = ImagePersistance.getPanelFile(context, panel)

        var title = panel.title
        var urlString = panel.urlOrNull ?: ""

        var radiusImage = context.resources.getDimensionPixelSize(R.dimen.dp12).toFloat()
        // a live screenshot is used unless it is missing, recycled or the device is a tablet
        when {
            // The branches are checked in order, so an anonymous panel gets the anonymous
            // placeholder even when it is also empty.
            panel.isAnonymous || panel.isTempAnonymous -> {
                image = R.drawable.ic_3_image_placeholder_anonym
            }
            panel.isEmpty -> {
                image = R.drawable.ic_3_image_placeholder_empty
            }
            ViewUtils.isDeviceTablet10(context) || bitmap == null || bitmap.isRecycled -> {
                // On a tablet the no-image drawable is used even if a saved file exists. Otherwise
                // the file is used only when it exists and is not empty.
                if (ViewUtils.isDeviceTablet10(context) || (!panelFile.exists() || panelFile.length() == 0L)) {
                    image = context.getDrawable(R.drawable.no_image_panel_list_preview)
                } else {
                    image = panelFile
                }
            }
        }

        // A blank title or the fixed default title is replaced by the URL's domain. With no URL it
        // uses the empty-panel string and a larger top margin (dp10 instead of dp4).
        if (title.isNullOrBlank() || "Nov\u00fd panel" == title) {
            title = if (urlString.isNotBlank()) {
                holder.textContent.setTopMargin(context.resources.getDimensionPixelSize(R.dimen.dp4))
                Utils.urlToDomain(urlString, false)
            } else {
                holder.textContent.setTopMargin(context.resources.getDimensionPixelSize(R.dimen.dp10))
                context.resources.getString(R.string.panels_empty_panel)
            }
        } else {
            holder.textContent.setTopMargin(context.resources.getDimensionPixelSize(R.dimen.dp4))
        }

        // Disk caching is off and memory caching is on. A failed load shows the no-image drawable,
        // and the dp12 radius rounds the corners.
        Glide.with(holder.image)
            .load(image)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false))
            .error(R.drawable.no_image_panel_list_preview)
            .transform(RoundedCorners(radiusImage.toInt())).into(holder.image)
        holder.title.text = title
        holder.url.text = Utils.urlToDomain(urlString, false)

        // A current panel with id 0 marks nothing. When `currentPanel` is null, `panel.id == null`
        // is false, so no border is shown.
        val isPanelSelected = currentPanel?.id != 0L && panel.id == currentPanel?.id
        if (isPanelSelected) {
            holder.border.visibility = View.VISIBLE
        } else {
            holder.border.visibility = View.GONE
        }

        holder.card.setOnClickListener {
            panelsAdapterListener.onPanelClicked(panel)
        }

        holder.close.setOnClickListener {
            // `layoutPosition` is read at click time, so it reflects shifts that happened after
            // binding.
            panelsAdapterListener.onPanelRemoved(panel, holder.layoutPosition, "click")
        }

        // Both branches set the background, both text colors and the close icon, because recycled
        // holders keep styling from earlier binds.
        if (panel.isAnonymous || panel.isTempAnonymous) {

            holder.card.setBackgroundResource(R.drawable.background_panel_anonymous)

            holder.title.setTextColor(context.getColor(R.color.primary_1_a))
            holder.url.setTextColor(context.getColor(R.color.primary_2_a))

            holder.close.setImageDrawable(
                context.getDrawable(R.drawable.ic_3_close)?.apply {
                    // `mutate` is called so the tint applies only to this copy of the drawable and
                    // not to other holders sharing the same resource state.
                    mutate().setTint(context.getColor(R.color.primary_2_a))
                })


        } else {

            holder.card.setBackgroundResource(R.drawable.background_panel)

            holder.title.setTextColor(context.getColor(R.color.primary_1))
            holder.url.setTextColor(context.getColor(R.color.primary_2))
            holder.close.setImageDrawable(
                context.getDrawable(R.drawable.ic_3_close)?.apply {
                    mutate().setTint(context.getColor(R.color.primary_2))
                })

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PanelsViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_panel, parent, false)
        return PanelsViewHolder(v!!)
    }
}
