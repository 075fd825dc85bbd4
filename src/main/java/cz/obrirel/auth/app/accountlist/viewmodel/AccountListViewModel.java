/*
 * Loads the account list once, when built, on the computation scheduler and publishes it on the
 * main thread through LiveData read by getAccounts; the pending subscription is kept so onCleared
 * can cancel it.
 */
package cz.obrirel.auth.app.accountlist.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.app.accountlist.provider.IAccountListProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AccountListViewModel extends ViewModel implements IAccountListViewModel {
    private final IAccountListProvider mAccountListProvider;
    /**
     * Holds no value until the first load succeeds, so observers see nothing before that.
     */
    private final MutableLiveData<List<SznUser>> mAccounts = new MutableLiveData<>();

    /**
     * Non-null only while the load runs; doFinally clears it on success, error or dispose.
     */
    private Disposable mAccountLoadDisposable;

    public AccountListViewModel(IAccountListProvider accountListProvider) {
        mAccountListProvider = accountListProvider;

        loadAccounts();
    }

    @Override
    public LiveData<List<SznUser>> getAccounts() {
        return mAccounts;
    }

    private void loadAccounts() {
        // Work runs on the computation scheduler, and results return to the main thread because
        // setValue must be called there.
        mAccountLoadDisposable = mAccountListProvider.loadAccounts()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mAccountLoadDisposable = null)
                .subscribe(mAccounts::setValue);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (mAccountLoadDisposable != null) {
            mAccountLoadDisposable.dispose();
        }
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private IAccountListProvider mAccountListProvider;

        public Factory(IAccountListProvider accountListProvider) {
            mAccountListProvider = accountListProvider;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored; every call returns a new AccountListViewModel.
            return (T) new AccountListViewModel(mAccountListProvider);
        }
    }
}
