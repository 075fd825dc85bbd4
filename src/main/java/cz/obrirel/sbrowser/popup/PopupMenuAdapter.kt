/*
 * Shows the items of an Android Menu as rows of a RecyclerView, each row showing the item's title
 * and passing that item to the callback when tapped. Row count and order follow the menu as it is
 * when rows are bound.
 */
package cz.obrirel.sbrowser.popup

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cz.obrirel.sbrowser.R

class PopupMenuAdapter(private val menu: Menu, private val onClick: (MenuItem) -> Unit) : RecyclerView.Adapter<PopupMenuAdapter.VH>() {
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.title)
    }

    override fun getItemCount() = menu.size()

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = menu.getItem(position)
        holder.text.text = item.title
        // Set on every bind because recycled rows would otherwise still report the item they
        // showed before.
        holder.itemView.setOnClickListener {
            onClick.invoke(item)
        }
        holder.itemView.isEnabled = item.isEnabled
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.speed_dial_popup_item, parent, false)
        return VH(view)
    }
}
