/*
 * Shows a multi-choice dialog of the page-translation languages and hands the chosen list
 * positions back through onSelection. The boolean array checked, indexed like the list from
 * TranslatorLanguage, holds the live state. onCreateDialog fills it from a saved bundle or from
 * PersistentConfig, and the choice listener updates it on every tap. The OK button and
 * onSaveInstanceState both read it back as a list of indices, and selectedIndices keeps the last
 * such copy.
 */
package cz.obrirel.sbrowser.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog for choosing the active page translation languages.
 */
public class ActiveLanguagesDialogFragment extends BaseDialogFragment
{
	@NonNull
	public static final String TAG = ActiveLanguagesDialogFragment.class.getName();

	/**
	 * Bundle key under which the checked positions survive recreation, stored as an integer list.
	 */
	private static final String KEY_SELECTED_INDICES = "selected_indices";

	/**
	 * Indices of recently selected languages.
	 */
	@Nullable
	Integer[] selectedIndices;

	/**
	 * One flag per language in list order; it stays null until onCreateDialog runs, which
	 * onSaveInstanceState checks for.
	 */
	boolean[] checked;

	/**
	 * Maps list positions to the short codes sent with the analytics event, keeping input order. A
	 * position outside 0 to 5 adds nothing, so the result can be shorter than the input; for
	 * example [0, 2] yields ["en", "ru"].
	 */
	private List<String> getLanguage(List<Integer> selectedIndices) {
		final ArrayList<String> res = new ArrayList<>();
		for (Integer item : selectedIndices) {
			switch (item) {
				case 0:
					res.add("en");
					break;
				case 1:
					res.add("ge");
					break;
				case 2:
					res.add("ru");
					break;
				case 3:
					res.add("sp");
					break;
				case 4:
					res.add("fr");
					break;
				case 5:
					res.add("it");
					break;
			}
		}
		return res;
	}

	public static void showDialog(@NonNull FragmentManager fm,
			@NonNull String tag,
			@Nullable Fragment target,
			int requestCode)
	{
		// The tag goes into the arguments through the base-class helper, and the target fragment
		// and request code tell the base class where the result belongs.
		Bundle bundle = createBundleWithTag(tag);

		ActiveLanguagesDialogFragment dialog = new ActiveLanguagesDialogFragment();
		dialog.setArguments(bundle);
		dialog.setTargetFragment(target, requestCode);
		dialog.show(fm, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedState)
	{
		List<TranslatorLanguage> languages = TranslatorLanguage.getPageTranslationSupportedLanguages();

		CharSequence[] items = new CharSequence[languages.size()];

		for (int i = 0; i < items.length; i++) {
			items[i] = languages.get(i).getLabel(getContext());
		}

		checked = new boolean[languages.size()];

		// A recreated dialog takes the pending marks from the bundle rather than from the stored
		// config, so toggles not yet confirmed are kept. Each saved index must be below the
		// language count, or the array write throws.
		if (savedState != null) {
			final ArrayList<Integer> selectedIndicesList =  savedState.getIntegerArrayList(KEY_SELECTED_INDICES);
			if (selectedIndicesList != null) {
				selectedIndices = new Integer[selectedIndicesList.size()];
				selectedIndicesList.toArray(selectedIndices);
				for (Integer i : selectedIndices) {
					checked[i] = true;
				}
			}
		} else {
			// On first display a language starts checked exactly when the config reports it
			// active.
			PersistentConfig config = PersistentConfig.getInstance(getContext());

			ArrayList<Integer> indices = new ArrayList<>();

			for (int i = 0; i < languages.size(); i++) {
				if (config.isLanguageActive(languages.get(i))) {
					indices.add(i);
				}
			}

			selectedIndices = new Integer[indices.size()];
			indices.toArray(selectedIndices);
			checked = new boolean[languages.size()];
			for (Integer i : selectedIndices) {
				checked[i] = true;
			}
		}

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0);
        builder.setTitle(R.string.settings_translator_languages);
        AlertDialog.Builder dialog = builder
				.setPositiveButton(R.string.ok, new BaseButtonCallback() {
					@Override
					public void onClick(@NonNull DialogInterface dialogInterface, int i)
					{
						// Rebuilds selectedIndices from the current marks in ascending order, so
						// it reflects every toggle made since the dialog opened.
						final ArrayList<Integer> selectedIndicesList = new ArrayList<>();
						for(int j = 0; j < checked.length; ++j){
							if(checked[j]){
								selectedIndicesList.add(j);
							}
						}
						selectedIndices = new Integer[selectedIndicesList.size()];
						selectedIndicesList.toArray(selectedIndices);

						ActiveLanguagesDialogFragment.this.onSelection(selectedIndices, null);
						List<String> languages = getLanguage(Arrays.asList(ActiveLanguagesDialogFragment.this.selectedIndices));

						// The event is skipped when nothing is checked; otherwise the codes are
						// joined with "|", so positions [0, 2] are sent as "en|ru".
						if (languages.size() > 0) {
							Analytics.logEvent(
									AnalyticsEvent
											.SETTINGS_TRANSLATOR_SET
											.addParam(
													"lang",
													TextUtils.join("|", languages)
											)
							);
						}
						super.onClick(dialogInterface, i);
					}
				}).setNegativeButton(R.string.cancel, new BaseButtonCallback() {
					@Override
					public void onClick(@NonNull DialogInterface dialogInterface, int i)
					{
						// Cancel leaves the config and selectedIndices untouched and only logs the
						// cancel event.
						super.onClick(dialogInterface, i);
						Analytics.logEvent(AnalyticsEvent.SETTINGS_TRANSLATOR_CANCEL);
					}
				});
		// The same checked array supplies the initial marks and is kept in step with what the user
		// sees by this listener.
		dialog.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				});

		return dialog.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Saves the live check marks when the dialog has built them, else selectedIndices.
        final ArrayList<Integer> savedIndices = new ArrayList<>();
        // Before onCreateDialog has run, checked is null, so the last known selectedIndices are
        // saved instead.
        if (checked != null) {
            for (int j = 0; j < checked.length; ++j) {
                if (checked[j]) {
                    savedIndices.add(j);
                }
            }
        } else {
            savedIndices.addAll(Arrays.asList(selectedIndices));
        }
        outState.putIntegerArrayList(KEY_SELECTED_INDICES, savedIndices);
	}
}
