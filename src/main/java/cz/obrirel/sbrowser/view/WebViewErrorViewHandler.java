/*
 * Displays an error page in place of the web view of a CmpWebViewActivity and keeps the flags that
 * describe the last load failure. showLoadingError builds a PageNotAvailableView and notes
 * host-not-found errors. showView then wires the view's buttons, puts it into the web_view_error
 * container, hides the web view and sets wasLoadingError. The flags stay set until
 * clearLoadingErrorFlag runs, which the proceed button does before reloading. webViewErrorView is
 * only assigned in showView, so isErrorShown reports whether any error view has been installed.
 */
package cz.obrirel.sbrowser.view;

import android.view.View;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.browser.BrowserUtils;
import cz.obrirel.sbrowser.cmp.CmpWebViewActivity;
import cz.obrirel.sbrowser.phishing.PhishingHelper;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;

public class WebViewErrorViewHandler {
	 
	private IWebViewErrorView webViewErrorView;
	private boolean wasLoadingError = false;
	private boolean wasHostNotFindError = false;

	/**
	 * Shows WebViewErrorView
	 */
	private <T extends View & IWebViewErrorView> void showView(final CmpWebViewActivity activity, T errorView) {
		FrameLayout webErrorView = (FrameLayout)activity.findViewById(R.id.web_view_error);

		// The listener is attached before the container check, so the view gets listeners even
		// when nothing is displayed.
		errorView.setWebViewErrorListener(new BaseWebViewErrorView.WebViewErrorListener() {
			@Override
			public void onBackToSafetyClicked(boolean primaryAction) {
				// primaryAction is ignored; both actions load the home page.
				activity.loadUrl(SeznamSoftware.getHomePageUrl(activity));
			}

			@Override
			public void onProceedClicked(String url) {
				// Loading is forced for this URL, and the flags are cleared so a new failure can
				// set them again.
				PhishingHelper.getInstance().forceLoading(url);
				clearLoadingErrorFlag();
				activity.loadUrl(url);
			}
		});

		// Without the container, neither the view nor the error flag is recorded.
		if (webErrorView == null) return;

		// Removing earlier children keeps at most one error view in the container.
		webErrorView.removeAllViews();
		webErrorView.addView(errorView);

		webErrorView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.VISIBLE);
		this.webViewErrorView = errorView;

		wasLoadingError = true;
		activity.requestFocus();
		// INVISIBLE keeps the web view's layout space while the error view covers it.
		activity.getWebView().setVisibility(View.INVISIBLE);
	}

	public void clearLoadingErrorFlag() {
		wasLoadingError = false;
		wasHostNotFindError = false;
	}
	
	public boolean isConnectivityErrorShown() {
		if (webViewErrorView != null && webViewErrorView instanceof PageNotAvailableView) {
			return (((PageNotAvailableView)webViewErrorView).isShowingConnectivityError());
		}
		return false;
	}

	public boolean isErrorShown() {
		return webViewErrorView != null;
	}

	public void onConfigurationChanged() {
		if (webViewErrorView != null)
			webViewErrorView.onConfigurationChanged();
	}

	/**
	 * Shows loading error using PageNotAvailableView
	 */
	public void showLoadingError(CmpWebViewActivity activity, int error) {
		PageNotAvailableView errorView = new PageNotAvailableView(activity);

		// Host-not-found errors skip showError, so the view is displayed without a specific error
		// code.
		if (BrowserUtils.isHostNotFindError(error)) {
			wasHostNotFindError = true;
		} else {
			errorView.showError(error);
		}

		showView(activity, errorView);
	}

	public boolean wasHostNotFindError() {
		return wasHostNotFindError;
	}
	public boolean wasLoadingError() {
		return wasLoadingError;
	}
}
