/*
 * Shows handoff entries as an expandable list of groups with URL children inside a
 * swipe-to-refresh container, and reports user actions to a HandoffViewListener. The host calls
 * setHandoffOpenState(true) to start the refresh spinner, then updateView with fresh data, which
 * rebuilds the adapter, expands every group and stops the spinner; with no data it shows the empty
 * layout instead. Child taps, adapter callbacks and the per-device dialog all forward URLs to the
 * listener, and closeMethod records which path closed the panel until show() clears it.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.handoff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.extentions.ContextExtensionsKt;
import cz.obrirel.sbrowser.panels.gui.drawer.PanelView;
import cz.obrirel.sbrowser.synchro.handoff.HandoffDataWrapper;
import cz.obrirel.sbrowser.view.BlinkInfoView;

import java.util.ArrayList;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class HandoffView extends FrameLayout implements HandoffExpandableListAdapter.HandoffItemsListener, PanelView {
	/**
	 * Set through setListener; every callback here uses it directly, so it must be set before the
	 * user can swipe or tap.
	 */
	HandoffViewListener handoffViewListener;
	Context context;
	public SwipeRefreshLayout swipeRefreshLayout;
	HandoffExpandableListAdapter adapter;
	public HandoffExpandableListView handoffExpandableListView;
	private ViewGroup emptyLayout;
	boolean isHandoffOpen = false;
	/**
	 * Holds "handoff" after a list tap, "handoff-add" after an adapter open request and null after
	 * show(); exposed through getCloseMethod().
	 */
	private String closeMethod;
	BlinkInfoView blinkInfoView;
	
	public HandoffView(Context context) {
		super(context);
		constructor(context);
	}
	
	public HandoffView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		constructor(context);
	}
	
	public HandoffView(Context context, AttributeSet attrs) {
		super(context, attrs);
		constructor(context);
	}
	
	private void constructor(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with attachToRoot true, so the layout's views become children of this
		// FrameLayout and the findViewById calls below can find them.
		inflater.inflate(R.layout.handoff_view, this, true);
		handoffExpandableListView = findViewById(R.id.handoff_expa);
		// ItemDecorator draws dividers between child rows of a group; it is handed to the list
		// view here.
		handoffExpandableListView.setItemDecorator(new ItemDecorator(context));
		emptyLayout = findViewById(R.id.empty_layout_handoff);
		swipeRefreshLayout = findViewById(R.id.handoff_swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(() -> handoffViewListener.onHandoffSwipeRefreshed());
		blinkInfoView = findViewById(R.id.background_panel_added_info);
		blinkInfoView.setText(context.getString(R.string.opened));
		
	}
	
	@Override
	public String getCloseMethod() {
		return closeMethod;
	}
	
	/**
	 * Opening only starts the spinner and leaves list visibility to the next updateView; closing
	 * hides both the list and the empty layout, so neither shows until updateView picks one again.
	 */
	public void setHandoffOpenState(boolean isOpen) {
		isHandoffOpen = isOpen;
		if (isOpen) {
			swipeRefreshLayout.setRefreshing(true);
		} else {
			handoffExpandableListView.setVisibility(GONE);
			emptyLayout.setVisibility(GONE);
		}
	}
	
	public void setListener(HandoffViewListener listener) {
		handoffViewListener = listener;
	}
	
	public void updateView(HandoffData data) {
		if (data.isHandoffAvailable()) {
			if (emptyLayout.getVisibility() == VISIBLE)
				emptyLayout.setVisibility(GONE);
			handoffExpandableListView.setVisibility(VISIBLE);
			
			// A new adapter is built on each update; openDeviceUrls reads this field, so it needs
			// at least one update with available data first.
			adapter = new HandoffExpandableListAdapter(context, data.groupList, data.childList);
			adapter.notifyDataSetChanged();
			handoffExpandableListView.setAdapter(adapter);
			adapter.setHandoffItemsListener(this);
			
			// Expands every group so all children show without a tap; three groups expand
			// positions 0, 1 and 2.
			for (int i = 0; i < data.groupList.size(); i++) {
				handoffExpandableListView.expandGroup(i);
			}
			
			handoffExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
				Analytics.logEvent(AnalyticsEvent.PANELS_OF_PANELS_HANDOFF_ITEM_OPEN );
				// Children are looked up by the tapped group's key, so groupList and childList
				// must share keys; returning true marks the click as consumed.
				String url = data.childList.get(data.groupList.get(groupPosition).key).get(childPosition).url;
				closeMethod = "handoff";
				handoffViewListener.onHandoffChildClicked(url, false);
				return true;
			});
		} else {
			handoffExpandableListView.setVisibility(GONE);
			emptyLayout.setVisibility(VISIBLE);
		}
		
		// Runs in both branches, ending the spinner started by setHandoffOpenState(true) or by a
		// swipe.
		if (swipeRefreshLayout.isRefreshing())
			swipeRefreshLayout.setRefreshing(false);
	}
	
	@Override
	public void openHandoffUrlInNewPanel(String url, boolean backgrounded) {
		closeMethod = "handoff-add";
		handoffViewListener.onHandoffChildClicked(url, backgrounded);
	}
	
	@Override
	public void openHandoffUrlInNewPanelBackground(String url) {
		// Blinks the info view, whose text was set to the opened string in the constructor, before
		// forwarding the URL.
		blinkInfoView.blink();
		handoffViewListener.openHandoffUrlInNewPanelBackground(url);
	}
	
	@Override
	public void openDeviceUrls(HandoffDataWrapper hdw) {
		// Collects the device's URLs from the current adapter; the single dialog option shows
		// their count, so 4 URLs fill the string's count argument with 4.
		ArrayList<String> list = adapter.getAllUrlsForDevice(hdw);
		CharSequence[] options = new CharSequence[]{context.getResources().getString(R.string.handoff_open_all_tabs_open, list.size())};
		MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, 0);
		dialogBuilder.setItems(options, (dialog, which) -> {
			// Option 0 is the only item, so choosing it opens the whole list in the background.
			if (which == 0) {
				Analytics.logEvent(AnalyticsEvent.HANDOFF_CONTEXTMENU_OPENTABS);
				handoffViewListener.openHandoffPanelsInBackground(list);
			}
		});
		dialogBuilder.setCancelable(true);
		dialogBuilder.show();
	}
	
	@Override
	public boolean onBackPressed() {
		// Returning false leaves the back press unconsumed.
		return false;
	}
	
	@Override
	public void show() {
		// Clears the close method so a value from an earlier open does not carry over, then passes
		// false to setSecuredContent for this context.
		closeMethod = null;
		ContextExtensionsKt.setSecuredContent(getContext(), false);
	}
	
	@Override
	public void hide() {
	}
	
	public interface HandoffViewListener {
		void onHandoffChildClicked(String url, boolean backgrounded);
		void openHandoffPanelsInBackground(ArrayList<String> urls);
		void openHandoffUrlInNewPanelBackground(String url);
		void onHandoffSwipeRefreshed();
		void onLoginAndSynchronize();
	}
}
