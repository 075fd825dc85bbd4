/*
 * Dialog click listener bound to a QrActivity that forwards each click, with its dialog and button
 * index, to a static QrActivity handler: kind 0 to closeOnDialogClick, kind 1 to
 * openSettingsFromDialog, any other kind to finishFromFailureDialog.
 */
package unnamed;

import android.content.DialogInterface;

import cz.obrirel.sbrowser.qr.QrActivity;

public final class QrDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final QrActivity activity;

    public QrDialogClickListener(QrActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                QrActivity.closeOnDialogClick(activity, dialogInterface, which);
                break;
            case 1:
                QrActivity.openSettingsFromDialog(activity, dialogInterface, which);
                break;
            default:
                QrActivity.finishFromFailureDialog(activity, dialogInterface, which);
                break;
        }
    }
}
