/*
 * Defines how a panel strip view and the owner of the panel list talk to each other. The owner
 * pushes data, redraw, layout and fullscreen calls into the view. The view reports user actions
 * back through the nested callback passed to setPanelHandlerCallback.
 */
package cz.obrirel.sbrowser.panels.gui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;

import cz.obrirel.sbrowser.model.Panel;

import java.util.ArrayList;
import java.util.List;

public interface PanelGUI {
	/**
	 * Implemented by the owner. The view calls it to add, close or switch panels, to read the
	 * current panel and to open the handoff UI.
	 */
	interface PanelHandlerCallback {
		void addPanel(String url, boolean notifyFractals);
		void addPanelBackground(String url);
		void addPanel(boolean notifyFractals);
		void addMultiplePanels(List<String> links, boolean notifyFractals);
		Bitmap getLiveScreenFromCache(Panel panel);
		void setLiveScreenToCache(Panel panel, Bitmap ic);
		void closePanel(Panel panel);
		void showHandoff();
		void showPanelMenu(View view);
		void switchPanel(Panel panel);
		Panel getCurrentPanel();
		void openHandoffPanelsInBackround(ArrayList<String> panels);
	}
	void setPanelHandlerCallback(PanelHandlerCallback panelHandlerCallback);
	void setData(List<Panel> data);
	void redraw();
	void redrawPanel(Panel panel, int index);
	void onConfigurationChange(Configuration newConfig);
	void setFullscreen(boolean fs);
	void scrollToCurrentPanel();
}
