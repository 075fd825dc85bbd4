/*
 * Dialog key listener that hands every key event to DefaultBrowserBottomSheet.onDialogKey and
 * returns its result as the consumed flag.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cz.obrirel.sbrowser.panels.DefaultBrowserBottomSheet;

public final class BottomSheetKeyListener implements DialogInterface.OnKeyListener {
   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      return DefaultBrowserBottomSheet.onDialogKey(dialog, keyCode, event);
   }
}
