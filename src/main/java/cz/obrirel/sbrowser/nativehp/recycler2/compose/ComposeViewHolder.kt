/*
 * Wraps a row view and looks up its ComposeView once, at construction, so that ComposeAdapter can
 * set content on each bind.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.compose

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R

class ComposeViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val composeView: ComposeView = itemView.findViewById(R.id.view_holder_compose_view)
}
