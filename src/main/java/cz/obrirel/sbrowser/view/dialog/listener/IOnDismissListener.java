/*
 * Callback invoked with a dialog's tag when that dialog is dismissed.
 */
package cz.obrirel.sbrowser.view.dialog.listener;

public interface IOnDismissListener {
    void onDismiss(String tag);
}
