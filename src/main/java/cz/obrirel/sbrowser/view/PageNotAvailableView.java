/*
 * Shows a full-size error panel over the browser content, for page-load failures or for a web view
 * crash. showError and showWebviewCrashError fill in the title, the subtitle and one action link,
 * then make both the panel and its content visible. hideContent only hides the inner content. init
 * keeps the last mode in isHidingContent and errorCode, so when a change of orientation triggers
 * removeAllViews followed by init, the new layout restores the previous error.
 */
package cz.obrirel.sbrowser.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.browser.BrowserUtils;
import cz.obrirel.sbrowser.helper.IntentUtils;
import cz.obrirel.sbrowser.helper.Utils;

public class PageNotAvailableView extends BaseWebViewErrorView {

	/**
	 * Starts true, so the first init hides the content. It becomes false once an error is shown.
	 */
	private boolean isHidingContent = true;
	private int lastDisplayedOrientation = Configuration.ORIENTATION_UNDEFINED;
	private int errorCode;

	private ViewGroup layContent;
	private TextView textSwitchToHomepage;
	private TextView titleView;
	private TextView subtitleView;

	/**
	 * Kept in a field so that the modes that go home can put this listener back after the network
	 * mode has replaced it.
	 */
	private final View.OnClickListener switchToHomeClickListener = v -> onSwitchToHomeClick(v);
	
	public PageNotAvailableView(Context context) {
		super(context);
		init();
	}

	public PageNotAvailableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PageNotAvailableView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// The layout is inflated for the current resources; that is why a change of orientation
		// rebuilds everything through init.
		inflate(getContext(), R.layout.page_not_available, this);

		layContent = findViewById(R.id.lay_page_not_available_content);

		titleView = findViewById(R.id.text_page_not_available_title);
		subtitleView = findViewById(R.id.text_page_not_available_subtitle);

		textSwitchToHomepage = findViewById(R.id.text_page_not_available_switch_to_homepage);
		textSwitchToHomepage.setOnClickListener(switchToHomeClickListener);
		textSwitchToHomepage.setOnTouchListener(new DisallowingInterceptTouchListener());

		setBackgroundResource(R.color.primary_4);
		// Every rebuild leaves the whole view GONE. Only showError and showWebviewCrashError set
		// it back to VISIBLE.
		setVisibility(GONE);

		if (isHidingContent) {
			hideContent();
		} else {
			// Replays the stored error code after a rebuild. The nested showError call does not
			// rebuild again, because lastDisplayedOrientation has already been updated.
			showError(errorCode);
		}
	}

	private void onSwitchToHomeClick(View v) {
		if (webViewErrorListener != null) {
			webViewErrorListener.onBackToSafetyClicked(true);
		} else {
			// With no host listener, the click does nothing except log a non-fatal exception.
			Analytics.logNonFatalException(new UnsupportedOperationException("OnSwitchToHomePageClickListener cannot be null."));
		}
	}

	private void onOpenSettingsClick(View v) {
		getContext().startActivity(IntentUtils.generateOpenSettingsIntent());
	}

	private void show404Error() {
		textSwitchToHomepage.setOnClickListener(switchToHomeClickListener);

		subtitleView.setText(BrowserUtils.mapErrorCodeToResId(errorCode));
		String goHome = getResources().getString(R.string.error404_go_home);
		textSwitchToHomepage.setText(goHome);

		titleView.setText(R.string.error_page_not_available_title);
	}

	private void showNetworkError() {
		// Only this mode sends the action link to the system settings. The other modes put the
		// home listener back, because the same TextView is reused.
		textSwitchToHomepage.setOnClickListener(v -> onOpenSettingsClick(v));

		subtitleView.setText(R.string.error_page_not_available_resolution_network);
		String openSettings = getResources().getString(R.string.error_page_not_available_resolution_switch_to_settings);
		textSwitchToHomepage.setText(openSettings);

		titleView.setText(R.string.error_page_not_available_network);
	}

	private void showSpecificError() {
		textSwitchToHomepage.setOnClickListener(switchToHomeClickListener);

		subtitleView.setText(BrowserUtils.mapErrorCodeToResId(errorCode));
		String goHome = getResources().getString(R.string.error404_go_home);
		textSwitchToHomepage.setText(Utils.capitalizeFirst(goHome));

		titleView.setText(R.string.error_page_not_available);
	}	
	
	public void showError(int errorCode) {
		// The layout is rebuilt only when the orientation differs from the one last shown. The
		// first call always rebuilds, since the stored value starts as ORIENTATION_UNDEFINED.
		final int currentOrientation = getResources().getConfiguration().orientation;

		if(currentOrientation != lastDisplayedOrientation) {
			lastDisplayedOrientation = currentOrientation;
			onConfigurationChanged();
		}

		isHidingContent = false;
		this.errorCode = errorCode;

		// error code 0 stands for a connectivity error
		if (errorCode == 0) {
			showNetworkError();
		} else if (BrowserUtils.isKindOf404Error(errorCode)) {
			show404Error();
		} else {
			showSpecificError();
		}
		// The crash mode hides the subtitle, so every page-load error has to show it again.
		subtitleView.setVisibility(VISIBLE);

		layContent.setVisibility(VISIBLE);
		setVisibility(VISIBLE);
	}

	/**
	 * Does not change errorCode, so isShowingConnectivityError keeps reporting the last page-load
	 * error.
	 */
	public void showWebviewCrashError(final OnClickListener clickListener) {
		final int currentOrientation = getResources().getConfiguration().orientation;

		if(currentOrientation != lastDisplayedOrientation) {
			lastDisplayedOrientation = currentOrientation;
			onConfigurationChanged();
		}

		titleView.setText(getContext().getText(R.string.error_something_wrong_title));
		subtitleView.setVisibility(INVISIBLE);
		textSwitchToHomepage.setText(getContext().getText(R.string.close));
		textSwitchToHomepage.setOnClickListener(clickListener);

		isHidingContent = false;

		layContent.setVisibility(VISIBLE);
		setVisibility(VISIBLE);
	}
	
	@Override
	public void hideContent() {
		isHidingContent = true;
		layContent.setVisibility(INVISIBLE);
	}
	
	@Override
	public void onConfigurationChanged() {
		removeAllViews();
		init();
	}
	
	/**
	 * errorCode starts at 0, so this also returns true before any error has been shown.
	 */
	public boolean isShowingConnectivityError() {
		return errorCode == 0;
	}

}
