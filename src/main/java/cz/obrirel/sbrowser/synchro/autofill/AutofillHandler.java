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

import unnamed.EmptyCallbacks;
import unnamed.ErrorCallback;
import unnamed.EventStream;
import unnamed.MainThreadScheduler;
import unnamed.StreamSubscriber;
import unnamed.SubscriptionBag;
import unnamed.WaitDialog;

public class AutofillHandler implements AutofillItemClickListener {

    public interface AutofillHandlerListener {
        void onDataReady(String methodId, String json);
    }

    private static final AutoFillDAO autoFillDAO = new AutoFillDAO();

    private final AutofillDialog dialog;
    private final AutofillHandlerListener listener;
    private WaitDialog progressBar;
    private String currentMethodId;
    private String currentQuery;

    private final SubscriptionBag compositeDisposable;

    public AutofillHandler(Context context, AutofillHandlerListener listener) {
        this.listener = listener;
        this.dialog = new AutofillDialog(
                context,
                (dialogInterface, i) -> onDialogButtonClick(listener, dialogInterface, i)
        );

        dialog.getAdapter().setListener(this);

        compositeDisposable = new SubscriptionBag();

        AutofillSyncManager syncManager = AutofillSyncManager.getInstance();

        EventStream progressStream = syncManager.observeProgress()
                .deliverOn(MainThreadScheduler.get());
        StreamSubscriber disposableProgress = new StreamSubscriber(
                (isReady) -> updateProgress(
                        context,
                        isReady
                ),
                new ErrorCallback(14),
                EmptyCallbacks.emptyAction);
        progressStream.observeWith(disposableProgress);
        compositeDisposable.add(disposableProgress);

        EventStream syncStream = syncManager.observeDataChanges()
                .deliverOn(MainThreadScheduler.get());
        StreamSubscriber disposableSync = new StreamSubscriber(this::refreshSuggestions, new ErrorCallback(14),
                EmptyCallbacks.emptyAction);
        syncStream.observeWith(disposableSync);
        compositeDisposable.add(disposableSync);

    }

    private void onDialogButtonClick(AutofillHandlerListener listener, DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                listener.onDataReady(currentMethodId, "[\"\"]");
                break;
        }
    }

    private void updateProgress(Context context, Boolean isReady) {
        if (isReady) {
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
        autoFillDAO.delete(data);
        dialog.dismiss();
    }

    public void saveForm(String data) {
        autoFillDAO.batchInsert(data, false);
    }

    public void showSuggestionsInDialog(String methodId, String flavor, String query) {
        currentMethodId = methodId;
        currentQuery = query;
        List<AutofillData> autofillData = autoFillDAO.toSuggestions(flavor, null);

        dialog.show(autofillData);
    }

    private void refreshSuggestions(SyncDatabaseHelper.SyncPayload payload) {
        String rawParent = payload.model.getParent();
        List<AutofillData> autofillData = autoFillDAO.toSuggestions(rawParent, null);
        if (autofillData != null && autofillData.size() > 0) {
            dialog.getAdapter().setData(autoFillDAO.toSuggestions(rawParent, null));
        } else {
            dialog.dismiss();
        }
    }

}
