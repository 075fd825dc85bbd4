package cz.obrirel.sbrowser.synchro;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.common.livedata.DialogLiveData;
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager;
import cz.obrirel.sbrowser.synchro.hal.HalTreeLiveData;
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager;

import unnamed.BaseViewModel;
import unnamed.BaseViewModelFactory;
import unnamed.CallbackObserver;
import unnamed.CompletionTask;
import unnamed.EmptyCallbacks;
import unnamed.ErrorCallback;
import unnamed.FatalErrors;
import unnamed.FinallyObserver;
import unnamed.GlobalErrorHandler;
import unnamed.MutableObservableValue;
import unnamed.ObservableFlag;
import unnamed.PeekingTask;
import unnamed.TaskHandle;
import unnamed.TaskSchedulers;
import unnamed.TaskSource;

public class SynchroSettingsViewModel extends BaseViewModel {

    private final PersistentConfig persistentConfig;
    private final MutableObservableValue showProgress;
    private final SingleLiveData3<DialogLiveData> showDialog;
    private final HalTreeLiveData doesTreeExist;

    public SynchroSettingsViewModel(PersistentConfig persistentConfig) {
        this.persistentConfig = persistentConfig;
        this.showProgress = new MutableObservableValue();
        this.showDialog = new SingleLiveData3<>();
        this.doesTreeExist = new HalTreeLiveData();
    }

    public void checkIfHalTreeExists() {
        doesTreeExist.loadData(showProgress);
    }

    public ObservableFlag doesTreeExist() {
        return doesTreeExist;
    }

    public ObservableFlag observeProgress() {
        return showProgress;
    }

    public ObservableFlag observerDialog() {
        return showDialog;
    }

    public void onAutofillSyncChanged(boolean userIsOptingIn) {
        CompletionTask task = AutofillSyncManager.getInstance().enable(userIsOptingIn)
                .scheduleOn(TaskSchedulers.background);
        TaskSource source = new PeekingTask(task,
                disposable -> setAutofillProgressVisible(disposable),
                EmptyCallbacks.emptyConsumer,
                EmptyCallbacks.emptyAction);
        CallbackObserver observer = new CallbackObserver(0, new ErrorCallback(14),
                SynchroSettingsViewModel::onAutofillSyncNoop);
        // Subscribes; unexpected failures go to the global error handler
        try {
            source.subscribe(new FinallyObserver(observer, () -> setAutofillProgressHidden(), 0));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            FatalErrors.rethrowIfFatal(e);
            GlobalErrorHandler.onError(e);
            NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            wrapped.initCause(e);
            throw wrapped;
        }
    }

    public void onHandoffSyncChanged(boolean userIsOptingIn) {
        CompletionTask task = HandoffSyncManager.getInstance().enable(userIsOptingIn)
                .scheduleOn(TaskSchedulers.background);
        TaskSource source = new PeekingTask(task,
                disposable -> setHandoffProgressVisible(disposable),
                EmptyCallbacks.emptyConsumer,
                EmptyCallbacks.emptyAction);
        CallbackObserver observer = new CallbackObserver(0, new ErrorCallback(14),
                SynchroSettingsViewModel::onHandoffSyncNoop);
        // Subscribes; unexpected failures go to the global error handler
        try {
            source.subscribe(new FinallyObserver(observer, () -> setHandoffProgressHidden(), 0));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            FatalErrors.rethrowIfFatal(e);
            GlobalErrorHandler.onError(e);
            NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            wrapped.initCause(e);
            throw wrapped;
        }
    }

    public void onHistorySyncChanged(boolean userIsOptingIn) {
        CompletionTask task = HistorySyncManager.getInstance().enable(userIsOptingIn)
                .scheduleOn(TaskSchedulers.background);
        TaskSource source = new PeekingTask(task,
                disposable -> setHistoryProgressVisible(disposable),
                EmptyCallbacks.emptyConsumer,
                EmptyCallbacks.emptyAction);
        CallbackObserver observer = new CallbackObserver(0, new ErrorCallback(14),
                SynchroSettingsViewModel::onHistorySyncNoop);
        // Subscribes; unexpected failures go to the global error handler
        try {
            source.subscribe(new FinallyObserver(observer, () -> setHistoryProgressHidden(), 0));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            FatalErrors.rethrowIfFatal(e);
            GlobalErrorHandler.onError(e);
            NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            wrapped.initCause(e);
            throw wrapped;
        }
    }

    private void setAutofillProgressVisible(TaskHandle disposable) {
        showProgress.postValue(true);
    }

    private void setAutofillProgressHidden() {
        showProgress.postValue(false);
    }

    private static void onAutofillSyncNoop() {

    }

    private void setHandoffProgressVisible(TaskHandle disposable) {
        showProgress.postValue(true);
    }

    private void setHandoffProgressHidden() {
        showProgress.postValue(false);
    }

    private static void onHandoffSyncNoop() {

    }

    private void setHistoryProgressVisible(TaskHandle disposable) {
        showProgress.postValue(true);
    }

    private void setHistoryProgressHidden() {
        showProgress.postValue(false);
    }

    private static void onHistorySyncNoop() {

    }

    public static class Factory extends BaseViewModelFactory {

        private final PersistentConfig persistentConfig;

        public Factory() {
            persistentConfig = PersistentConfig.getInstance(Application.getAppContext());
        }

        @Override
        public <T extends BaseViewModel> T create(Class<T> modelClass) {
            return (T) new SynchroSettingsViewModel(persistentConfig);
        }
    }

}
