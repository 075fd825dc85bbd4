/*
 * Holds a panel, an int color and a saved Bundle state together in final fields, so they can be
 * passed around as one value.
 */
package cz.obrirel.sbrowser.panels.core;

import android.os.Bundle;

import cz.obrirel.sbrowser.model.Panel;

public class PanelDataWrapper {
    public final Panel panel;
    public final int color;
    public final Bundle state;

    public PanelDataWrapper(Panel panel, int color, Bundle state) {
        this.panel = panel;
        this.color = color;
        this.state = state;
    }
}
