/*
 * A frame layout that shows one line of text and an optional animated dot loader. Every setter
 * stores its value in a field and then calls updateState, which pushes text, visibility and loader
 * start or stop to the child views. This state can be written to and read from a Bundle per panel.
 * The loader is a runnable reposted on the main looper every step, started on attach and stopped
 * on detach.
 */
package cz.obrirel.sbrowser.actionbar.websnackbar;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.view.BrowserFrameLayout;
import cz.obrirel.sbrowser.view.ViewUtils;

public class WebSnackBar extends BrowserFrameLayout {

	/**
	 * Delay in milliseconds between loader frames; the four frames (empty, one, two, three dots)
	 * make a 1200 ms cycle.
	 */
	public static final long LOADER_STEP_DURATION = 300L;

	// Bundle keys
	public static final String KEY_TEXT = "wsb_text";
	public static final String KEY_IS_SHOWN = "wsb_isShown";
	public static final String KEY_IS_ENABLED = "wsb_isEnabled";
	public static final String KEY_IS_LOADING_ENABLED = "wsb_isLoadingEnabled";

	// State
	private ViewGroup layout;
	private TextView textView;
	private TextView loaderView;
	private TextView loaderDummyView;
	private ActionBarConfig abConfig;
	private Handler handler;
	/**
	 * True from startLoaderAnim until stopLoaderAnim, so updateState and onAttachedToWindow never
	 * post the runnable twice.
	 */
	private boolean loaderAnimRunning = false;

	private String text = ""; // Visible text
	private boolean isShown = false; // If is visible
	private boolean isEnabled = true; // If is enabled and allowed to be shown
	private boolean isLoadingEnabled = false; // If is loading animation enabled


	public WebSnackBar(Context context) {
		super(context);
		construct(context);
	}

	public WebSnackBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}

	public WebSnackBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		construct(context);
	}

	public WebSnackBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		construct(context);
	}

	private void construct(Context context) {
		abConfig = ActionBarConfig.PHONE;
		// The main looper makes the loader runnable update its views on the UI thread.
		handler = new Handler(Looper.getMainLooper());

		LayoutInflater.from(context).inflate(R.layout.web_snack_bar, this, true);

		// configure reads layout, so the views must be looked up before it is called at the end of
		// construct.
		layout = (ViewGroup)findViewById(R.id.web_snack_bar_layout);
		textView = (TextView)findViewById(R.id.web_snack_bar_title);
		loaderView = (TextView)findViewById(R.id.web_snack_bar_title_loader);
		loaderDummyView = (TextView)findViewById(R.id.web_snack_bar_title_loader_dummy);

		// Set the normal font
		Typeface typefaceNormal = TypefaceHelper.get(context, "Roboto-Regular");
		textView.setTypeface(typefaceNormal);

		// Set initial config
		configure(abConfig);
	}

	/**
	 * Writes the same values as the fields' initial values, so a new panel restores to an empty,
	 * hidden, enabled bar with no loader.
	 */
	public static void createStateForPanel(Panel panel, Bundle bundle) {
		bundle.putString(KEY_TEXT, "");
		bundle.putBoolean(KEY_IS_SHOWN, false);
		bundle.putBoolean(KEY_IS_ENABLED, true);
		bundle.putBoolean(KEY_IS_LOADING_ENABLED, false);
	}

	public void saveStateForPanel(Bundle bundle) {
		bundle.putString(KEY_TEXT, text);
		bundle.putBoolean(KEY_IS_SHOWN, isShown());
		bundle.putBoolean(KEY_IS_ENABLED, isEnabled());
		bundle.putBoolean(KEY_IS_LOADING_ENABLED, isLoadingEnabled());
	}

	/**
	 * A null bundle leaves the current state and views untouched.
	 */
	public void restoreStateForPanel(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		// Restore state
		this.text = bundle.getString(KEY_TEXT, "");
		this.isShown = bundle.getBoolean(KEY_IS_SHOWN, false);
		this.isEnabled = bundle.getBoolean(KEY_IS_ENABLED, true);
		this.isLoadingEnabled = bundle.getBoolean(KEY_IS_LOADING_ENABLED, false);

		// Update state
		updateState();
	}

	public void configure(ActionBarConfig config) {
		this.abConfig = config;

		// Update height of the elements if is not match
		int wsbHeightPx = ViewUtils.convetrDpToPx(getContext(), abConfig.wsbHeight);
		int containerHeightPx = layout.getHeight();
		int textHeightPx = ViewUtils.getHeight(layout);
		// Before the first layout pass getHeight returns 0, so the configured height is always
		// applied then; afterwards it is applied only when the two heights differ.
		if (containerHeightPx == 0 || textHeightPx != wsbHeightPx) {
			ViewUtils.setHeight(layout, wsbHeightPx);
		}

		// Update state
		updateState();
	}

	public void setText(int resId) {
		setText(getContext().getString(resId));
	}

	public void setText(String text) {
		this.text = text;
		updateState();
	}

	public void show(int resId) {
		setText(resId);
		show();
	}

	public void show(String text) {
		setText(text);
		show();
	}

	public void show() {
		isShown = true;
		updateState();
	}

	public void hide() {
		isShown = false;
		updateState();
	}

	/**
	 * Reports the logical flag, not view-hierarchy visibility; a shown but disabled bar returns
	 * true while its layout is INVISIBLE.
	 */
	@Override
	public boolean isShown() {
		return isShown;
	}

	/**
	 * Disabling hides the bar without clearing isShown, so enabling it again shows it again.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
		updateState();
	}

	@Override
	public boolean isEnabled() {
		return isEnabled;
	}

	public void setLoadingEnabled(boolean enabled) {
		isLoadingEnabled = enabled;
		updateState();
	}

	public boolean isLoadingEnabled() {
		return isLoadingEnabled;
	}

	private void updateState() {
		// Update text
		textView.setText(text);

		// Update visibility
		layout.setVisibility(isShown && isEnabled ? VISIBLE : INVISIBLE);

		// Update loading animation
		if (isLoadingEnabled && !loaderAnimRunning) {
			startLoaderAnim();
		} else if (!isLoadingEnabled && loaderAnimRunning) {
			stopLoaderAnim();
		}
	}

	private void startLoaderAnim() {
		loaderAnimRunning = true;
		handler.postDelayed(loaderAnimRunnable, LOADER_STEP_DURATION);
	}

	private void stopLoaderAnim() {
		loaderAnimRunning = false;
		handler.removeCallbacks(loaderAnimRunnable);
		// Clearing the dots makes the next start begin again from one dot.
		loaderView.setText("");
		loaderDummyView.setText("");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// isLoadingEnabled survives detaching, so the loader stopped in onDetachedFromWindow
		// resumes here.
		if (isLoadingEnabled && !loaderAnimRunning) {
			startLoaderAnim();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (loaderAnimRunning) {
			stopLoaderAnim();
		}
		super.onDetachedFromWindow();
	}

	private Runnable loaderAnimRunnable = new Runnable() {
		@Override
		public void run() {
			// Returning without reposting ends the cycle.
			if (!loaderAnimRunning) {
				return;
			}

			// Get dots and set them to the loader view label
			String dots;
			// The next frame follows from the current dot count: 0 gives ".", 1 gives "..", 2
			// gives "...", and 3 or more gives "" to start over.
			switch (loaderView.getText().length()) {
				case 0:
					dots = ".";
					break;

				case 1:
					dots = "..";
					break;

				case 2:
					dots = "...";
					break;

				default:
					dots = "";
					break;
			}
			loaderView.setText(dots);
			loaderDummyView.setText(dots);

			// Schedule next run
			handler.postDelayed(this, LOADER_STEP_DURATION);
		}
	};
}
