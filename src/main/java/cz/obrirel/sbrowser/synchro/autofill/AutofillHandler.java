/*
 * Serves autofill requests from the JS bridge using one shared AutoFillDAO and a suggestion
 * dialog, and answers each request through AutofillHandlerListener.onDataReady with a JSON array
 * string. At construction it subscribes on the main thread to AutofillSyncManager's progress
 * stream, which shows or hides a wait dialog, and to its data-change stream, which refreshes or
 * closes the suggestion dialog. showSuggestionsInDialog records the request's method id. The later
 * item click or negative button answers using that id. onDestroy disposes both subscriptions and
 * dismisses both dialogs.
 */
package cz.obrirel.sbrowser.synchro.autofill;

import android.content.Context;
import android.content.DialogInterface;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.synchro.autofill.dialog.AutofillDialog;
import cz.obrirel.sbrowser.synchro.autofill.dialog.AutofillItemClickListener;
import cz.obrirel.sbrowser.synchro.core.SyncDatabaseHelper;

import java.util.List;

import org.json.JSONArray;

import androidx.appcompat.app.AlertDialog;

import cz.obrirel.sbrowser.logging.Timber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class AutofillHandler implements AutofillItemClickListener {

    public interface AutofillHandlerListener {
        void onDataReady(String methodId, String json);
    }

    /**
     * Static, so every handler instance reads and writes through the same DAO.
     */
    private static final AutoFillDAO autoFillDAO = new AutoFillDAO();

    private final AutofillDialog dialog;
    private final AutofillHandlerListener listener;
    private AlertDialog progressBar;
    /**
     * Set by showSuggestionsInDialog and cleared after an item click; the negative button reuses
     * it, so the reply goes to the most recent dialog request.
     */
    private String currentMethodId;
    private String currentQuery;

    private final CompositeDisposable compositeDisposable;

    public AutofillHandler(Context context, AutofillHandlerListener listener) {
        this.listener = listener;
        this.dialog = new AutofillDialog(
                context,
                (dialogInterface, i) -> onDialogButtonClick(listener, dialogInterface, i)
        );

        dialog.getAdapter().setListener(this);

        compositeDisposable = new CompositeDisposable();

        AutofillSyncManager syncManager = AutofillSyncManager.getInstance();

        Disposable disposableProgress = syncManager.observeProgress()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isReady -> updateProgress(context, (Boolean) isReady),
                        error -> Timber.e((Throwable) error));
        compositeDisposable.add(disposableProgress);

        Disposable disposableSync = syncManager.observeDataChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payload -> refreshSuggestions((SyncDatabaseHelper.SyncPayload) payload),
                        error -> Timber.e((Throwable) error));
        compositeDisposable.add(disposableSync);

    }

    private void onDialogButtonClick(AutofillHandlerListener listener, DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Cancel replies with an array holding one empty string, which differs from the
                // "[]" sent when there are no suggestions.
                listener.onDataReady(currentMethodId, "[\"\"]");
                break;
        }
    }

    /**
     * true dismisses any earlier wait dialog before showing a new one, so at most one is open;
     * false only dismisses.
     */
    private void updateProgress(Context context, Boolean isReady) {
        if (isReady) {
            if (progressBar != null) progressBar.dismiss();
            progressBar = Utils.showProgressDialog(
                    context,
                    null,
                    Application.getAppContext().getString(R.string.wait)
            );
        } else {
            if (progressBar != null) progressBar.dismiss();
        }
    }

    public void getSuggestions(String methodId, String flavor, String query) {

        // A null from the DAO becomes "[]"; any other string is passed on unchanged and inserted
        // into the reply script as JSON.
        String data = autoFillDAO.toSuggestionString(flavor, query);
        if (data == null) {
            listener.onDataReady(methodId, "[]");
        } else {
            listener.onDataReady(methodId, data);
        }
    }

    public void onDestroy() {
        compositeDisposable.dispose();

        if (progressBar != null) progressBar.dismiss();
        if (dialog != null) dialog.dismiss();

    }

    @Override
    public void onItemClick(String label) {
        // Escaped JSON array so the label cannot break out of the injected script
        listener.onDataReady(currentMethodId, new JSONArray().put(label).toString());
        dialog.dismiss();
        currentMethodId = null;
        currentQuery = null;
    }

    @Override
    public void onRemoveClick(AutofillData data) {
        // Deleting an entry closes the dialog instead of refreshing its list.
        autoFillDAO.delete(data);
        dialog.dismiss();
    }

    public void saveForm(String data) {
        autoFillDAO.batchInsert(data, false);
    }

    public void showSuggestionsInDialog(String methodId, String flavor, String query) {
        currentMethodId = methodId;
        currentQuery = query;
        // Suggestions are looked up by flavor alone; null is passed as the second argument.
        List<AutofillData> autofillData = autoFillDAO.toSuggestions(flavor, null);

        dialog.show(autofillData);
    }

    private void refreshSuggestions(SyncDatabaseHelper.SyncPayload payload) {
        // Change payloads without a model are ignored; the changed record's parent is used where a
        // flavor is used elsewhere. A non-empty result replaces the dialog's data, and an empty
        // one closes the dialog.
        if (payload.model == null) return;
        String rawParent = payload.model.getParent();
        List<AutofillData> autofillData = autoFillDAO.toSuggestions(rawParent, null);
        if (autofillData != null && autofillData.size() > 0) {
            dialog.getAdapter().setData(autoFillDAO.toSuggestions(rawParent, null));
        } else {
            dialog.dismiss();
        }
    }

}
