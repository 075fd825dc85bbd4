/*
 * Selection screen for contact accounts. An adapter lists ContactAccountWrapper rows with this
 * fragment as click listener, and clicks go to model.select. Each renderData either sends the user
 * to the finish screen, or refreshes the list, the Done button's enabled state and the import or
 * export texts and background for the model's flow type. Done calls model.finish. The finish
 * screen is reached only through renderData, which passes the flow type as FinishFragment's
 * argument. onLoad adds a progress title on top of the base loading handling.
 */
package cz.obrirel.sbrowser.contactsui.views;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.contactsui.core.BaseFragment;
import cz.obrirel.sbrowser.contactsui.model.ContactAccountWrapper;
import cz.obrirel.sbrowser.contactsui.model.ContactDataState;
import cz.obrirel.sbrowser.contactsui.model.ContactLoadingState;
import cz.obrirel.sbrowser.contactsui.selection.ContactAdapter;
import cz.obrirel.sbrowser.contactsui.utils.ContactUtils;

import androidx.core.os.BundleKt;

import kotlin.Pair;

public class SelectContactFragment extends BaseFragment implements
        ContactAdapter.OnItemClickListener {

    private TextView header;
    private TextView progressTitle;
    private Button done;
    private ImageView bcg;
    /**
     * Index 0 is the export background (flow 1) and index 1 the import background (flow 0). Both
     * are loaded in onCreateView.
     */
    private Drawable[] bcgImages;

    private ContactAdapter adapter;

    private void doneClicked(View view) {
        model.finish();
    }

    /**
     * Logs an analytics event only for types 0 and 1; any other type navigates without logging.
     */
    private void navigateToFinishFragment(int type) {
        if (type == 0) {
            Analytics.logContactsEvent(AnalyticsEvent.CONTACTS_IMPORT_FINISHED);
        }
        else if (type == 1) {
            Analytics.logContactsEvent(AnalyticsEvent.CONTACTS_EXPORT_FINISHED);
        }

        // FinishFragment reads this type under ARG to choose its texts.
        Bundle args = BundleKt.bundleOf(new Pair<>(FinishFragment.ARG, type));
        NavController controller = NavHostFragment.findNavController(this);
        controller.navigate(R.id.action_selectContactFragment_to_finishFragment, args);
    }

    private void setEnabled(boolean enable) {
        // Only the enabled flag depends on enable; the background is set to primary_1 either way.
        if (!enable) {
            done.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary_1));
        } else {
            done.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary_1));
        }
        done.setEnabled(enable);
    }

    private void showContacts(ContactDataState state) {
        // Done is enabled whenever getSelectedSources returns any non-null value.
        setEnabled(ContactDataState.getSelectedSources(state) != null);
        adapter.setData(state.contacts);
    }

    private void showExport() {
        done.setText(getResources().getString(R.string.contact_export));
        header.setText(getResources().getString(R.string.contacts_transfer_select_title));

        // findViewById returns null if the layout lacks the image, so the background is set only
        // when the view exists.
        if (bcg != null) {
            bcg.setImageDrawable(bcgImages[0]);
        }
    }

    private void showImport(ContactDataState state) {
        done.setText(getResources().getString(R.string.contact_import));
        String title = ContactUtils
                .createTitle(getContext(), state.aggregator.contact.rawContactsCount, state.timestamp);

        header.setText(title);

        if (bcg != null) {
            bcg.setImageDrawable(bcgImages[1]);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        model.reload();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_select, container, false);

        progressTitle = view.findViewById(R.id.progress_title);

        RecyclerView recycler = view.findViewById(R.id.contact_select_recycler);
        // Passing this routes row clicks to onItemClicked.
        adapter = new ContactAdapter(this);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        done = view.findViewById(R.id.contact_select_done);
        done.setOnClickListener(button -> doneClicked(button));

        bcg = view.findViewById(R.id.contact_select_img);

        header = view.findViewById(R.id.contact_backup_info);

        bcgImages =
                new Drawable[]{ContextCompat.getDrawable(getContext(), R.drawable.contacts_select),
                        ContextCompat.getDrawable(getContext(), R.drawable.contacts_from)};

        return view;
    }

    @Override
    public void renderData(ContactDataState state) {
        int flow = model.getFlowType();

        // Null contacts together with source -1 ends the flow. The method returns before
        // super.renderData because the fragment is leaving.
        if (state.contacts == null && state.source == -1) {
            navigateToFinishFragment(flow);
            return;
        }

        showContacts(state);

        // Flow 0 shows the import header built from the backup's count and timestamp. Flow 1 shows
        // the export texts. Any other flow only refreshes the list.
        switch (flow) {
            case 0:
                showImport(state);
                break;
            case 1:
                showExport();

        }

        super.renderData(state);
    }

    @Override
    public void onItemClicked(@NonNull ContactAccountWrapper model, int itemType) {
        // this.model is the fragment's view model; the parameter shadows its name.
        this.model.select(model, itemType);
    }

    @Override
    public void onLoad(ContactLoadingState state) {
        super.onLoad(state);

        // Without the base class's progress layout there is nothing to update.
        if (progressLay == null) {
            return;
        }

        // -1 means no title, so the previous title text stays.
        if (state.progressTitleResourceId != -1) {
            progressTitle.setText(getResources().getString(state.progressTitleResourceId));
        }
    }
}
