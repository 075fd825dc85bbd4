/*
 * Mutable record of a read-later selection: the selected item wrappers, the item changed last and
 * its position, and a count. createDefault sets an empty list, null, -1 and 0, and isDefault
 * checks the first three of these. copy and setSelectedItems store a new list, so later edits to
 * the source list do not show up here. The constructor keeps the list it is given, and
 * getSelectedItems returns the stored list itself.
 */
package cz.obrirel.sbrowser.favorites.model;

import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterItemWrapper;

import java.util.ArrayList;
import java.util.List;

public class SelectedStateReadLater {
    private List<ReadLaterItemWrapper> selectedItems;
    private ReadLaterItemWrapper lastChanged;
    /**
     * -1 means that no change has been recorded.
     */
    private int lastChangePosition;
    private int count;

    public SelectedStateReadLater(List<ReadLaterItemWrapper> selectedItems,
        ReadLaterItemWrapper lastChanged, int lastChangePosition, int count) {
        this.selectedItems = selectedItems;
        this.lastChanged = lastChanged;
        this.lastChangePosition = lastChangePosition;
        this.count = count;
    }

    public static SelectedStateReadLater createDefault() {
        return new SelectedStateReadLater(new ArrayList <> (), null, -1, 0);
    }

    public static SelectedStateReadLater copy(SelectedStateReadLater o) {
        if (o == null) {
            return createDefault();
        }

        // Shallow copy: the list is new, but the wrappers and lastChanged are shared with the
        // source.
        return new SelectedStateReadLater(new ArrayList <> (o.selectedItems), o.lastChanged, o.lastChangePosition, o.count);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLastChangePosition() {
        return lastChangePosition;
    }

    public void setLastChangePosition(int lastChangePosition) {
        this.lastChangePosition = lastChangePosition;
    }

    public ReadLaterItemWrapper getLastChanged() {
        return lastChanged;
    }

    public void setLastChanged(ReadLaterItemWrapper lastChanged) {
        this.lastChanged = lastChanged;
    }

    public List<ReadLaterItemWrapper> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(List<ReadLaterItemWrapper> selectedItems) {
        // Stores a copy, so the caller can go on changing its own list.
        this.selectedItems = new ArrayList <> (selectedItems);
    }

    /**
     * count is not checked, so a count of 5 with an empty selection, no last change and position
     * -1 still counts as default.
     */
    public boolean isDefault() {
        return selectedItems.isEmpty() && lastChanged == null && lastChangePosition == -1;
    }
}
