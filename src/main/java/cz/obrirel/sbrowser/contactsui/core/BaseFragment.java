/*
 * Base fragment for the contact screens. It turns ContactState updates from an activity-scoped
 * ContactViewModel into UI: a progress overlay, a failure screen, or a return to the caller. The
 * observer is attached in onActivityCreated and removed in onDestroyView. renderState routes each
 * state to hooks such as renderData and onLoad, which subclasses can override. Views are looked up
 * by fixed ids in onViewCreated, so every subclass layout must provide them. Navigation passes the
 * current destination id under the fragmentId argument, so a later pop can return to that caller
 * with slide animations.
 */
package cz.obrirel.sbrowser.contactsui.core;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.contacts.core.helper.LoadingProgress;
import cz.obrirel.sbrowser.contactsui.ContactActivity;
import cz.obrirel.sbrowser.contactsui.ContactViewModel;
import cz.obrirel.sbrowser.contactsui.model.ContactDataState;
import cz.obrirel.sbrowser.contactsui.model.ContactFailureState;
import cz.obrirel.sbrowser.contactsui.model.ContactFinishState;
import cz.obrirel.sbrowser.contactsui.model.ContactLoadingState;
import cz.obrirel.sbrowser.contactsui.model.ContactState;

import androidx.core.os.BundleKt;

import kotlin.Pair;

public class BaseFragment extends Fragment {

    private final static String ARG_KEY_FRAGMENT_ID = "fragmentId";

    protected Observer<ContactState> stateObserver;
    protected LinearLayout progressLay;
    protected ProgressBar progress;
    protected ContactViewModel model;
    protected MaterialToolbar toolbar;
    /**
     * -1 means no caller id was passed, so pop() falls back to a plain back-stack pop.
     */
    protected int callerFragmentId = -1;
    private View mainContainer;
    private TextView progressText;

    @Override

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        model = ViewModelProviders.of(getActivity()).get(ContactViewModel.class);

        stateObserver = this::renderState;
        // With the activity as owner the observer outlives this view, hence the explicit removal
        // in onDestroyView. Registration follows onViewCreated, so the views are already bound
        // when the first state arrives.
        model.observeState().observe(getActivity(), stateObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        model.observeState().removeObserver(stateObserver);
        // Restores the toolbar and the activity's back handling in case the view is torn down
        // while back was disabled during loading.
        enableBack(true);
    }

    /**
     * Default reaction to data: hides the progress overlay and re-enables back navigation.
     */
    public void renderData(ContactDataState data) {
        hideProgress();
        enableBack(true);
    }

    /**
     * A null progress shows an indeterminate bar. Otherwise, if the overlay is GONE, it is the
     * first update: the bar becomes determinate with max totalCount and the text reads 0/total.
     * Later updates only set the count, e.g. loadedCount 3 of 10 shows 3/10. Does nothing before
     * the views are bound.
     */
    public void onLoad(ContactLoadingState state) {
        if (progressLay == null) {
            return;
        }
        if (state.progress == null) {
            // general progress
            showProgress(true, 0);
            return;
        } else if (progressLay.getVisibility() == View.GONE) {
            // length-specific progress
            showProgress(false, state.progress.totalCount);
        } else {
            // update progress view
            LoadingProgress loadingProgress = state.progress;
            updateProgress(loadingProgress.loadedCount, loadingProgress.totalCount);
        }
    }

    /**
     * Logs the message as a non-fatal exception, restores the screen and back navigation, then
     * opens the failure destination.
     */
    public void onFailure(ContactFailureState failure) {
        Analytics.logNonFatalException(new Exception(failure.errorMessage));
        hideProgress();
        enableBack(true);
        navigateToFailureFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainContainer = view.findViewById(R.id.lay_main);
        progressLay = view.findViewById(R.id.lay_contact_progress);
        progress = view.findViewById(R.id.progress);
        progressText = view.findViewById(R.id.progress_text);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_vector_arrow_back);
        toolbar.setNavigationOnClickListener(this::navigateBack);

        // Reset on every view creation so a caller id from an earlier view is not reused.
        callerFragmentId = -1;
        if (getArguments() != null)
            callerFragmentId = getArguments().getInt(ARG_KEY_FRAGMENT_ID, -1);
    }

    /**
     * Without a caller id this is an ordinary back-stack pop. With one, it navigates to the caller
     * using slide animations.
     */
    public void pop() {
        if (callerFragmentId == -1) {
            NavHostFragment.findNavController(this).popBackStack();
        } else {
            popWithCustomAnimation();
        }
    }

    public void enableBack(boolean toEnable) {
        // INVISIBLE keeps the toolbar's space in the layout. The cast requires the host activity
        // to be a ContactActivity.
        int visibility = (toEnable) ? View.VISIBLE : View.INVISIBLE;
        toolbar.setVisibility(visibility);
        ((ContactActivity) getActivity()).setCanGoBack(toEnable);
    }

    /**
     * Stores the current destination id as the new fragment's caller so its pop() can come back
     * here. An IllegalArgumentException from navigate is swallowed and the screen stays as is.
     */
    public void navigateTo(int destination) {
        Bundle bundle = BundleKt.bundleOf(new Pair<>(
                ARG_KEY_FRAGMENT_ID,
                NavHostFragment.findNavController(this).getCurrentDestination().getId()
        ));

        try {
            NavHostFragment.findNavController(this).navigate(destination, bundle);
        } catch (IllegalArgumentException ignore) {
        }
    }

    private void showProgress(boolean indeterminate, int maxProgress) {
        // Blocks back navigation and hides the main content while loading.
        enableBack(false);
        mainContainer.setVisibility(View.GONE);
        progress.setIndeterminate(indeterminate);
        if (!indeterminate) {
            progress.setMax(maxProgress);
            progressText.setText(0 + "/" + maxProgress);
        }
        progressLay.setVisibility(View.VISIBLE);
    }

    private void updateProgress(int loadedCount, int totalCount) {
        progress.setProgress(loadedCount);
        progressText.setText(loadedCount + "/" + totalCount);
    }

    private void hideProgress() {
        if (progressLay == null) {
            return;
        }
        progressLay.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
        // Resets the bar so the next determinate run starts from zero.
        progress.setProgress(0);
    }

    private void navigateBack(View view) {
        // The toolbar back action goes through the view model rather than popping the back stack
        // directly.
        model.pop();
    }

    private void navigateToFailureFragment() {
        NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.failureFragment);
    }

    private void popWithCustomAnimation() {
        NavController navController = NavHostFragment.findNavController(this);
        int currentFragmentId = navController.getCurrentDestination().getId();
        Bundle bundle = new Bundle();
        // The caller screen in turn receives contactFragment as its own caller id.
        bundle.putInt(ARG_KEY_FRAGMENT_ID, R.id.contactFragment);

        // Single-top navigation with pop-up-to the current destination, which is kept, and slide
        // animations for both directions.
        NavOptions navOptions = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(currentFragmentId, false)
                .setEnterAnim(R.anim.sb_slide_out_right)
                .setExitAnim(R.anim.sb_slide_in_left)
                .setPopEnterAnim(R.anim.sb_slide_out_right)
                .setPopExitAnim(R.anim.sb_slide_in_left)
                .build();

        try {
            // An IllegalStateException from navigate is ignored.
            NavHostFragment.findNavController(this).navigate(callerFragmentId, bundle, navOptions);
        } catch (IllegalStateException ignore) {
        }
    }

    private void renderState(ContactState state) {
        if (state instanceof ContactLoadingState) {
            ContactLoadingState loading = (ContactLoadingState) state;
            onLoad(loading);
        } else if (state instanceof ContactFailureState) {
            // flowType 0 logs an import error and 1 an export error; any other value logs no event
            // before the failure is handled.
            int flowType = model.getFlowType();
            if (flowType == 0) {
                Analytics.logContactsEvent(AnalyticsEvent.CONTACTS_IMPORT_ERROR);
            } else if (flowType == 1){
                Analytics.logContactsEvent(AnalyticsEvent.CONTACTS_EXPORT_ERROR);
            }
            onFailure((ContactFailureState) state);
        } else if (state instanceof ContactDataState) {
            ContactDataState data = (ContactDataState) state;
            renderData(data);
        } else if (state instanceof ContactFinishState){
            // A finish state sends the screen back to its caller through pop().
            pop();
        }
    }
}
