/*
 * Callbacks for a dialog's positive, negative and neutral buttons, each receiving the dialog's
 * tag.
 */
package cz.obrirel.sbrowser.view.dialog.listener;

public interface IDialogActionCallbackListener {

    void onPositive(String tag);
    void onNegative(String tag);
    void onNeutral(String tag);

}
