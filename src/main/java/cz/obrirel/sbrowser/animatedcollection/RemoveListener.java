/*
 * Callback receiving an item's adapter position once its animated removal has finished or was
 * skipped.
 */
package cz.obrirel.sbrowser.animatedcollection;

public interface RemoveListener {
    void onRemoved(int itemPosition);
}
