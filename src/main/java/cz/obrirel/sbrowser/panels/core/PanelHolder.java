/*
 * Pairs a Panel with its PanelFragment and a Bundle of saved WebView state, and keeps that Bundle
 * in step with the stored PanelState. When no Bundle is passed, the constructor loads one from
 * storage. updateSavedState writes or deletes the stored copy and records the panel's change time,
 * which hasStateChanged compares against.
 */
package cz.obrirel.sbrowser.panels.core;

import android.os.Bundle;

import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.model.PanelState;
import cz.obrirel.sbrowser.panels.fragment.PanelFragment;

public class PanelHolder implements Comparable<PanelHolder> {

    public final Panel panel;
    public PanelFragment fragment = null;
    private Bundle savedState = null;
    /**
     * Panel change timestamp at the last updateSavedState. It stays 0 until then, so a panel with
     * any positive timestamp first reports a change.
     */
    private long webBackForwardListTimestamp = 0;

    public PanelHolder(Panel panel, PanelFragment fragment, Bundle bundle) {
        this.panel = panel;
        this.fragment = fragment;

        if (bundle != null) {
            this.savedState = bundle;
        } else {
            restoreSavedState();
        }
    }

    public PanelHolder(Panel panel) {
        this(panel, null, null);
    }

    public PanelHolder(Panel panel, Bundle bundle) {
        this(panel, null, bundle);
    }

    @Override
    public int compareTo(PanelHolder panelHolder) {
        return panel.compareTo(panelHolder.panel);
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public Bundle getSavedState() {
        return savedState;
    }

    /**
     * True when the panel changed after the last save, for example a panel timestamp of 150
     * against 100 recorded.
     */
    public boolean hasStateChanged() {
        return panel.getLastChangeTimestamp() > webBackForwardListTimestamp;
    }

    public void updateSavedState(Bundle bundle) {
        if (bundle != null) {
            PanelState state = new PanelState(panel.getId());
            state.updateSavedState(bundle);
        } else {
            // no history? remove old state (if any)
            PanelState.delete(panel);
        }

        // The timestamp is recorded for a null Bundle too, so a deletion also counts as saved.
        savedState = bundle;
        webBackForwardListTimestamp = panel.getLastChangeTimestamp();
    }

    private void restoreSavedState() {
        PanelState panelState = PanelState.get(panel);
        if (panelState != null) {
            savedState = panelState.restoreSavedState();
        } else {
            savedState = null;
        }
    }
}
