/*
 * Screen shown after a full sync. When the activity is created it asks the shared model to reload,
 * and renderData picks an outcome by the model's flow type: go on to the selection screen, list
 * the last backup, or show the empty view. The backup button does not fetch anything directly. It
 * opens a warning dialog that cannot be cancelled, and only the dialog's positive answer calls
 * model.getContacts through onPositive. The layout fields are assigned in onCreateView, which must
 * run before any renderData call.
 */
package cz.obrirel.sbrowser.contactsui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.contactsui.core.BaseFragment;
import cz.obrirel.sbrowser.contactsui.model.ContactDataState;
import cz.obrirel.sbrowser.contactsui.selection.ContactAdapter;
import cz.obrirel.sbrowser.contactsui.utils.ContactUtils;
import cz.obrirel.sbrowser.view.dialog.UniversalDialogFragment;
import cz.obrirel.sbrowser.view.dialog.listener.IDialogActionCallbackListener;

import java.util.ArrayList;

public class AfterFullSyncFragment extends BaseFragment implements IDialogActionCallbackListener {

    private LinearLayout layNoContacts;
    private LinearLayout layLastBackup;
    private TextView header;

    private ContactAdapter adapter;

    private void backupClicked(View view) {
        showDialog();
    }

    /**
     * Retry passes 0 to importContacts.
     */
    private void retryClicked(View view) {
        model.importContacts(0);
    }

    private void howClicked(View view) {
        navigateToTutorial();
    }

    private void navigateToSelectionFragment() {
        navigateTo(R.id.action_afterFullSyncFragment_to_selectContactFragment);
    }

    private void navigateToTutorial() {
        navigateTo(R.id.action_afterFullSyncFragment_to_tutorialFragment);
    }

    /**
     * Passes this fragment as the callback listener, so the dialog's buttons arrive in onPositive,
     * onNegative and onNeutral.
     */
    private void showDialog() {
        new UniversalDialogFragment.Builder()
                .setContent(getString(R.string.contacts_dialog_content))
                .setPositiveText(getString(R.string.contacts_dialog_understand))
                .setNegativeText(getString(R.string.contacts_dialog_back))
                .setCancelable(false)
                .show(TAG_BACKUP_WARNING_DIALOG, getParentFragmentManager(), this, BACKUP_WARNING_REQUEST_CODE);
    }

    /**
     * Precondition: state.contacts holds at least one entry, otherwise remove(0) throws
     * IndexOutOfBoundsException.
     */
    private void showLastBackup(ContactDataState state) {
        layLastBackup.setVisibility(View.VISIBLE);
        layNoContacts.setVisibility(View.GONE);
        // The first entry is dropped from a copy, so state.contacts itself keeps it.
        ArrayList data = new ArrayList<>(state.contacts);
        data.remove(0);
        String title = ContactUtils
                .createTitle(getContext(), state.aggregator.contact.rawContactsCount, state.timestamp);

        header.setText(title);
        adapter.setData(data);
    }

    private void showNoContacts() {
        layLastBackup.setVisibility(View.GONE);
        layNoContacts.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Triggers a fresh state, which arrives in renderData.
        model.reload();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_after_sync, container, false);
        layNoContacts = view.findViewById(R.id.lay_contact_no_contacts);
        layLastBackup = view.findViewById(R.id.lay_contact_last_backup);
        header = view.findViewById(R.id.contact_backup_info);

        RecyclerView recycler = view.findViewById(R.id.contact_backup_recycler);
        // No click listener is passed, unlike on the selection screen.
        adapter = new ContactAdapter(null);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.findViewById(R.id.contact_backup).setOnClickListener(v -> backupClicked(v));
        view.findViewById(R.id.contact_retry).setOnClickListener(v -> retryClicked(v));
        view.findViewById(R.id.contact_how).setOnClickListener(v -> howClicked(v));
        return view;
    }

    @Override
    public void renderData(ContactDataState state) {
        int flow = model.getFlowType();

        // Flow 1: local contacts go to selection, any other non-null contacts show the backup, and
        // null shows the empty view. Flow 0, which the selection screen treats as import, goes to
        // selection only for server contacts and otherwise shows the empty view. Any other flow
        // changes nothing.
        switch (flow) {
            case 1:
                if (state.contacts != null && state.source == ContactDataState.LOCAL) {
                    navigateToSelectionFragment();
                    // Returning here skips super.renderData, because the fragment is navigating
                    // away.
                    return;
                }
                if (state.contacts != null) {
                    showLastBackup(state);
                } else {
                    showNoContacts();
                }
                break;
            case 0:
                if (state.contacts != null && state.source == ContactDataState.SERVER) {
                    navigateToSelectionFragment();
                    return;
                }
                showNoContacts();
                break;
            default:
                break;
        }
        super.renderData(state);
    }

    /**
     * The tag and request code are handed to the dialog's show call.
     */
    private static final String TAG_BACKUP_WARNING_DIALOG = "contact_warning_dialog";
    private static final int BACKUP_WARNING_REQUEST_CODE = 1221;

    @Override
    public void onPositive(@NonNull String requestId) {
        // The requestId is not checked, so a positive answer from any dialog reporting to this
        // fragment loads contacts.
        model.getContacts();
    }

    @Override
    public void onNegative(@NonNull String requestId) {
    }

    @Override
    public void onNeutral(@NonNull String requestId) {
    }
}
