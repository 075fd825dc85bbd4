/*
 * Shows a cancelable dialog whose body is the inflated swipe-panels tutorial layout, wrapped in a
 * scroll view, with one button; the caller's listener runs whenever the dialog is dismissed.
 */
package cz.obrirel.sbrowser;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.view.BrowserDialog;

/**
 * Tutorial pro swipe panely.
 */
public class SwipePanelsTutorial {

    public static void show(final Context context, final DialogInterface.OnDismissListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.swipe_panels_tutorial, null);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        // Only the view with id message gets the Roboto-Regular typeface; the rest of the layout
        // keeps its own.
        messageView.setTypeface(TypefaceHelper.get(context, "Roboto-Regular"));

        new BrowserDialog.Builder(context)
                .customView(view, true                                          /* wrap in scrollview */)
                .positiveText(R.string.swipe_panels_tutorial_btn)
                .dismissListener(listener)
                .cancelable(true)
                .show();
    }

}
