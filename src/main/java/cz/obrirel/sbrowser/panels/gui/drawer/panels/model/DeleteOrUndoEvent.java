/*
 * Immutable record of one panel delete or undo, with its adapter position, whether removal was
 * permanent and a method string kept as given.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.panels.model;

import cz.obrirel.sbrowser.model.Panel;

public class DeleteOrUndoEvent {
	public final Panel panel;
	public final int adapterPosition;
	public final boolean permanentlyRemoved;
	public final boolean isUndo;
	public final String method;

	/**
	 * @param permanentlyRemoved - true if panel was removed permanently, false if only temporarily
	 */
	public DeleteOrUndoEvent(Panel panel, int adapterPosition, boolean permanentlyRemoved, boolean isUndo, String method) {
		this.panel = panel;
		this.adapterPosition = adapterPosition;
		this.permanentlyRemoved = permanentlyRemoved;
		this.isUndo = isUndo;
		this.method = method;
	}
}
