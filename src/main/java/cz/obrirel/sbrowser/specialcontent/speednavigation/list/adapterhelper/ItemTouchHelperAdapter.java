/*
 * Adapter callbacks for moving an item between positions and for dismissing one.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list.adapterhelper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
