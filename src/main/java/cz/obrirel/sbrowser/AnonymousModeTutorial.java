/*
 * Shows a cancelable dialog that explains anonymous mode, with an icon and one button that reuses
 * the swipe-panels tutorial's button text.
 */
package cz.obrirel.sbrowser;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.view.BrowserDialog;

/**
 * Tutorial pro anonymni rezim
 */
public class AnonymousModeTutorial {

    public static void show(final Context context, final DialogInterface.OnDismissListener listener) {
        new BrowserDialog.Builder(context)
                .title(R.string.anonymous_panel_info_title)
                .iconRes(R.drawable.ic_anonym_title)
                .content(R.string.anonymous_panel_info_msg)
                .positiveText(R.string.swipe_panels_tutorial_btn)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        new PersistentConfig(dialog.getContext()).setShowAnonymousModeTutorial(false);
                    }
                })
                .dismissListener(listener)
                .cancelable(true)
                .show();
    }
}
