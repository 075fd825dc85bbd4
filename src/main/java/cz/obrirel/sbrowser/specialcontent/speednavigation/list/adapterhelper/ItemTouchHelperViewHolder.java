/*
 * Drag callbacks for a list item: its selected and cleared states, plus the positions where a move
 * starts and ends.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list.adapterhelper;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperViewHolder {

    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    void onItemClear(RecyclerView.ViewHolder viewHolder);

    void onItemMoveStart(int position);

    void onItemMoveEnd(int fromPosition, int toPosition);
}
