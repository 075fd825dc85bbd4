/*
 * Callbacks that a panel manager sends to its observer when a panel's URL, title, icon, loading
 * state or screenshot changes, and when panels are added, closed or switched.
 */
package cz.obrirel.sbrowser.panels.core;

import android.graphics.Bitmap;

import cz.obrirel.sbrowser.model.Panel;

public interface PanelManagerListener {

    void onPanelUrlChanged(Panel panel);

    void onPanelTitleChanged(Panel panel);

    void onPanelIconChanged(Panel panel);

    void onPanelLoadingChanged(Panel panel);

    void onPanelScreenUpdated(Panel panel, Bitmap screenshot);

    void onPanelClosed(Panel panel, boolean isCurrentPanel);

    void onAllPanelsClosed(Panel panel);

    void onPanelAdded(Panel panel);

    void onPanelSwitched(PanelHolder holder, boolean switched);

}
