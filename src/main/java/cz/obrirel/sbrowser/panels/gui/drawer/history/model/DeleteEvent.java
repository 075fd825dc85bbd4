/*
 * Carries the items removed by one delete action and whether undo is offered; the title comes from
 * the first item only.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.history.model;

import cz.obrirel.sbrowser.model.ClosedPanel;
import cz.obrirel.sbrowser.model.DataModel;
import cz.obrirel.sbrowser.model.History;

import java.util.List;

public class DeleteEvent {
	public final List<DataModel> deletedItems;
	private final boolean isUndoAvailable;

	/**
	 * must not be null!
	 */
	public DeleteEvent(final List<DataModel> itemsToBeRemoved, boolean isUndoAvailable) {
		this.deletedItems = itemsToBeRemoved;
		this.isUndoAvailable = isUndoAvailable;
	}

	public String getTitle() {
		// Needs a non-empty list, since the first item is read without a check.
		final DataModel item = deletedItems.get(0);
		if (item instanceof History) {
			return ((History)item).getTitle();
		} else if (item instanceof ClosedPanel) {
			return ((ClosedPanel)item).getTitle();
		}

		// Any other item type gets an empty title.
		return "";
	}

	public boolean isUndoAvailable() {
		return isUndoAvailable && deletedItems != null && !deletedItems.isEmpty();
	}
}
