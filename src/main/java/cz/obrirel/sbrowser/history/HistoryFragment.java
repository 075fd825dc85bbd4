/*
 * Shows browsing history inside a content drawer and turns row taps into navigation requests. The
 * list is refilled from HistoryLoader.loadLastWeek when the drawer is about to open and emptied
 * when it closes, and checkEmptyList switches between the list and the empty layout after each
 * change. Taps and the per-row menu pass URLs to the HistoryListener. A single delete goes through
 * History.delete and the adapter, while a bulk delete runs ClearHistoryTask and then reloads the
 * list. isResumed and dialogToClose let a progress dialog that finishes while the fragment is
 * paused be dismissed on the next onResume.
 */
package cz.obrirel.sbrowser.history;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.app.Dialog;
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
import cz.obrirel.sbrowser.model.History;
import cz.obrirel.sbrowser.specialcontent.speednavigation.SpeedNavigation;
import cz.obrirel.sbrowser.view.SmartOnClickListener;

public class HistoryFragment extends Fragment implements AdapterView.OnItemClickListener, HistoryAdapter.ItemMenuListener, ContentDrawerGUI {

	public static final String TAG = HistoryFragment.class.getName();

	public static HistoryFragment newInstance() {
		HistoryFragment fragment = new HistoryFragment();
		return fragment;
	}

	/**
	 * Set in onAttach and set to null in onDetach.
	 */
	private Context context;
	private View rootView;

	private TextView titleView;
	private ImageButton upBtn, deleteBtn;
	private ListView listView;
	private ViewGroup emptyLayout;

	private HistoryAdapter listAdapter;

    /**
     * True only between onResume and onPause; the bulk-delete task reads it to decide whether to
     * dismiss its dialog now or leave it for onResume.
     */
    private boolean isResumed = false;
    /**
     * Holds the progress dialog of a delete task that finished while the fragment was paused.
     */
    private Dialog dialogToClose = null;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.history_fragment, container, false);

		View actionBar = rootView.findViewById(R.id.actionbar);
		titleView = (TextView) actionBar.findViewById(R.id.title);
		upBtn = (ImageButton) actionBar.findViewById(R.id.up_btn);
		deleteBtn = (ImageButton) actionBar.findViewById(R.id.delete_btn);

		listView = (ListView) rootView.findViewById(R.id.list);
		emptyLayout = (ViewGroup) rootView.findViewById(R.id.empty_layout);
		TextView emptyTitle = (TextView) emptyLayout.findViewById(R.id.empty_title);
		TextView emptyMsg = (TextView) emptyLayout.findViewById(R.id.empty_msg);

		emptyMsg.setText(R.string.history_empty_msg);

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

		// The adapter is created here, after onCreateView has found listView; the drawer callbacks
		// and checkEmptyList use listAdapter and assume this has run.
		listAdapter = new HistoryAdapter(context, this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		// The adapter starts empty, so the empty layout shows until the drawer loads data.
		checkEmptyList();

		deleteBtn.setOnClickListener(new SmartOnClickListener() {
			@Override
			public void onSmartClick(View v) {
				// The count includes day header rows, so any loaded list offers the bulk-delete
				// options.
				if (listAdapter.getCount() > 0) {
					deleteAllPrompt();
				} else {
					Toast.makeText(context, R.string.history_nothing_to_delete_msg, Toast.LENGTH_SHORT).show();
				}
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
        isResumed = true;

        // close the dialog with delayed msg
        if (dialogToClose != null && dialogToClose.isShowing()) {
            // Cleared after dismissing so a later onResume does not act on the same dialog again.
            dialogToClose.dismiss();
            dialogToClose = null;
        }
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
        isResumed = false;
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
		context = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		History history = (History) listView.getItemAtPosition(pos);
		// Day header rows ignore taps; item rows navigate in the current panel, not anonymously.
		if (!(history instanceof HistoryWrapper)) {
			returnHistoryItem(history, false, false);
		}
	}

	@Override
	public void onItemMenuClick(int pos) {
		// pos comes from the menu button's tag, so it is resolved through the ListView in the same
		// way as a normal tap.
		History history = (History) listView.getItemAtPosition(pos);
		showMenu(history);
	}

	@Override
	public String getContentTag() {
		return TAG;
	}

	public interface HistoryListener {
		void onHistoryNavigate(String url, boolean inNewPanel, boolean isAnonymous);
	}

	private HistoryListener historyListener = null;

	public void setHistoryListener(HistoryListener filtersListener) {
		this.historyListener = filtersListener;
	}

	private void returnHistoryItem(History history, boolean inNewPanel, boolean isAnonymous) {
		if (historyListener != null) {
			// Only the URL is passed on; with no listener set, taps and menu choices do nothing.
			historyListener.onHistoryNavigate(history.url, inNewPanel, isAnonymous);
		}
	}

	private void checkEmptyList() {
		// Header rows count as well, so the list is shown whenever the adapter holds any row.
		if (listAdapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	private void showMenu(final History history) {
		new MaterialDialog.Builder(context).items(R.array.history_item_options).itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
				// Cases follow the order of R.array.history_item_options; any other index does
				// nothing.
				switch (which) {
				// open in new panel
				case 0:
					openInNewPanel(history, false);
					break;

				// open in new anonymous panel
				case 1:
					openInNewPanel(history, true);
					break;

				// delete single item prompt
				case 2:
					deletePrompt(history);
					break;
				}
			}
		}).cancelable(true).show();
	}

	private void openInNewPanel(History history, boolean isAnonymous) {
		returnHistoryItem(history, true, isAnonymous);
	}

	private void deletePrompt(final History history) {
		new MaterialDialog.Builder(context).content(R.string.history_delete_item_msg).positiveText(R.string.ok)
				.negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						Analytics.logEvent(AnalyticsEvent.EVENT_DELETE_HISTORY_ITEM);

						// The stored record is deleted first, then the adapter removes the row and
						// possibly its day header, and checkEmptyList shows the empty layout if
						// nothing remains.
						history.delete();
						listAdapter.remove(history);
						checkEmptyList();
					}
				}).show();
	}

	private void deleteAllPrompt() {
		// prompt for dates what to delete
		new MaterialDialog.Builder(context).items(R.array.history_delete_options).itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {
                // Option index 0 becomes flag 1, so the order of R.array.history_delete_options
                // must match the cases in delete: flag 1 logs the hour event, 2 the day, 3 two
                // days and 4 all.
                delete(which + 1);
			}
		}).negativeText(R.string.cancel).show();
	}

    // flag values are passed on to ClearBrowsingUtils
	private void delete(final int clearHistoryFlag) {
            AnalyticsEvent event = null;
            // Only flags 1 to 4 pick an event; any other value leaves event null, so nothing is
            // logged or deleted.
            switch (clearHistoryFlag) {
                case 1:
                    event = AnalyticsEvent.EVENT_DELETE_HISTORY_HOUR;
                    break;
                case 2:
                    event = AnalyticsEvent.EVENT_DELETE_HISTORY_DAY;
                    break;
                case 3:
                    event = AnalyticsEvent.EVENT_DELETE_HISTORY_2_DAYS;
                    break;
                case 4:
                    event = AnalyticsEvent.EVENT_DELETE_HISTORY_ALL;
                    break;
            }

            if (event != null) {
                Analytics.logEvent(event);

                // This override does not call super, so on this path the task neither reloads
                // SpeedNavigation nor dismisses the dialog itself; it refreshes this fragment's
                // list and handles the dialog below.
                new ClearHistoryTask(context, clearHistoryFlag) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Reloads from storage instead of patching the adapter, since a time-range
                        // delete can remove many rows and headers at once.
                        listAdapter.setData(HistoryLoader.loadLastWeek(context));
                        checkEmptyList();

                        // close msg dialog - if the fragment is visible (resumed) -> hide it
                        if (dialog != null && dialog.isShowing()) {
                            // While resumed the dialog is closed at once and any earlier deferred
                            // reference is cleared.
                            if (isResumed) {
                                dialogToClose = null;
                                dialog.dismiss();
                            } else {
                                // delay close for onResume()
                                dialogToClose = dialog;
                            }
                        }
                    }
                }.execute();
            }
	}

	@Override
	public View getDrawerContentView() {
		return rootView;
	}

	@Override
	public void onDrawerPreOpen() {
		// History is loaded only as the drawer opens and released on close, so the adapter holds
		// no rows while hidden.
		listAdapter.setData(HistoryLoader.loadLastWeek(context));
		checkEmptyList();

		if (listAdapter.getCount() > 0) {
			// Scrolls back to the first row, offset by the list's top padding.
			listView.setSelectionFromTop(0, listView.getPaddingTop());
		}
	}

	@Override
	public void onDrawerOpened() {
	}

	@Override
	public void onDrawerPreClose() {
	}

	@Override
	public void onDrawerClosed() {
		// setData turns null into an empty list.
		listAdapter.setData(null);
		checkEmptyList();

        // reset speedNavigation
        SpeedNavigation.getInstance(context).reload();
	}

	@Override
	public void setOnDrawerCloseClickListener(SmartOnClickListener listener) {
		// Clicks on the action-bar up button are sent to the listener supplied by the drawer.
		upBtn.setOnClickListener(listener);
	}
}
