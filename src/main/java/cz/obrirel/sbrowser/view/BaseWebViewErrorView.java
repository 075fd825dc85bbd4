/*
 * Base FrameLayout for error screens shown in place of a web page; it stores the callback that
 * subclasses fire when the user chooses to proceed or go back. The callback is dropped when the
 * view leaves the window, so subclasses have to check it for null before each use.
 */
package cz.obrirel.sbrowser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseWebViewErrorView extends FrameLayout implements IWebViewErrorView {

	protected WebViewErrorListener webViewErrorListener;

	public BaseWebViewErrorView(Context context) { super(context); }

	public BaseWebViewErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWebViewErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the listener on detach stops a detached view from holding on to its host; any
		// click that arrives later sees null.
		webViewErrorListener = null;
	}

	@Override
	public void setWebViewErrorListener(WebViewErrorListener webViewErrorListener) {
		this.webViewErrorListener = webViewErrorListener;
	}

	public interface WebViewErrorListener {
		void onProceedClicked(String url);
		void onBackToSafetyClicked(boolean hideView);
	}
}
