/*
 * Start screen of the contacts flow, offering the tutorial, export and import. Export and import
 * record the chosen type and ask the activity for contact permissions. Once the activity reports
 * the permissions resolved, the fragment logs the matching analytics event and calls
 * model.importContacts with that type. renderData then moves to the selection screen or the
 * after-full-sync screen, depending on the model's flow type and on where the loaded contacts came
 * from.
 */
package cz.obrirel.sbrowser.contactsui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.contactsui.core.BaseFragment;
import cz.obrirel.sbrowser.contactsui.model.ContactDataState;

public class ContactFragment extends BaseFragment implements PermissionResolvedListener {
    private int type;//import =0 ,export =1

    private void askForPermissions(){
        getContactActivity().askForPermissions();
    }

    private ContactActivity getContactActivity() {
        return (ContactActivity)getActivity();
    }

    public static void onHowClicked(ContactFragment fragment, View v) {
        fragment.handleHowClick(v);
    }

    public static void onImportClicked(ContactFragment fragment, View v) {
        fragment.handleImportClick(v);
    }

    public static void onExportClicked(ContactFragment fragment, View v) {
        fragment.handleExportClick(v);
    }

    private void handleHowClick(View v) {
        navigateToTutorial();
    }

    private void handleExportClick(View v) {
        // type must be set before the permission request, because onPermissionResolved reads it
        // later.
        type =ContactActivity.EXPORT;
        askForPermissions();
    }

    private void handleImportClick(View v) {
        type =ContactActivity.IMPORT;
        askForPermissions();
    }

    private void navigateToAfterFullSync() { navigateTo(R.id.action_contactFragment_to_afterFullSyncFragment); }
    private void navigateToSelectionFragment() { navigateTo(R.id.action_contactFragment_to_selectContactFragment); }
    private void navigateToTutorial()  {
        navigateTo(R.id.action_contactFragment_to_tutorialFragment);
    }


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registering here makes this fragment the activity's permission listener, replacing any
		// earlier one.
		super.onActivityCreated(savedInstanceState);
		((ContactActivity)getActivity()).setListener(this);
    }
	@Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact, container, false);

        v.findViewById(R.id.contact_how).setOnClickListener(view -> onHowClicked(this, view));
        v.findViewById(R.id.contact_export).setOnClickListener(view -> onExportClicked(this, view));
        v.findViewById(R.id.contact_import).setOnClickListener(view -> onImportClicked(this, view));

        return v;
    }

    @Override
    public void onPermissionResolved() {
        if(type == ContactActivity.IMPORT){
            Analytics.logContactsEvent(AnalyticsEvent.CONTACTS_IMPORT);
        } else if(type == ContactActivity.EXPORT){
            Analytics.logContactsEvent(AnalyticsEvent.CONTACTS_EXPORT);
        }
        // One call serves both import and export; the type passed in tells them apart. If no
        // button was clicked, type keeps its default 0 and counts as import.
        model.importContacts(type);
    }

	@Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar.setTitle(getResources().getString(R.string.contact_title_contact));
    }

    /**
     * Back from this screen leaves the contacts flow by finishing the activity.
     */
    @Override
    public void pop() {
        getActivity().finish();
    }

    @Override
    public void renderData(ContactDataState state) {
        // In flow type 0, any contacts lead to selection, and none lead to the after-full-sync
        // screen. In flow type 1, the screen follows the data source, SERVER or LOCAL. With no
        // contacts or another source, the fragment hides and resets the progress view and asks the
        // model to load the contacts.
        switch (model.getFlowType()) {
            case 0:
                if (state.contacts != null && !state.contacts.isEmpty()) {
                    navigateToSelectionFragment();
                } else {
                    navigateToAfterFullSync();
                }
                break;

            case 1:
                if(state.contacts != null && state.source == ContactDataState.SERVER) {
                    navigateToAfterFullSync();
                } else if (state.contacts != null && state.source == ContactDataState.LOCAL) {
                    navigateToSelectionFragment();
                } else {
                    progressLay.setVisibility(View.GONE);
                    progress.setProgress(0);
                    model.getContacts();
                }

                break;

            default:
                break;
        }
    }
}
