/*
 * Backs a screen that lists two-factor accounts. It loads accounts on creation and again whenever
 * the account table reports a change. Each load refreshes every account's device list from the
 * server, marks accounts that need a new login and sorts them, then publishes the list through
 * LiveData together with a progress flag and dialog events. Removal needs setTfaAccountToBeRemoved
 * first; removeAccount then checks the account is removable, unpairs the device under a signing
 * challenge, unregisters push and deletes the local record. Every background chain is kept in one
 * CompositeDisposable that onCleared disposes, along with removing the database observer.
 */
package cz.obrirel.sbrowser.tfa.accountList;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.common.livedata.CustomEmptyDialogLiveData;
import cz.obrirel.sbrowser.common.livedata.DialogLiveData;
import cz.obrirel.sbrowser.common.livedata.OkDialogLiveData;
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3;
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer;
import cz.obrirel.sbrowser.common.network.LoginApiInteractor;
import cz.obrirel.sbrowser.common.network.response.BaseResponse;
import cz.obrirel.sbrowser.common.network.response.GetDevicesResponse;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.TfaAccount;
import cz.obrirel.sbrowser.push.tfa.TfaPushRegistrationWorker;
import cz.obrirel.sbrowser.tfa.core.SigningChallengeSerializator;
import cz.obrirel.sbrowser.tfa.core.TfaUtils;
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager;
import cz.obrirel.sbrowser.tfa.core.exception.NetworkErrorException;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;


public class TfaAccountsViewModel extends ViewModel {

    public static final String TAG_CANNOT_UNPAIR_DEVICE = "cannot_unpair_device";

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept in a field so that onCleared can remove the exact instance that was registered.
     */
    private final Observer<Pair> tfaDbChangeObserver = changeEvent -> reloadOnChangeEvent(changeEvent);
    /**
     * Receives dialog requests posted by the removal results.
     */
    private final SingleLiveData3<DialogLiveData> showDialog;
    private TfaAccount accountToBeRemoved = null;
    private final MutableLiveData<List> accounts = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showProgress = new MutableLiveData<>();

    public TfaAccountsViewModel() {
        showProgress.setValue(false);
        showDialog = new SingleLiveData3<>();
        loadAccounts();
        // observeForever is not tied to any lifecycle, so this registration lasts until onCleared
        // removes it.
        BaseDatabase.getInstance().tfaAccountDAO().getChangeEvent().observeForever(tfaDbChangeObserver);
    }

    public void loadAccounts() {
        TfaAccountManager tfaAccountManager = new TfaAccountManager();

        // Progress is shown on the main thread, then loading, the server device refresh and
        // relogin marking run on the io scheduler. The result returns to the main thread, where
        // doFinally hides progress whether the load succeeded or failed.
        Disposable observer = Single.just(Boolean.TRUE)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::setLoadProgressVisible)
                .observeOn(Schedulers.io())
                .map(started -> loadAllAccounts(tfaAccountManager, started))
                .map(tfaAccounts -> updateDeviceCount(tfaAccountManager, tfaAccounts))
                .map(userIds -> identifyReloginAccounts(tfaAccountManager, userIds))
                .doOnSuccess(tfaAccounts -> sortTfaAccounts((List<TfaAccount>) tfaAccounts))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::setProgressHidden)
                .subscribe(this::onAccountsLoaded, TfaAccountsViewModel::handleAccountLoadError);
        // Registered in disposables, which onCleared disposes.
        disposables.add(observer);
    }

    /**
     * The seed Boolean is ignored; it only lets this step join the chain.
     */
    private static List loadAllAccounts(TfaAccountManager tfaAccountManager, Boolean accountsLoaded) {
        return tfaAccountManager.loadAllTfaAccounts();
    }

    private Set updateDeviceCount(TfaAccountManager tfaAccountManager, List tfaAccounts) {
        return updateTfaDeviceCount(tfaAccountManager, tfaAccounts);
    }

    private List identifyReloginAccounts(TfaAccountManager tfaAccountManager, Set userIdsThatNeedRelogin) {
        return identifyActiveTfaAccountsThatNeedRelogin(tfaAccountManager, userIdsThatNeedRelogin);
    }

    private void onAccountsLoaded(List tfaAccounts) {
        Timber.i("TfaAccounts loaded.");
        accounts.setValue(tfaAccounts);
    }

    /**
     * On failure accounts keeps its previous value and only the progress flag is reset.
     */
    private static void handleAccountLoadError(Throwable error) {
        // Errors while loading are ignored.
    }

    private void setLoadProgressVisible(Boolean started) {
        showProgress.setValue(true);
    }

    private void setProgressHidden() {
        showProgress.setValue(false);
    }

    public LiveData<List> observeAccounts() {
        return accounts;
    }

    public LiveData<DialogLiveData> observeDialog() {
        return showDialog;
    }

    public LiveData<Boolean> observeProgress() {
        return showProgress;
    }

    private void reloadOnChangeEvent(Pair changeEvent) {
        loadAccounts();
    }

    @Override
    public void onCleared() {
        disposables.dispose();
        BaseDatabase.getInstance().tfaAccountDAO().getChangeEvent().removeObserver(tfaDbChangeObserver);
    }

    /**
     * Sorts list of tfa accounts, so that application account is on the first place
     * and other accounts are ordered by their user id compared as text.
     */
    private void sortTfaAccounts(List<TfaAccount> accounts) {
        accounts.sort(TfaAccountsViewModel::compareTfaAccounts);
    }

    /**
     * Ids are compared as strings, so user ids 9 and 10 order as "10" before "9", because '1'
     * sorts before '9'.
     */
    private static int compareTfaAccounts(TfaAccount acc1, TfaAccount acc2) {
        if (UserProvider.getUserProvider(Application.getAppContext()).isApplicationAccount(acc1.getUserId())) {
            return -1;
        }
        if (UserProvider.getUserProvider(Application.getAppContext()).isApplicationAccount(acc2.getUserId())) {
            return 1;
        }
        return String.valueOf(acc1.getUserId()).compareTo(String.valueOf(acc2.getUserId()));
    }

    /**
     * The response is ignored; the preceding step has already thrown for unsuccessful responses.
     */
    private static Boolean unregisterPush(TfaAccount account, BaseResponse response) {
        return TfaPushRegistrationWorker.unRegisterToPush(account.getDeviceId());
    }

    /**
     * Deletes the local record whether push unregistration returned true or false.
     */
    private void removeAccountFromDatabaseCallback(TfaAccount account, Boolean success) {
        removeAccountFromDatabase(account);
    }

    private void removeAccountFromDatabase(TfaAccount account) {
        TfaAccountManager tfaAccountManager = new TfaAccountManager();
        tfaAccountManager.removeTfaAccount(account.getUserId());
    }

    private void setRemoveProgressVisible(Disposable d) {
        showProgress.setValue(true);
    }

    private void setRemoveProgressHidden() {
        showProgress.setValue(false);
    }

    private void onAccountRemovedCallback(Boolean result) {
        onAccountRemoved();
    }

    private static BaseResponse unpairDeviceNow(LoginApiInteractor loginApiInteractor, TfaAccount account, String privateKeyPassword) {
        return loginApiInteractor.unpairDevice(account.getDeviceId(), privateKeyPassword);
    }

    /**
     * Refreshes the account's devices from the server, then reads the local record. A failed
     * update throws a generic Exception. A missing record or zero devices throws
     * AlreadyRemovedException, and exactly one device throws LastDeviceException. Removal
     * therefore continues only with two or more devices, and each failure maps to a dialog in
     * onAccountRemoveError.
     */
    public static void checkAccountRemovable(TfaAccount account) throws Exception {
        checkAccountRemovableValue(account);
    }

    private static void checkAccountRemovableValue(TfaAccount account) throws Exception {
        TfaAccountManager tfaAccountManager = new TfaAccountManager();

        boolean success = tfaAccountManager.updateTfaAccountDevices(account.getUserId());

        if (!success) {
            throw new Exception("Failed to update devices.");
        }

        TfaAccount updatedAccount = tfaAccountManager.loadTfaAccountByUserId(account.getUserId());
        if (updatedAccount == null || updatedAccount.getDeviceCount() == 0) {
            throw new AlreadyRemovedException();
        }

        if (updatedAccount.getDeviceCount() == 1) {
            throw new LastDeviceException();
        }
    }

    /**
     * Uses postValue, so it works from any thread, including the io thread of the removal chain.
     */
    private void onAccountRemoved() {
        showDialog.postValue(new OkDialogLiveData(R.string.two_fa_account_detail_device_unpaired_successfully,
                -1, R.string.ok));
    }

    /**
     * Precondition: an account must have been set through setTfaAccountToBeRemoved, because it is
     * dereferenced at once. An account that needs relogin is only deleted locally, with no server
     * unpairing or push unregistration.
     */
    public void removeAccount() {
        TfaAccount account = accountToBeRemoved;
        if (account.isNeedRelogin()) {
            removeAccountFromDatabase(account);
            onAccountRemoved();
            return;
        }

        LoginApiInteractor loginApiInteractor = new LoginApiInteractor();
        // After subscribeOn, every step runs on io: check, unpair, reject an unsuccessful
        // response, unregister push, delete locally. Any exception skips the remaining steps and
        // reaches onAccountRemoveError, so the local record stays when unpairing fails.
        // doOnSubscribe runs on the calling thread and uses setValue, so this method must be
        // called on the main thread.
        Disposable observer = Single.just(account)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(TfaAccountsViewModel::checkAccountRemovable)
                .map(removable -> doUnpairWithChallenge(loginApiInteractor, removable))
                .doOnSuccess(response -> { if (!response.isSuccessful()) throw new Exception("Unpair request was not successful."); })
                .map(response -> unregisterPush(account, response))
                .doOnSuccess(result -> removeAccountFromDatabaseCallback(account, result))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::setRemoveProgressVisible)
                .doFinally(this::setRemoveProgressHidden)
                .subscribe(this::onAccountRemovedCallback, this::onAccountRemoveError);
        disposables.add(observer);
    }

    private static BaseResponse doUnpairWithChallenge(LoginApiInteractor loginApiInteractor, TfaAccount account) {
        // SigningChallengeSerializator runs the unpair call keyed by the device id and supplies
        // the private key password to the lambda; the third argument is passed as null.
        return SigningChallengeSerializator.doSynchronizedAction(account.getDeviceId(),
                (privateKeyPassword -> unpairDeviceNow(loginApiInteractor, account, privateKeyPassword)), null);
    }

    /**
     * A last-device error shows the custom dialog tagged TAG_CANNOT_UNPAIR_DEVICE, and an
     * already-removed account is reported like a success. Network errors and all other failures
     * each get their own message.
     */
    private void onAccountRemoveError(Throwable throwable) {
        int message;
        if (throwable instanceof LastDeviceException) {
            showDialog.postValue(new CustomEmptyDialogLiveData(TAG_CANNOT_UNPAIR_DEVICE));
            return;
        } else if (throwable instanceof AlreadyRemovedException) {
            onAccountRemoved();
            return;
        } else if (throwable instanceof NetworkErrorException) {
            message = R.string.two_fa_account_detail_device_unpaired_error_internet;
        } else {
            message = R.string.two_fa_account_detail_device_unpaired_error;
        }
        showDialog.postValue(new OkDialogLiveData(message,
                -1, R.string.ok));
    }

    /**
     * Only accounts from loadAllActiveTfaAccounts are returned. Each flag is overwritten with
     * membership in the set, so a flag set by an earlier load is cleared when the id is absent.
     */
    private List<TfaAccount> identifyActiveTfaAccountsThatNeedRelogin(TfaAccountManager tfaAccountManager, Set<Integer> userIdsThatNeedRelogin) {
        List<TfaAccount> tfaAccounts = tfaAccountManager.loadAllActiveTfaAccounts();
        for (TfaAccount account : tfaAccounts) {
            account.setNeedRelogin(userIdsThatNeedRelogin.contains(account.getUserId()));
        }
        return tfaAccounts;
    }

    /**
     * Queries the server for each account's device ids one at a time. A call that throws or
     * returns unsuccessful leaves that account out of the batch update, and a throw is also
     * checked for a relogin requirement. For example, with accounts 1 and 2 where account 2's call
     * throws a relogin-required error, only account 1's device ids are written and the set {2} is
     * returned.
     */
    private Set<Integer> updateTfaDeviceCount(TfaAccountManager tfaAccountManager, List<TfaAccount> tfaAccounts) {
        List<android.util.Pair<TfaAccount, List<String>>> deviceIdsPerAccount = new ArrayList<>();
        Set<Integer> userIdsThatNeedRelogin = new HashSet<>();

        LoginApiInteractor loginApiInteractor = new LoginApiInteractor();
        for (TfaAccount account : tfaAccounts) {
            SznUser user = TfaUtils.obtainAccountForTfaAccount(Application.getAppContext(), account);

            GetDevicesResponse result = null;
            try {
                result = loginApiInteractor.getAllDevices(user);
            } catch (Exception e) {
                if (ExceptionAnalyzer.isReloginRequired(e)) {
                    userIdsThatNeedRelogin.add(account.getUserId());
                }
                Timber.w(e);
            }

            if (result == null || !result.isSuccessful()) {
                continue;
            }

            List<String> deviceIds = result.getDeviceIds();
            deviceIdsPerAccount.add(new android.util.Pair<>(account, deviceIds));
        }

        tfaAccountManager.updateAllTfaAccounts(deviceIdsPerAccount, true);
        return userIdsThatNeedRelogin;
    }

    /**
     * Thrown when the refreshed record is missing or lists zero devices; the private constructor
     * limits creation to this class.
     */
    public static class AlreadyRemovedException extends Exception {

        private static final long serialVersionUID = 8403270962651274930L;

        private AlreadyRemovedException() {}
    }

    /**
     * Thrown when exactly one device remains, which blocks removal.
     */
    public static class LastDeviceException extends Exception {

        private static final long serialVersionUID = -3946710254955784824L;

        private LastDeviceException() {}
    }

    public TfaAccount getTfaAccountToBeRemoved() {
        return accountToBeRemoved;
    }

    /**
     * Must be called before removeAccount. The value lives in the view model, so it survives
     * configuration changes.
     */
    public void setTfaAccountToBeRemoved(TfaAccount account) {
        this.accountToBeRemoved = account;
    }
}
