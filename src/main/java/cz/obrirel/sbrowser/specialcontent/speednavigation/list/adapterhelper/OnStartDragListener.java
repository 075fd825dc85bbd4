/*
 * Single callback asking a listener to begin dragging the given view holder.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list.adapterhelper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
