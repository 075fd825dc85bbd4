package cz.obrirel.sbrowser.panels.gui.drawer.handoff;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.contentdrawer.ContentDrawerGUI;
import cz.obrirel.sbrowser.mainactivity.viewmodel.MainActivityViewModel;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.view.SmartOnClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Hosts the handoff list inside a content drawer and links it to the shared main-activity view
 * model and the host activity. Opening the drawer runs a relogin check on an io thread, and the
 * result comes back on the main thread. If relogin is needed, the list is emptied and a relogin
 * event is sent; otherwise the view is marked open. Data pushed through setHandOffData is shown
 * only while the view exists and the drawer is open. Taps in the view are passed to the activity
 * through HandoffFragmentListener, which onAttach requires the context to implement.
 */
public class HandoffFragment extends Fragment implements ContentDrawerGUI, HandoffView.HandoffViewListener {

    /**
     * Set in onCreateView; setHandOffData checks it so that data arriving before inflation never
     * reaches a null handoffView.
     */
    boolean isViewCreated;
    /**
     * Follows onDrawerOpened and onDrawerClosed; data pushed while the drawer is closed is
     * dropped, not queued.
     */
    boolean isDrawerOpened = false;
    private View rootView;

    HandoffView handoffView;

    /**
     * Host activity, assigned in onAttach; every navigation and background-open callback is
     * forwarded to it.
     */
    private HandoffFragmentListener handoffFragmentListener = null;

    MainActivityViewModel mainActivityViewModel;

    /**
     * Holds the relogin-check subscriptions so onDestroyView can cancel a pending result before
     * the view is torn down.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static HandoffFragment newInstance() {
        return new HandoffFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.handoff_fragment, container, false);

        handoffView = rootView.findViewById(R.id.handoff_view);

        // The context is cast to MainActivity, so this fragment must be hosted by that activity;
        // the view model is scoped to the activity and shared with it.
        mainActivityViewModel = ViewModelProviders.of((MainActivity) getContext()).get(MainActivityViewModel.class);

        isViewCreated = true;
        handoffView.setListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that a late relogin result cannot update views that are being
        // destroyed.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time if the host does not implement the listener, rather than on the
            // first tap.
            handoffFragmentListener = (HandoffFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement HandoffFragmentListener");
        }
    }

    @Override
    public View getDrawerContentView() {
        return rootView;
    }

    @Override
    public void onDrawerOpened() {
        isDrawerOpened = true;
        refreshHandOffIfNecessary();
    }

    @Override
    public void onDrawerClosed() {
        isDrawerOpened = false;
        // Closing resets the open state; reopening sets it again only after the relogin check
        // reports no relogin.
        handoffView.setHandoffOpenState(false);
    }

    @Override
    public void onHandoffSwipeRefreshed() {
        // Pull-to-refresh does not change the view here; it only asks the shared view model to
        // force a handoff sync.
        mainActivityViewModel.forceHandoffSync();
    }

    @Override
    public void onHandoffChildClicked(String location, boolean isOpenInNewPanel) {
        handoffFragmentListener.onHandoffNavigate(location,isOpenInNewPanel);
    }

    @Override
    public void openHandoffPanelsInBackground(ArrayList<String> urls) {
        handoffFragmentListener.openHandoffPanelsInBackground(urls);
    }

    @Override
    public void openHandoffUrlInNewPanelBackground(String url) {
        handoffFragmentListener.openHandoffUrlInNewPanelBackground(url);
    }

    public void setHandOffData(HandoffData data) {
        // Both flags must be true; for example, a created view with a closed drawer discards the
        // data and keeps its old content.
        if (isViewCreated & isDrawerOpened) {
            handoffView.updateView(data);
        }
    }

    private void refreshHandOffIfNecessary() {
        // With no lite account there is nothing to check, so opening leaves the view state
        // unchanged.
        if (SynchroAccount.getLiteInstance() == null) return;
        disposables.add(SynchroAccount.getLiteInstance()
                .checkIfNeedsRelogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(needsRelogin -> {
                    // Relogin needed: the list is cleared to empty data and a relogin event is
                    // sent instead of opening the handoff state.
                    if (needsRelogin) {
                        handoffView.updateView(HandoffData.createEmpty());
                        Application.sendIccReloginEvent(null, true);
                    } else {
                        handoffView.setHandoffOpenState(true);
                    }
                }));
    }

    /**
     * These drawer callbacks are left empty and getContentTag returns null; the close-click
     * listener passed here is ignored.
     */
    @Override
    public void setOnDrawerCloseClickListener(SmartOnClickListener listener) {

    }

    @Override
    public void onDrawerPreOpen() {

    }

    @Override
    public void onDrawerPreClose() {

    }

    @Override
    public String getContentTag() {
        return null;
    }

    @Override
    public void onLoginAndSynchronize() {

    }

    /**
     * Callbacks the host activity must provide; onHandoffBackClicked is not called from this
     * fragment.
     */
    public interface HandoffFragmentListener {

        void onHandoffNavigate(String url, boolean isOpenInNewPanel);

        void openHandoffPanelsInBackground(ArrayList<String> urls);

        void openHandoffUrlInNewPanelBackground(String url);

        void onHandoffBackClicked();
    }

}
