/*
 * Shows the closed panels inside a content drawer and lets the user reopen one or delete them all.
 * Views are found in onCreateView and the adapter is built in onActivityCreated, so the drawer
 * callbacks, which use the adapter, must come after that. Each drawer open reloads the list from
 * ClosedPanelManager and each close empties it; after every change checkEmptyList switches between
 * the list and the empty layout. A tapped panel goes to the ClosedPanelsListener set by the host,
 * and the delete button asks for confirmation before clearing both the store and the list.
 */
package cz.obrirel.sbrowser.panels.gui.closed;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.contentdrawer.ContentDrawerGUI;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.model.ClosedPanel;
import cz.obrirel.sbrowser.panels.core.ClosedPanelManager;
import cz.obrirel.sbrowser.view.BrowserDialog;
import cz.obrirel.sbrowser.view.SmartOnClickListener;

/**
 * Closed panels fragment.
 */
public class ClosedPanelsFragment extends Fragment implements AdapterView.OnItemClickListener, ContentDrawerGUI {
    public static final String TAG = ClosedPanelsFragment.class.getName();

    /**
     * Set by the host through setClosedPanelsListener; while it is null, a tap only logs a
     * non-fatal exception.
     */
    private ClosedPanelsListener closedPanelsListener = null;
    private View rootView;
    private Context context;
    private TextView titleView;
    private ImageButton upBtn;
    private ImageButton deleteBtn;
    private ListView listView;
    private ClosedPanelsAdapter listAdapter;
    private ViewGroup emptyLayout;

    public static ClosedPanelsFragment newInstance() {
        ClosedPanelsFragment fragment = new ClosedPanelsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for typefaces, the adapter, the toast and the dialog; onDetach sets it back to
        // null.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the view is returned to the framework and also
        // handed to the drawer through getDrawerContentView.
        rootView = inflater.inflate(R.layout.closed_panels_fragment, container, false);

        // find views
        View actionBar = rootView.findViewById(R.id.actionbar);
        titleView = (TextView) actionBar.findViewById(R.id.title);
        upBtn = (ImageButton) actionBar.findViewById(R.id.up_btn);
        deleteBtn = (ImageButton) actionBar.findViewById(R.id.delete_btn);
        listView = (ListView) rootView.findViewById(R.id.list);
        emptyLayout = (ViewGroup) rootView.findViewById(R.id.empty_layout);
        TextView emptyTitle = (TextView) emptyLayout.findViewById(R.id.empty_title);
        TextView emptyMsg = (TextView) emptyLayout.findViewById(R.id.empty_msg);
        emptyMsg.setText(R.string.closed_panels_empty_layout_msg);

        // typefaces
        Typeface fontRegular = TypefaceHelper.get(context, "Roboto-Regular");
        Typeface fontMedium = TypefaceHelper.get(context, "Roboto-Medium");
        titleView.setTypeface(fontMedium);
        emptyTitle.setTypeface(fontRegular);
        emptyMsg.setTypeface(fontRegular);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // create adapter
        listAdapter = new ClosedPanelsAdapter(context);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        // The new adapter is empty, so the empty layout shows until the drawer first opens.
        checkEmptyList();

        // delete-all-history button
        deleteBtn.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                // With rows present a confirmation dialog opens; with none, only a toast appears.
                if (listAdapter.getCount() > 0)
                    deleteAll();
                else
                    Toast.makeText(context, R.string.closed_panels_empty_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the reference taken in onAttach.
        context = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
        // getItemAtPosition returns the adapter's getItem value, the ClosedPanel for that row.
        ClosedPanel panel = (ClosedPanel) listView.getItemAtPosition(pos);

        returnHistoryItem(panel);
    }

    @Override
    public String getContentTag() {
        return TAG;
    }

    public void setClosedPanelsListener(ClosedPanelsListener listener) {
        closedPanelsListener = listener;
    }

    /**
     * The exception is built only to be logged, never thrown, so a tap with no listener does
     * nothing visible.
     */
    private void returnHistoryItem(ClosedPanel panel) {
        if (closedPanelsListener != null)
            closedPanelsListener.onClosedPanelsRevive(panel);
        else {
            Exception e = new UnsupportedOperationException("ClosedPanelsListener cannot be null.");
            Analytics.logNonFatalException(e);
        }
    }

    /**
     * setData leaves visibility alone, so this has to run after each data change.
     */
    private void checkEmptyList() {
        if (listAdapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is deleted unless the positive button is pressed; then the stored panels are deleted
     * first, the adapter is emptied and the empty layout shown.
     */
    private void deleteAll() {
        new BrowserDialog.Builder(context)
                .content(R.string.closed_panels_delete_all_msg)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Analytics.logEvent(AnalyticsEvent.EVENT_CLOSED_PANELS_DELETE);
                        ClosedPanelManager.deleteAll();
                        listAdapter.setData(null);
                        checkEmptyList();
                    }
                })
                .show();
    }

    // ------------------------------ ContentDrawer callbacks ------------------------------

    @Override
    public View getDrawerContentView() {
        // Null until onCreateView has run.
        return rootView;
    }

    @Override
    public void onDrawerPreOpen() {
        // show all closed panels
        listAdapter.setData(ClosedPanelManager.getClosedPanels());
        checkEmptyList();

        // ensure scrolled list to top
        if (listAdapter.getCount() > 0)
            listView.setSelectionFromTop(0, listView.getPaddingTop());
    }

    @Override
    public void onDrawerOpened() {
        // do nothing
    }

    @Override
    public void onDrawerPreClose() {
        // do nothing
    }

    @Override
    public void onDrawerClosed() {
        // clear list data
        listAdapter.setData(null);
        checkEmptyList();
    }

    @Override
    public void setOnDrawerCloseClickListener(SmartOnClickListener listener) {
        // The up button closes the drawer through the listener the drawer supplies.
        upBtn.setOnClickListener(listener);
    }

    /**
     * Implemented by the host to reopen the chosen panel.
     */
    public interface ClosedPanelsListener {
        void onClosedPanelsRevive(ClosedPanel panel);
    }
}
