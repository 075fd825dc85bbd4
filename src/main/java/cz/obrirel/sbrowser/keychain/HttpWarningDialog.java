/*
 * Shows a non-cancelable warning dialog about an unencrypted connection and routes its three
 * buttons to a caller's listener. show inflates the layout, opens the dialog, logs a show event
 * and then attaches click handlers. Each handler logs its own analytics event and calls the
 * matching listener method only when a listener was given. It dismisses the dialog in every case.
 */
package cz.obrirel.sbrowser.keychain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;

/**
 * Dialog varující před nezabezpečeným (http) spojením.
 */

public class HttpWarningDialog {

    public interface HttpWarningDialogListener {

        void onProceed();

        void onDoNotAskAgain();

        void onFindMore();
    }

    /**
     * Public entry points wired to the buttons in show; each delegates to the matching private
     * handler.
     */
    public static void onProceedClick(HttpWarningDialogListener listener, AlertDialog dialog, View v) {
        handleProceed(listener, dialog, v);
    }

    public static void onDoNotAskAgainClick(HttpWarningDialogListener listener, AlertDialog dialog, View v) {
        handleDoNotAskAgain(listener, dialog, v);
    }

    public static void onFindMoreClick(HttpWarningDialogListener listener, AlertDialog dialog, View v) {
        handleFindMore(listener, dialog, v);
    }

    /**
     * With a null listener nothing is logged or called, but the dialog still closes, so a button
     * press never leaves it open.
     */
    private static void handleProceed(HttpWarningDialogListener listener, AlertDialog dialog, View v) {
        if (listener != null) {
            Analytics.logEvent(AnalyticsEvent.PASSWORD_WARNING_IGNORE);
            listener.onProceed();
        }

        dialog.dismiss();
    }

    private static void handleDoNotAskAgain(HttpWarningDialogListener listener, AlertDialog dialog, View v) {
        if (listener != null) {
            Analytics.logEvent(AnalyticsEvent.PASSWORD_WARNING_TRUST);
            listener.onDoNotAskAgain();
        }

        dialog.dismiss();
    }

    private static void handleFindMore(HttpWarningDialogListener listener, AlertDialog dialog, View v) {
        if (listener != null) {
            Analytics.logEvent(AnalyticsEvent.PASSWORD_WARNING_MORE_INFO);
            listener.onFindMore();
        }

        dialog.dismiss();
    }

    public static void show(final Context context, final HttpWarningDialogListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.http_warning_dialog, null);

        // Cancelable is false, so back presses and outside touches do not close the dialog; only
        // the three buttons dismiss it.
        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setView(view)
                .setCancelable(false)
                .show();

        Analytics.logEvent(AnalyticsEvent.PASSWORD_WARNING_SHOW);

        // Handlers are attached after show returns, because the lambdas capture the dialog
        // instance that show produced in order to dismiss it.
        view.findViewById(R.id.http_warning_proceed_btn)
                .setOnClickListener(_view -> {
                    HttpWarningDialog.onProceedClick(listener, dialog, _view);
                });

        view.findViewById(R.id.http_warning_not_ask)
                .setOnClickListener(_view -> {
                    HttpWarningDialog.onDoNotAskAgainClick(listener, dialog, _view);
                });

        view.findViewById(R.id.http_warning_find_more)
                .setOnClickListener(_view -> {
                    HttpWarningDialog.onFindMoreClick(listener, dialog, _view);
                });
    }
}
