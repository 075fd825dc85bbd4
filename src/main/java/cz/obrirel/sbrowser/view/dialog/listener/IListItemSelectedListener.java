/*
 * Callback that receives a dialog tag, the chosen indexes and the item array those indexes point
 * into.
 */
package cz.obrirel.sbrowser.view.dialog.listener;

public interface IListItemSelectedListener {

    void onSelection(String tag, Integer[] selectedIndexes, CharSequence[] items);
}
