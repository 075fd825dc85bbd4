/*
 * Lets the user pick one of four font sizes from radio-button rows and reports each pick at once
 * to the target fragment through FontSizeListener, so the change can be previewed. The starting
 * size comes from the arguments and is kept as originalFontSizeType. Cancel sends that value back
 * to undo the preview, while OK only closes the dialog and leaves the last reported size in
 * effect. The listener is taken from the target fragment in onResume and cleared in onPause, so
 * nothing is reported while the fragment is paused.
 */
package cz.obrirel.sbrowser.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.browser.BrowserSettings;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import androidx.appcompat.app.AlertDialog;

/**
 * Preference dialog fragment for choosing the font size.
 */
public class FontSizeDialog extends BaseDialogFragment
{
	public interface FontSizeListener {
		void onFontSizeChanged(int fontSize);
	}

	/**
	 * Argument key for the size type passed in by showDialog.
	 */
	private static final String KEY_CURRENT_FONT_SIZE = "current_font_size";

	/**
	 * Size type last applied by setItemSelected.
	 */
	private int currentFontSizeType;
	/**
	 * Size type at opening, sent back to the listener when the user presses Cancel.
	 */
	private int originalFontSizeType;

	private FontSizeListener listener;

	// Radio buttons
	private RadioButton radioSmall;
	private RadioButton radioDefault;
	private RadioButton radioLarge;
	private RadioButton radioXlarge;

	/**
	 * Inflates the layout and tags each row with its size type, so one shared click handler can
	 * read the type back from the clicked view.
	 */
	private View createContentView()
	{
		View view = LayoutInflater.from(getContext()).inflate(R.layout.font_size_dialog, null);

		// Content has a table layout, get rows
		ViewGroup fontSizeSmall = view.findViewById(R.id.font_size_small);
		ViewGroup fontSizeDefault = view.findViewById(R.id.font_size_default);
		ViewGroup fontSizeLarge = view.findViewById(R.id.font_size_large);
		ViewGroup fontSizeXLarge = view.findViewById(R.id.font_size_xlarge);

		// Get radio buttons to update the selection when necessary
		radioSmall = view.findViewById(R.id.font_size_small_radio);
		radioDefault = view.findViewById(R.id.font_size_default_radio);
		radioLarge = view.findViewById(R.id.font_size_large_radio);
		radioXlarge = view.findViewById(R.id.font_size_xlarge_radio);

		// Set listeners (font size types: 0 small, 1 default, 2 large, 3 extra large)
		setItemListeners(fontSizeSmall, BrowserSettings.FONT_SIZE_SMALL);
		setItemListeners(fontSizeDefault, BrowserSettings.FONT_SIZE_DEFAULT);
		setItemListeners(fontSizeLarge, BrowserSettings.FONT_SIZE_LARGE);
		setItemListeners(fontSizeXLarge, BrowserSettings.FONT_SIZE_XLARGE);

		return view;
	}

	private void setItemListeners(ViewGroup container, int sizeType)
	{
		// The tag carries the size type to the click handler through the view, and it must be an
		// Integer for the cast there to succeed.
		container.setTag(sizeType);
		container.setOnClickListener(v -> {
				int newSizeType = (int) v.getTag();
				setItemSelected(newSizeType);

				// The logged size is the type plus one, so a type of 2 is sent as 3.
				Analytics.logEvent(
						AnalyticsEvent
								.SETTINGS_FONTSIZE_SET
								.addParam("size", newSizeType + 1)
				);
		});
	}

	/**
	 * Works as a manual radio group: it checks the matching button, unchecks the other three, then
	 * records and reports the type. Clicking the row that is already checked does nothing and
	 * sends nothing to the listener. An unknown type checks the default button, but the given
	 * value is still stored and reported as is.
	 */
	private void setItemSelected(int sizeType)
	{
		// Determine which radio buttons to check based on current font size type
		RadioButton checkedRadio;
		switch (sizeType) {
			case BrowserSettings.FONT_SIZE_SMALL:
				checkedRadio = radioSmall;
				break;
			case BrowserSettings.FONT_SIZE_DEFAULT:
				checkedRadio = radioDefault;
				break;
			case BrowserSettings.FONT_SIZE_LARGE:
				checkedRadio = radioLarge;
				break;
			case BrowserSettings.FONT_SIZE_XLARGE:
				checkedRadio = radioXlarge;
				break;
			default:
				checkedRadio = radioDefault;
				break;
		}

		// Check if the current selection differs from the newly selected one
		if (checkedRadio.isChecked() == false) {
			// Check radio button related to font size type
			checkedRadio.setChecked(true);

			// Remove selection from the other radio buttons
			for (RadioButton other : new RadioButton[]{ radioSmall, radioDefault, radioLarge, radioXlarge }) {
				if (other != checkedRadio) {
					other.setChecked(false);
				}
			}

			currentFontSizeType = sizeType;

			// Trigger listener if it set
			if (listener != null) {
				listener.onFontSizeChanged(sizeType);
			}
		}
	}

	public static void showDialog(
			int fontSizeType,
			@NonNull FragmentManager fm,
			@NonNull String tag,
			@Nullable Fragment target,
			int requestCode) {

		Bundle bundle = createBundleWithTag(tag);
		// Kept in the arguments so onCreateDialog can read it again when the fragment is
		// recreated.
		bundle.putInt(KEY_CURRENT_FONT_SIZE, fontSizeType);

		FontSizeDialog dialog = new FontSizeDialog();
		dialog.setArguments(bundle);
		dialog.setTargetFragment(target, requestCode);
		dialog.show(fm, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedState)
	{
		// Requires the arguments bundle that showDialog sets; a missing key reads as 0.
		int sizeType = getArguments().getInt(KEY_CURRENT_FONT_SIZE);
		currentFontSizeType = sizeType;
		originalFontSizeType = sizeType;

		View view = createContentView();

		// Empty OK click listener, the click only dismisses the dialog
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), 0)
				.setView(view)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					// Sizes are already applied while the user clicks, so OK has no work to do,
					// and the dialog closes by itself after the button press.
					@Override public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setNegativeButton(R.string.cancel, new BaseButtonCallback() {
					// Sends the original type back so the target reverts the preview.
					@Override
					public void onClick(@NonNull DialogInterface dialog, int which) {
						super.onClick(dialog, which);
						if (listener != null) {
							listener.onFontSizeChanged(originalFontSizeType);
						}
					}
				});

		// Cancelable; cancelling restores the original font size
		dialog.setCancelable(true);
		dialog.setOnCancelListener(di -> {
			if (listener != null) {
				listener.onFontSizeChanged(originalFontSizeType);
			}
		});

		AlertDialog createdDialog = dialog.create();

		// Update radio selection to current size type
		setItemSelected(sizeType);

		// The earlier setItemSelected call depends on createContentView having filled the radio
		// fields. Because onCreateDialog runs before onResume, a freshly created fragment has no
		// listener yet, so opening the dialog reports no change.
		return createdDialog;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Cleared so that a target fragment that is no longer running gets no callbacks; onResume
		// assigns it again.
		listener = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Fragment fragment = getTargetFragment();
		// The target must implement FontSizeListener. If it doesn't, clicks still move the radios
		// but reach no one, and a non-fatal exception is logged.
		if (getTargetFragment() != null && fragment instanceof FontSizeListener) {
			listener = (FontSizeListener) fragment;
		} else {
			String message = "TargetFragment doesn't implement FontSizeListener.";
			Analytics.logNonFatalException(new IllegalStateException(message));
		}
	}
}
