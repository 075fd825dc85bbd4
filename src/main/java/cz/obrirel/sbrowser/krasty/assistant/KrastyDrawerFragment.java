/*
 * Shows a web-based assistant page in a content drawer and feeds it data for each browser panel.
 * setData caches the data per panel id and, once the base page has finished loading without a
 * main-frame or SSL error, injects it with window.postMessage. Until then it starts a base-URL
 * load, which is throttled to one attempt every 30 seconds. The WebViewClient keeps navigation to
 * the base page inside the view and sends any other link to the dialer, a mail app or
 * KrastyListener. Setup needs this order: onAttach stores the context, onCreateView inflates the
 * root layout, then onActivityCreated builds the GUI and the WebView.
 */
package cz.obrirel.sbrowser.krasty.assistant;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.browser.BrowserKrastyWebView;
import cz.obrirel.sbrowser.browser.BrowserSettings;
import cz.obrirel.sbrowser.browser.WebViewLongClickHandler;
import cz.obrirel.sbrowser.contentdrawer.ContentDrawerGUI;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.icc.IccApplication;
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyData;
import cz.obrirel.sbrowser.location.KrastyFineLocationPermission;
import cz.obrirel.sbrowser.location.KrastyLocationListener;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.runtimepermissions.callbacks.IRuntimePermissionCallback;
import cz.obrirel.sbrowser.runtimepermissions.delegates.AccessFineLocationPermissionDelegate;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.List;

public class KrastyDrawerFragment extends Fragment implements ContentDrawerGUI {

	
	public static final String TAG = cz.obrirel.sbrowser.krasty.assistant.KrastyDrawerFragment.class.getName();

    public static final String DEFAULT_URL = "https://assistant.example/plugins/firmy-v3/index.html?mobile=1";
    /**
     * 30 seconds in nanoseconds (30 × 1,000,000,000), compared against System.nanoTime() stamps in
     * loadBaseUrl.
     */
    private static final long LOAD_BASE_INTERVAL_NS = 30L * 1000000000L;
	
	private ViewGroup rootLayout;

	private TextView titleView;

	private FrameLayout webViewPlaceholder;

	private BrowserKrastyWebView webView;

	private View actionBar;

	private View actionBarLayout;

	private View upBtn;
	
	private Context context;
	
	/**
	 * Panel, ktory si drzi tento fragment.
	 */
	private long panelId = -1;
	
	private KrastyData data = null;

	private KrastyListener krastyListener = null;
	
	private WebViewLongClickHandler webViewLongClickHandler = null;

	/**
	 * True between onPageStarted and the end or failure of a load, so setData does not start a
	 * second base load while one is running.
	 */
	private boolean isLoading = false;

	/**
	 * Set only when the base page finished with no error, and cleared on errors and in destroy;
	 * insertData posts nothing while it is false.
	 */
	private boolean isPrepared = false;
	private boolean wasLoadingError = false;

	/**
	 * Time of the last issued base load in System.nanoTime() units; -1 until the first load.
	 */
	private long lastLoadBaseAttempt = -1;
    /**
     * Flag, ktery hlida, jestli je drawer otevreny
     */
    private boolean isDrawerOpened = false;

	/**
	 * Drops only the cached data for the given panel; the data already shown in the fragment stays
	 * as it is.
	 */
	public void closePanel(long panelId){
		KrastyDataCache.remove(panelId);
	}

	@Override
	public String getContentTag() {
		return KrastyDrawerFragment.TAG;
	}

	public KrastyData getData() {
		return data;
	}

	@Override
	public View getDrawerContentView() {
		return rootLayout;
	}

	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts unprepared because a new WebView is about to be created and must load the base
		// page again.
		isPrepared = false;
		webViewLongClickHandler = new WebViewLongClickHandler(
				(title, gps, address, phone, image, result) -> handleKrastyLongClick(title, gps, address, phone, image, result));
		// initGui must run first: initWebView adds the view to webViewPlaceholder, which initGui
		// looks up in the layout from onCreateView.
		this.initGui();
		this.initWebView();
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		context = activity;
	}

    private void checkForLocationPermission() {
        // The flag is static, so the prompt is offered at most once per process, shared by all
        // instances, and only while the permission is not granted.
        if (!AccessFineLocationPermissionDelegate.isAllowed(context) && !wasPermissionPromptShownThisSession) {
            wasPermissionPromptShownThisSession = true;
            new KrastyFineLocationPermission().doWithNeededPermission(
                    getActivity(),
                    new IRuntimePermissionCallback() {
                        @Override
                        public void doOnAllowed(List<String> permissions, boolean foreground) {
                            // Requests one location fix; when it arrives the listener's
                            // refreshKrasty is called so the assistant can reload with the new
                            // position.
                            new KrastyLocationListener(KrastyDrawerFragment.this.context) {
                                @Override
                                public void onLocationChanged(final Location location) {
                                    super.onLocationChanged(location);
                                    if (getKrastyListener() != null) {
                                        getKrastyListener().refreshKrasty();
                                    }
                                }
                            }.requestSingleLocationUpdate();
                            // A grant that is not foreground is logged as "allow while in use"
                            // with source "krasty".
                            if (!foreground) {
                                Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_ALLOW_WHILE_IN_USE.addParam("source", "krasty"));
                            }
                        }

                        @Override
                        public void doOnDenied(boolean neverAskAgain) {
                            Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_DENY.addParam("source", "krasty"));
                        }

                        @Override
                        public void show() {
                            Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_SHOW.addParam("source", "krasty"));
                        }
                    }
            );
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the action bar height in step with the orientation-specific ActionBarConfig,
		// converting its dp value to pixels.
		ActionBarConfig config = ActionBarConfig.getConfig(newConfig);
		int height = ViewUtils.convetrDpToPx(context, config.heightDp);
		ViewUtils.setHeight(actionBar, height);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = (ViewGroup)inflater.inflate(R.layout.krasty_drawer_fragment, container, false);
		return rootLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}

	@Override
	public void onDrawerClosed() {
        isDrawerOpened = false;
		if (webView != null) {
			// Tells the page it is being hidden before the WebView is paused, so the message is
			// posted while the view is still running.
			webView.loadUrl("javascript:window.postMessage('krasty:close', location.href)");
			webView.onPause();
		}
		if (data != null) {
			 Analytics.logKrastyAssistantClose(data);
		}
	}

	@Override
	public void onDrawerOpened() {
        isDrawerOpened = true;
		if (data != null) {
			 Analytics.logKrastyAssistantOpen(data);
		}
		// Unlike the other drawer callbacks, this one does not check webView for null before
		// posting the open message.
		webView.loadUrl("javascript:window.postMessage('krasty:open', location.href)");
        checkForLocationPermission();
	}

	@Override
	public void onDrawerPreClose() {
	}

	@Override
	public void onDrawerPreOpen() {
		if (webView != null) {
			webView.onResume();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (null == webView) return;
		if (hidden) {
			webView.onPause();
		} else {
			webView.onResume();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) { 
			webView.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// not saving instance
	}

	@Override
	public void onStart() {
		super.onStart();
		// Matches onStop: if the drawer stayed open while the activity was stopped, another open
		// event is logged when it becomes visible again.
		if (isDrawerOpened && data != null) {
			Analytics.logKrastyAssistantOpen(data);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (isDrawerOpened&& data != null) {
			 Analytics.logKrastyAssistantClose(data);
		}
	}

	public void setData(long panelId, KrastyData data) {
		// Null data only removes that panel's cache entry and returns early, so the data currently
		// shown is not cleared.
		if (data == null) {
			KrastyDataCache.remove(panelId);
			return;
		}
		KrastyDataCache.add(panelId, data);
		// Pokud jde o ten panel, ke kteremu je prirazen Krasty Fragment
		// Nebo pokud je panelId = -1
		if (this.panelId == -1 || this.panelId == panelId) {
			this.panelId = panelId;
			this.data = data;
			// If the page is ready, the data is posted now; if not, onPageFinished posts it after
			// the base page loads.
			if (isPrepared()) {
				insertData();
			} else {
				if (!isLoading) {
					loadBaseUrl();	
				}
			}
		}
	}

	public void setFontSize(int fontSize) {
		if (webView != null) {
			BrowserSettings.setFontSize(webView, fontSize);
		}
	}

	public void setKrastyListener(KrastyListener listener) {
		this.krastyListener = listener;		
	}

	@Override
	public void setOnDrawerCloseClickListener(SmartOnClickListener onClickListener) {
		upBtn.setOnClickListener(onClickListener);
	}

	public void switchPanel(long id) {
		if (panelId != id) {
			// panelId is set before setData so the id check there matches. For example, switching
			// from panel 3 to 7 with cached data for 7 shows that data. With no cache entry, the
			// id changes but the old data stays.
			panelId = id;
			KrastyData data = KrastyDataCache.get(id);
			if (data != null) {
				setData(id, data);
			}
		}
	}

	private void destroy() {
		// Shutdown order matters: loading stops and the view is blanked while the clients are
		// still attached. The clients are removed before destroy so no late callback reaches the
		// fragment. isPrepared is reset only if a view existed.
		if (webView != null) {
			webView.stopLoading();
			webView.onPause();
			webView.loadUrl("about:blank");
			webView.clearHistory();
			webView.freeMemory();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
			isPrepared = false;
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// onPageStarted clears the error flag, so it reflects only the load that is finishing
			// now; data is injected only on the first clean finish.
			if (!hasLoadingError()){
				if (!isPrepared()) {
					setPrepared(true);
					insertData();
					IccApplication.icc.send(new Icc.IccEvent(500));
				}
			} else {
				// A failed load leaves the fragment unprepared, so a later setData tries
				// loadBaseUrl again once the 30-second interval has passed.
				setPrepared(false);
			}
			setLoading(false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			setLoading(true);
			setLoadingError(false);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// Errors in subresources such as images or scripts are ignored; only a failed main
			// document marks the page as unusable.
			if (!request.isForMainFrame()) return;
			setLoadingError(true);
			setPrepared(false);
			setLoading(false);
		}

		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
			Analytics.logNonFatalException(new Exception("Krasty base url SSL error: " + error.getPrimaryError() + ", " + error.toString()));
			// The load is cancelled rather than continued, and the same error state is set as for
			// a failed main-frame load.
			handler.cancel();
			setLoadingError(true);
			setPrepared(false);
			setLoading(false);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each URL is reduced to domain and path before comparing, so only the base page and
			// changes to its query or fragment stay in the WebView. Every other non-empty URL is
			// logged and handled outside the view. Returning true stops the WebView loading it.
			if (!TextUtils.isEmpty(url)) {
				String domainAndPath = Utils.urlToDomainAndPath(url, false);
				String baseUrl = KrastyDrawerFragment.this.getBaseUrl();
				baseUrl = Utils.urlToDomainAndPath(baseUrl, false);
				
				// If it is Krasty Base url, let's load it otherwise act like we forwarding the url somewhere...
				if (baseUrl.equals(domainAndPath)) {
					return false;
				}
				if (getData() != null) {
					Analytics.logKrastyAssistantGotoUrl(getData(), url);
				}
				// The tel: check runs first and the mailto: check second; a URL neither handles is
				// passed to KrastyListener.onKrastyNavigate.
				if (!dialCheck(url) && !handleMailtoUrl(url)) {
					returnUrl(url);
				}
			}
			return true;
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// web titles are ignored
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Every origin asking for geolocation is granted, and the second true asks WebView to
			// retain the choice.
			callback.invoke(origin, true, true);
		}

	};

	private boolean dialCheck(String url) {
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			// Context may be a non-activity context, so the intent is started as a new task; if no
			// app can handle it, a toast is shown and the URL still counts as handled.
			intent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.application_not_found_msg, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return false;
	}

	private String getBaseUrl() {
		PersistentConfig config = PersistentConfig.getInstance(context);
		// A custom base URL is used only when it is enabled and non-empty; otherwise the default
		// from the persisted config is used.
		if (config.isKrastyCustomBaseUrlEnabled() && !TextUtils.isEmpty(config.getKrastyBaseUrl())) {
			return config.getKrastyBaseUrl();
		} else {
			return config.getKrastyDefaultBaseUrl();
		}
	}

	private boolean handleWebViewLongClick(final View view) {
		return webViewLongClickHandler.handleLongClick(webView, WebViewLongClickHandler.LongClickElement.UNKNOWN); 
	}

	private void handleKrastyLongClick(final String title, final String gps, final String address, final String phone, final String image, final WebView.HitTestResult result) {
		if (krastyListener != null) {
			// Only title, GPS, address and phone are forwarded; the image and hit-test result are
			// not passed on.
			krastyListener.onKrastyLongClick(title, gps, address, phone);
		}
	}

	private void initGui() {
		this.actionBarLayout = rootLayout.findViewById(R.id.actionbar_layout);
		this.actionBar = rootLayout.findViewById(R.id.actionbar);
		this.titleView = (TextView) this.actionBarLayout.findViewById(R.id.title);
		this.upBtn = this.actionBarLayout.findViewById(R.id.up_btn);
		webViewPlaceholder = (FrameLayout) rootLayout.findViewById(R.id.webview_placeholder);
	}

	private void initWebView() {
		webView = new BrowserKrastyWebView(context);
		KrastyBrowserSettings.init(webView);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webViewPlaceholder.addView(webView);
		webView.setOnLongClickListener((v) -> handleWebViewLongClick(v));
		loadBaseUrl();
	}

	private void insertData() {
		if (isPrepared() && data != null) {
			// The template data is put straight into a javascript: URL as the argument of
			// JSON.stringify, and the page receives the result through window.postMessage.
			webView.loadUrl("javascript:window.postMessage(JSON.stringify(" + data.getTemplateData() + "), location.href)");
		}
	}

	private void returnUrl(final String url) {
		if (krastyListener != null) {
			krastyListener.onKrastyNavigate(url);
		}
	}

	private void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	private void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}

	private void loadBaseUrl() {
		// Loads only when a WebView exists and Utils.isExpiredNano accepts the last attempt
		// against LOAD_BASE_INTERVAL_NS. The timestamp is updated only when a load is actually
		// issued, so a skipped call does not delay the next one.
		if (!(webView == null || !Utils.isExpiredNano(lastLoadBaseAttempt, LOAD_BASE_INTERVAL_NS))) {
			lastLoadBaseAttempt = System.nanoTime();
			webView.loadUrl(getBaseUrl());
		}
	}

	private boolean handleMailtoUrl(String url) {
		if (url.startsWith("mailto:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.application_not_found_msg, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return false;
	}

	private KrastyListener getKrastyListener() {
		return krastyListener;
	}

	private boolean hasLoadingError() {
		return wasLoadingError;
	}

	private void setLoadingError(boolean wasLoadingError) {
		this.wasLoadingError = wasLoadingError;
	}

    public static KrastyDrawerFragment newInstance(){
        return new KrastyDrawerFragment();
    }

    /**
     * Static, so it survives fragment recreation and is shared by every instance for the life of
     * the process.
     */
    private static boolean wasPermissionPromptShownThisSession = false;

	/**
	 * Implemented by the host to receive long-clicked place details, links leaving the assistant,
	 * and refresh requests after a location fix.
	 */
	public interface KrastyListener {

		void onKrastyLongClick(final String title, final String gps, final String address, final String phone);

		void onKrastyNavigate(String url);

        public void refreshKrasty();
	}

}
