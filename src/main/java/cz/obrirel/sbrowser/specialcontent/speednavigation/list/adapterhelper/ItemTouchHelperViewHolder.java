package cz.obrirel.sbrowser.specialcontent.speednavigation.list.adapterhelper;

import androidx.recyclerview.widget.o;

/**
 * Callbacks around a holder's drag: selection, clearing, and move start and end.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected(o viewHolder);

    void onItemClear(o viewHolder);

    void onItemMoveStart(int position);

    void onItemMoveEnd(int fromPosition, int toPosition);
}
