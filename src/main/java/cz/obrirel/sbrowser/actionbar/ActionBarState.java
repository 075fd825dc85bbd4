/*
 * Keeps a Bundle of saved state for one panel id; the Bundle starts empty and callers fill it in
 * place.
 */
package cz.obrirel.sbrowser.actionbar;

import android.os.Bundle;

public class ActionBarState {
    private final long panelId;
    private Bundle state;

    public ActionBarState(long panelId) {
        this.panelId = panelId;
        this.state = new Bundle();
    }

    public long getPanelId() {
        return panelId;
    }

    public Bundle getState() {
        return state;
    }
}
