/*
 * Base holder for a speed navigation grid cell: bind records the item, fills the title, starts the
 * icon load and wires the click callback, and subclasses may override bind and loadIcon. The views
 * are looked up once in the constructor, so the layout must contain the img, title and tint ids,
 * since those fields are non-null.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list

import android.text.StaticLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.glide.AppleTouchIconModelLoader.Companion.toAppleTouchIcon
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem
import com.bumptech.glide.request.RequestOptions

abstract class BaseSpeedNavigationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val img: ImageView = itemView.findViewById(R.id.img_item_speed_navigation)
    val frame = itemView.findViewById<View>(R.id.speed_nav_frame)
    val title: TextView = itemView.findViewById(R.id.txt_item_speed_navigation_title)

    val tint: ImageView = itemView.findViewById(R.id.txt_item_speed_navigation_tint)

    /**
     * Null until the first bind; only bind can change it.
     */
    var item: SpeedNavigationItem? = null
        private set

    open fun bind(item: SpeedNavigationItem, listener: IOnItemActionSpeedNavigationBaseListener, position: Int) {
        this.item = item
        title.text = item.title
        loadIcon(item, position)
        itemView.setOnClickListener { listener.onSpeedNavClicked(item, position) }
    }

    /**
     * True when the title wraps past one line at the R.dimen.dp_64 width, measured with the title
     * view's own paint.
     */
    fun shouldFade(item: SpeedNavigationItem): Boolean {
        val widthInPixels = title.context.resources.getDimensionPixelSize(R.dimen.dp_64)
        val layout = StaticLayout.Builder.obtain(item.title, 0, item.title.length, title.paint, widthInPixels).build()
        return layout.lineCount > 1
    }

    open fun loadIcon(item: SpeedNavigationItem, position: Int) {
        Glide.with(img).load(item.url.toAppleTouchIcon()).apply(RequestOptions().placeholder(R.drawable.no_image_speed_dial_icon).dontAnimate()).into(img)
    }
}
