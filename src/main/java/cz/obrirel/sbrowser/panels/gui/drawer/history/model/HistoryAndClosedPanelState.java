/*
 * Holds mutable state for a combined history and closed-panels list: both data lists, the filter
 * query, batch-edit flags, the selection and undo availability.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.history.model;

import android.text.TextUtils;

import cz.obrirel.sbrowser.model.ClosedPanel;
import cz.obrirel.sbrowser.model.DataModel;
import cz.obrirel.sbrowser.model.History;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HistoryAndClosedPanelState {
	public List<ClosedPanel> closedPanels;
	public List<History> historyList;
	public boolean showAllClosed = false;

	// if not empty, filter is applied
	public String query = null;

	public boolean batchEdit = false;
	public boolean allSelected = false;

	public Set<DataModel> selected = new HashSet<>();
	public boolean isUndoAvailable = false;

	public HistoryAndClosedPanelState(final List<ClosedPanel> closedPanels, final List<History> loadHistory) {
		this.closedPanels = closedPanels;
		this.historyList = loadHistory;
	}

	public List<DataModel> getCurrentlySelected() {
		// Null and an empty string both mean no filter; the copy follows HashSet order, not list
		// order.
		if(TextUtils.isEmpty(query)) { // no filter
			return new ArrayList<>(selected);
		} else {
			// With a filter, only selected items found in the lists are returned, closed panels
			// first, then history, each in list order.
			final ArrayList<DataModel> list = new ArrayList<>();
			for (DataModel model : closedPanels) {
				if(selected.contains(model)) {
					list.add(model);
				}
			}
			for (DataModel model : historyList) {
				if(selected.contains(model)) {
					list.add(model);
				}
			}

			return list;
		}
	}
}
