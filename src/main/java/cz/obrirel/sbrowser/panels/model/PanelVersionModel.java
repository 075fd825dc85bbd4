package cz.obrirel.sbrowser.panels.model;

import cz.obrirel.sbrowser.Application;

/**
 * Panel version information stored as JSON
 */
public class PanelVersionModel {

    /**
     * Current version id
     */
    public int versionCode = 160101001;
    /**
     * How many times this version's info has been shown.
     */
    public int showCount;

    public PanelVersionModel(final int showCount) {
        this.showCount = showCount;
    }

    /**
     * Serializes this model to JSON
     */
    public String toJson() {
        // Both public fields, versionCode included, go into the JSON.
        return Application.getGson().toJson(this);
    }
}
