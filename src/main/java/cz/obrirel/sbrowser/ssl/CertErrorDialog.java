/*
 * Shows a modal certificate-error dialog built from the cert_error_dialog layout and reports the
 * user's choice through CertErrorDialogListener. show inflates the view, applies one regular
 * typeface to its three views and displays the dialog. Only after that does it wire the proceed
 * button, whose click runs handleProceed: it notifies the listener if one was given, then
 * dismisses the dialog.
 */
package cz.obrirel.sbrowser.ssl;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.TypefaceHelper;

import androidx.appcompat.app.AlertDialog;

public class CertErrorDialog {

    /**
     * A null listener is allowed; the dialog is dismissed in either case.
     */
    private static void handleProceed(CertErrorDialogListener listener, AlertDialog dialog, View view) {
        if (listener != null) {
            listener.onProceed();
        }
        dialog.dismiss();
    }

    public static void show(Context context, String url, CertErrorDialogListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.cert_error_dialog, null);
        TextView titleTextView = view.findViewById(R.id.title);
        TextView subTitleTextView = view.findViewById(R.id.subtitle);
        MaterialButton proceedButton = view.findViewById(R.id.proceed_btn);
        Typeface regularTypeface = TypefaceHelper.get(context, "Roboto-Regular");
        titleTextView.setTypeface(regularTypeface);
        subTitleTextView.setTypeface(regularTypeface);
        proceedButton.setTypeface(regularTypeface);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, 0).setView(view);
        // Not cancelable: the user has to confirm via the proceed button
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.show();

        // Attached after show because the handler needs the AlertDialog instance that show
        // returns.
        proceedButton.setOnClickListener(v -> handleProceed(listener, alertDialog, v));
    }

    public interface CertErrorDialogListener {
        void onUpdateWebView();

        void onProceed();

        void onCancel();
    }
}
