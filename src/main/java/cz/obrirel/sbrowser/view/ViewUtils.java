/*
 * Static helpers for sizing views against the screen, finding a view's position by walking up its
 * parent chain, converting between dp and px, reading system bar heights and the device size
 * class, and showing or hiding the soft keyboard. The percentage helpers pick whichever screen
 * side would be the portrait width or height in the current orientation, then write the result
 * into the view's existing LayoutParams through setWidth or setHeight. The Context overloads of
 * getScreenWidth and getScreenHeight look up the WindowManager and delegate to the WindowManager
 * overloads. Keyboard showing always goes through showKeyboard, either at once or posted to the
 * view's queue.
 */
package cz.obrirel.sbrowser.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cz.obrirel.sbrowser.R;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ViewUtils {
	
	/**
	 * Thresholds in dp, compared with Configuration.smallestScreenWidthDp: 720 by isDeviceTablet10
	 * and 600 by isDeviceTablet.
	 */
	public static final int SMALLEST_TABLET_10_WIDTH = 720;
	public static final int SMALLEST_TABLET_7_WIDTH = 600;

	public static void showKeyboardNow(Context context, EditText editText) {
		// Drops the boolean that showKeyboard returns.
		showKeyboard(context, editText);
	}
	
	public static void adjustContentHeightToGivenPercentageOfPortraitHeight(View content, float percentage) {
		// In landscape the screen width serves as the portrait height: a 1920x1080 landscape
		// screen with 0.5 gives round(1920 * 0.5) = 960 px.
		int targetHeight = getPercentageOfPortraitHeight(content.getContext(), percentage);
		setHeight(content, targetHeight);
	}

	public static void adjustContentWidthAndHeightToGivenPercentage(View content, float percentageHorizontal,
		float percentageVertical) {
		
		float percentageOfWidth = getPercentageOfPortraitWidth(content.getContext(), percentageHorizontal);
		float percentageOfHeight = getPercentageOfPortraitHeight(content.getContext(), percentageVertical);
		
		float width = percentageOfWidth;
		// Height is capped at the width, so the content is never taller than wide: a width of 540
		// and a height of 960 give 540x540.
		float height = Math.min(percentageOfWidth, percentageOfHeight);

		// The view must already have LayoutParams; the field writes below fail on null.
		ViewGroup.LayoutParams params = content.getLayoutParams();
		params.width = Math.round(width);
		params.height = Math.round(height);

		content.setLayoutParams(params);
	}
	
	public static void adjustContentWidthToGivenPercentageOfPortraitWidth(View content, float percentage) {
		int targetWidth = getPercentageOfPortraitWidth(content.getContext(), percentage);
		setWidth(content, targetWidth);
	}

	public static boolean isSoftKeyboardVisible(View rootView) {
		WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
		if (insets != null) {
			return insets.isVisible(WindowInsetsCompat.Type.ime());
		}
		return false;
	}

	public static int convertPxToDp(Context context, float px) {

		float density = context.getResources().getDisplayMetrics().densityDpi;
		// Scale factor against the 160 dpi baseline: densityDpi 480 gives 3.0, so 300 px becomes
		// round(300 / 3.0) = 100 dp.
		float dpi = 1.0f * density / DisplayMetrics.DENSITY_DEFAULT;

		return Math.round(px / dpi);
	}

	/**
	 * Converts dp to px
	 */
	public static int convetrDpToPx(Context context, float dp) {
		// applyDimension multiplies dp by DisplayMetrics.density before rounding: at density 2.5,
		// 3 dp gives 7.5, which rounds to 8 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
			.getDisplayMetrics()));

	}

	/**
	 * Adds the view's getBottom() to the absolute top of its parent, or returns getBottom() for
	 * the view whose parent is the root. Every ancestor below the root must be a View, and the view
	 * must be attached, or the cast fails.
	 */
	public static int getAbsoluteBottom(View view) {
		if (view.getParent() == view.getRootView()) {
			return view.getBottom();
		}
		else {
			// getBottom is measured from the parent's top edge, so the parent's absolute top, not
			// its bottom, is added.
			return view.getBottom() + getAbsoluteTop((View) view.getParent());
		}
	}

	/**
	 * Offsets are summed up to, but not including, the root's direct child, whose own position
	 * counts as 0, so coordinates are measured from that child.
	 */
	public static int getAbsoluteBottomRelativeToAppSpace(View view) {
		if (view.getParent() == view.getRootView()) {
			return 0;
		}
		else {
			return view.getBottom() + getAbsoluteTopRelativeToAppSpace((View) view.getParent());
		}
	}

	/**
	 * Same walk as getAbsoluteTop, except that the root's direct child contributes 0 instead of
	 * its top.
	 */
	private static int getAbsoluteTopRelativeToAppSpace(View view) {
		if (view.getParent() == view.getRootView()) {
			return 0;
		}
		return view.getTop() + getAbsoluteTopRelativeToAppSpace((View) view.getParent());
	}

	/**
	 * Sums getLeft of the view and of each ancestor up to the root's direct child: a view at left
	 * 10 inside a parent at left 20 that sits under the root gives 30.
	 */
	public static int getAbsoluteLeft(View view) {
		if (view.getParent() == view.getRootView()) {
			return view.getLeft();
		}
		else {
			return view.getLeft() + getAbsoluteLeft((View) view.getParent());
		}
	}

	public static int getAbsoluteLeftRelativeToAppSpace(View view) {
		if (view.getParent() == view.getRootView()) {
			return 0;
		}
		else {
			return view.getLeft() + getAbsoluteLeftRelativeToAppSpace((View) view.getParent());
		}
	}

	/**
	 * Layout positions only; scroll offsets and translations are not included.
	 */
	public static int getAbsoluteTop(View view) {
		if (view.getParent() == view.getRootView()) {
			return view.getTop();
		}
		else {
			return view.getTop() + getAbsoluteTop((View) view.getParent());
		}
	}

	public static int getActionBarHeight(Context context) {
		TypedValue typedValue = new TypedValue();
		// If the theme lacks the attribute, resolveAttribute leaves data at 0 and the computed
		// size is 0.
		context.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
		return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
	}

	public static Activity getActivity(Context context) {

		// Activity is itself a ContextWrapper, so the check runs inside the loop. Each step
		// unwraps one layer through getBaseContext, and null is returned once a base context is
		// not a wrapper, such as an application context.
		while (context instanceof ContextWrapper) {

			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}

		return null;
	}

	public static int getHeight(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// This is the requested height, which may be MATCH_PARENT (-1) or WRAP_CONTENT (-2), not a
		// measured pixel size.
		return params.height;
	}
	
	public static int getPercentageOfPortraitHeight(Context context, float percentage) {
		int measuredSize;
		if (getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
			measuredSize = getScreenHeight(context);
		}
		else {
			measuredSize = getScreenWidth(context);
		}

		return Math.round(measuredSize * percentage);
	}

	public static int getPercentageOfPortraitWidth(Context context, float percentage) {
		int measuredSize;
		if (getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
			measuredSize = getScreenWidth(context);
		}
		else {
			measuredSize = getScreenHeight(context);
		}

		return Math.round(measuredSize * percentage);
	}

	/**
	 * Returns a safe screen height, which does not include area under soft navigation bar
	 */
	public static int getScreenHeight(WindowManager windowManager) {
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size.y;
	}

	public static int getScreenOrientation(Context context) {
		// Returns one of the Configuration.ORIENTATION_* constants for the context's resources.
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * Returns full real screen height, screen height which includes area under soft navigation bar
	 */
	public static int getScreenRealHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Point size = new Point();
		wm.getDefaultDisplay().getRealSize(size);
		return size.y;
	}

	/**
	 * Returns a safe screen width, which does not include area under soft navigation bar
	 */
	public static int getScreenWidth(WindowManager windowManager) {
		if (windowManager == null) {
			return 0;
		}

		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size.x;
	}

	/**
	 * Returns a height of the soft navigation bar
	 */
	public static int getSoftNavigationBarHeight(Context context) {
		// Landscape always reports 0, whatever the bar's real size.
		if (!isPortrait(context)) {
			return 0;
		}

		int result = 0;
		// getIdentifier returns 0 when the system dimen is not found, so the result stays 0.
		int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}

		return result;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Same lookup as the navigation bar, but done in every orientation.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static int getWidth(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		return params.width;
	}

	public static void hideKeyboard(Context context, View view) {
		// isInEditMode is true inside the layout editor preview, where no input method service is
		// available.
		if (view.isInEditMode()) {
			return;
		}
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager == null) {
			return;
		}
		// Uses the token of the window the view is attached to; flags 0 request a plain hide.
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean hideKeyboard(Context context, View view, ResultReceiver resultReceiver) {
		if (view.isInEditMode()) {
			return false;
		}
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager == null) {
			return false;
		}
		// Returns the input manager's answer, and resultReceiver receives the final visibility
		// result code.
		return inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
	}

	public static void hideKeyboard(Activity activity) {
		// Only changes the window's soft input state; hideKeyboard2 also asks the input manager to
		// hide the keyboard from the focused view.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public static void hideKeyboard2(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		View currentFocusView = activity.getCurrentFocus();
		if (currentFocusView != null) {
			ViewUtils.hideKeyboard(activity, currentFocusView);
		}
	}

	public static boolean isDeviceTablet(Context context) {
		// smallestScreenWidthDp is the smaller side of the screen, so the answer does not change
		// on rotation.
		return context.getResources().getConfiguration().smallestScreenWidthDp >= SMALLEST_TABLET_7_WIDTH;
	}

	public static boolean isDeviceTablet10(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= SMALLEST_TABLET_10_WIDTH;
	}

	public static boolean isLandscape(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager == null) {
			return false;
		}

		Display defaultDisplay = windowManager.getDefaultDisplay();
		if (defaultDisplay == null) {
			return false;
		}

		int rotation = defaultDisplay.getRotation();

		// Judges by display rotation rather than configuration orientation, so on a device whose
		// natural orientation is landscape, ROTATION_0 counts as not landscape.
		return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
	}

	public static boolean isPortrait(Context context) {
		return getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
	}

	public static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		// Setting the same params object again makes the view request a new layout with the
		// changed size.
		view.setLayoutParams(params);
	}

	public static void setSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	public static void setWidth(View view, int width) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		view.setLayoutParams(params);
	}

	public static boolean showKeyboard(Context context, EditText editText) {
		// Focus is requested before the edit-mode check, so the field is focused even in preview;
		// showSoftInput acts on the focused view.
		editText.requestFocus();

		if (editText.isInEditMode()) {
			return false;
		}

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.showSoftInput(editText, 0);
	}

	public static void showKeyboardPostponed(final Context context, final EditText editText) {
		// Posting defers the call to the view's message queue, so it runs after the current UI
		// work, for example after the view is attached and laid out.
		editText.post(() -> showKeyboardNow(context, editText));
	}

	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return getScreenHeight(windowManager);
	}

	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return getScreenWidth(windowManager);
	}
}
