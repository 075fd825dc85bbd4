/*
 * Wraps a Material alert that asks whether to store a login and passes the user's choice to a
 * SavePasswordDialogResult. The constructor picks the message and buttons from whether the
 * password is new and whether a never option is allowed. show, hide and isShowing pass straight to
 * the built dialog. Each notify method accepts a null result, and notifyNever also checks
 * neverEnabled.
 */
package cz.obrirel.sbrowser.keychain;

import android.content.Context;

import cz.obrirel.sbrowser.keychain.R;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SavePasswordDialog {

    private final AlertDialog dialog;

    private final SavePasswordDialogResult result;
    /**
     * Guards notifyNever, so a neutral-button click reports onNever only when the caller allowed
     * the never option.
     */
    private final boolean neverEnabled;

    public SavePasswordDialog(Context context, SavePasswordDialogResult result, boolean newPassword, boolean neverEnabled) {
        this.result = result;
        this.neverEnabled = neverEnabled;
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, 0);
        if (newPassword) {
            dialogBuilder.setMessage(R.string.keychain_prompt_add_msg);
            if (neverEnabled) {
                dialogBuilder.setNeutralButton(R.string.authorization_never, (di, which) -> noOp());
            }
        } else {
            dialogBuilder.setMessage(R.string.authorization_password_changed_save);
        }
        dialogBuilder
                .setPositiveButton(R.string.authorization_remember_login, (di, which) -> notifySave())
                .setNegativeButton(R.string.not_now, (di, which) -> notifyCancel())
                .setNeutralButton(newPassword && neverEnabled ? context.getString(R.string.authorization_never) : "", (di, which) -> notifyNever())
                .setOnCancelListener(b -> notifyCancel());
        // Pressing a button or cancelling also dismisses the dialog, so onDissmiss follows onSave,
        // onCancel or onNever.
        dialogBuilder.setOnDismissListener(l -> notifyDismiss());

        dialog = dialogBuilder.create();
    }

    private static void noOp() {
    }

    private void notifySave() {
        if (result != null) {
            result.onSave();
        }
    }

    private void notifyCancel() {
        if (result != null) {
            result.onCancel();
        }
    }

    private void notifyNever() {
        if (neverEnabled && result != null) {
            result.onNever();
        }
    }

    /**
     * Notifies the result listener that the dialog was dismissed.
     */
    private void notifyDismiss() {
        if (result != null)
            result.onDissmiss();
    }

    public void hide() {
        dialog.hide();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public interface SavePasswordDialogResult {
        void onSave();
        void onCancel();
        void onNever();
        void onDissmiss();
    }
}
