/*
 * Contract for a panel shown in the drawer: supplies its view and tag, and receives lifecycle
 * callbacks and a close-click listener.
 */
package cz.obrirel.sbrowser.contentdrawer;

import android.view.View;

import cz.obrirel.sbrowser.view.SmartOnClickListener;

public interface ContentDrawerGUI {
  View getDrawerContentView();

  void onDrawerClosed();

  void onDrawerOpened();

  void onDrawerPreClose();

  void onDrawerPreOpen();

  void setOnDrawerCloseClickListener(SmartOnClickListener listener);

  String getContentTag();
}
