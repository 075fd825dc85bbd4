/*
 * Holds the state for the sync settings screen: a flag saying whether the tree exists, one shared
 * progress flag, and a single-shot dialog stream. Each of the three opt-in toggles runs the
 * matching sync manager's enable Completable on the io scheduler. Each posts true to the progress
 * flag when subscribed and false when it ends, whether it completes or fails. Errors go only to
 * Timber. Because every toggle and the tree loader write to the same progress LiveData, the most
 * recently posted value is what observers see.
 */
package cz.obrirel.sbrowser.synchro;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.common.livedata.DialogLiveData;
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.autofill.AutofillSyncManager;
import cz.obrirel.sbrowser.synchro.hal.HalTreeLiveData;
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cz.obrirel.sbrowser.logging.Timber;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SynchroSettingsViewModel extends ViewModel {

    private final PersistentConfig persistentConfig;
    private final MutableLiveData<Boolean> showProgress;
    private final SingleLiveData3<DialogLiveData> showDialog;
    /**
     * Stays empty until checkIfHalTreeExists is called, then reports through the LiveData returned
     * by doesTreeExist.
     */
    private final HalTreeLiveData doesTreeExist;

    public SynchroSettingsViewModel(PersistentConfig persistentConfig) {
        this.persistentConfig = persistentConfig;
        this.showProgress = new MutableLiveData<>();
        this.showDialog = new SingleLiveData3<>();
        this.doesTreeExist = new HalTreeLiveData();
    }

    public void checkIfHalTreeExists() {
        // Hands the shared progress LiveData to the tree loader, so its work and the toggle tasks
        // drive one progress indicator.
        doesTreeExist.loadData(showProgress);
    }

    public LiveData<Boolean> doesTreeExist() {
        return doesTreeExist;
    }

    public LiveData<Boolean> observeProgress() {
        return showProgress;
    }

    public LiveData<DialogLiveData> observerDialog() {
        return showDialog;
    }

    public void onAutofillSyncChanged(boolean userIsOptingIn) {
        // subscribeOn moves the enable work off the calling thread; doFinally then runs on an io
        // thread, which is why the progress helpers use postValue and not setValue.
        Completable task = AutofillSyncManager.getInstance().enable(userIsOptingIn)
                .subscribeOn(Schedulers.io());
        task.doOnSubscribe(disposable -> setAutofillProgressVisible(disposable))
                .doFinally(() -> setAutofillProgressHidden())
                .subscribe(SynchroSettingsViewModel::onAutofillSyncNoop, Timber::e);
    }

    public void onHandoffSyncChanged(boolean userIsOptingIn) {
        Completable task = HandoffSyncManager.getInstance().enable(userIsOptingIn)
                .subscribeOn(Schedulers.io());
        task.doOnSubscribe(disposable -> setHandoffProgressVisible(disposable))
                .doFinally(() -> setHandoffProgressHidden())
                .subscribe(SynchroSettingsViewModel::onHandoffSyncNoop, Timber::e);
    }

    public void onHistorySyncChanged(boolean userIsOptingIn) {
        Completable task = HistorySyncManager.getInstance().enable(userIsOptingIn)
                .subscribeOn(Schedulers.io());
        task.doOnSubscribe(disposable -> setHistoryProgressVisible(disposable))
                .doFinally(() -> setHistoryProgressHidden())
                .subscribe(SynchroSettingsViewModel::onHistorySyncNoop, Timber::e);
    }

    /**
     * The Disposable is required by the doOnSubscribe signature and is not used; only the progress
     * flag changes.
     */
    private void setAutofillProgressVisible(Disposable disposable) {
        showProgress.postValue(true);
    }

    private void setAutofillProgressHidden() {
        showProgress.postValue(false);
    }

    /**
     * Completion needs no handling because hiding the progress is done in doFinally for both
     * success and error.
     */
    private static void onAutofillSyncNoop() {

    }

    private void setHandoffProgressVisible(Disposable disposable) {
        showProgress.postValue(true);
    }

    private void setHandoffProgressHidden() {
        showProgress.postValue(false);
    }

    private static void onHandoffSyncNoop() {

    }

    private void setHistoryProgressVisible(Disposable disposable) {
        showProgress.postValue(true);
    }

    private void setHistoryProgressHidden() {
        showProgress.postValue(false);
    }

    private static void onHistorySyncNoop() {

    }

    /**
     * Reads the PersistentConfig singleton once, when the factory is built, and passes it to every
     * view model it creates.
     */
    public static class Factory implements ViewModelProvider.Factory {

        private final PersistentConfig persistentConfig;

        public Factory() {
            persistentConfig = PersistentConfig.getInstance(Application.getAppContext());
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not inspected: every request yields a SynchroSettingsViewModel through
            // an unchecked cast.
            return (T) new SynchroSettingsViewModel(persistentConfig);
        }
    }

}
