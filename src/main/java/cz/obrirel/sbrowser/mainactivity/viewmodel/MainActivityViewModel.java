package cz.obrirel.sbrowser.mainactivity.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.common.livedata.DialogLiveData;
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3;
import cz.obrirel.sbrowser.user.UserProvider;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the progress and dialog state for MainActivity and builds the intents that open a URL in
 * it.
 */
public class MainActivityViewModel extends ViewModel {

    public static final String TFA_RELOGIN_DIALOG_TAG = "tfa_relogin_dialog_tag";
    /**
     * If true, makes activity display progress spinner.
     */
    private final MutableLiveData<Boolean> showProgress = new MutableLiveData<>();

    /**
     * Dialogs which should be presented by the activity.
     */
    private final SingleLiveData3<DialogLiveData> showDialog;
    private final CompositeDisposable compositeDisposable;
    private final UserProvider userProvider;

    public MainActivityViewModel() {
        // Starts with the spinner hidden.
        showProgress.postValue(false);
        showDialog = new SingleLiveData3<>();
        compositeDisposable = new CompositeDisposable();
        userProvider = UserProvider.getUserProvider(Application.getAppContext());
    }

    /**
     * Starts MainActivity class with intent parameters.
     */
    public static void startMainActivity(final Context context, final String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // CLEAR_TOP reuses a running MainActivity in the task and closes activities above it,
        // instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_is_internal_launch", true);
        // The extras differ from startMainActivityToShowGeneratedUrl only here and in the absent
        // user_id.
        intent.putExtra("generate_url", false);
        intent.putExtra("open_in_new_panel", true);
        context.startActivity(intent);
    }

    /**
     * This is a specific case which called after generating URL with some user.
     */
    public static void startMainActivityToShowGeneratedUrl(final Context context, final String url,
                                                              final int userId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_is_internal_launch", true);
        // Unlike startMainActivity, generate_url is true and the user id travels with the URL.
        intent.putExtra("generate_url", true);
        intent.putExtra("user_id", userId);
        intent.putExtra("open_in_new_panel", true);
        context.startActivity(intent);
    }

    /**
     * Use this method to get LiveData about displaying dialog.
     *
     * For further details see Javadoc of {@link MainActivityViewModel#showDialog}.
     *
     * @return LiveData
     */
    public LiveData<DialogLiveData> observeDialog() {
        return showDialog;
    }

    /**
     * Use this method to get LiveData about displaying progress.
     *
     * For further details see Javadoc of {@link MainActivityViewModel#showProgress}.
     *
     * @return LiveData
     */
    public LiveData<Boolean> observeProgress() {
        return showProgress;
    }

    @Override
    public void onCleared() {
        // Ends the subscriptions collected in the bag so they do not outlive the view model.
        compositeDisposable.dispose();
    }

    public static class Factory implements ViewModelProvider.Factory {

        /**
         * Always builds a MainActivityViewModel whatever modelClass is requested. The unchecked
         * cast holds only when T is that class.
         */
        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new MainActivityViewModel();
        }
    }
}
