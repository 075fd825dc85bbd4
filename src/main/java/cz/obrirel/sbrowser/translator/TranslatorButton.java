/*
 * Shows a language flag inside a frame that inflates its own layout. Every constructor runs the
 * same setup, which starts the button at CZ, and setLanguage later swaps both the flag image and
 * the accessibility description.
 */
package cz.obrirel.sbrowser.translator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cz.obrirel.sbrowser.R;

/**
 * Button showing the flag of the translator language.
 */
public class TranslatorButton extends FrameLayout {
	public static final String TAG = "cz.obrirel.sbrowser.translator.TranslatorButton";

	private ImageView flagView;

	public TranslatorButton(Context context) {
		super(context);

		construct(context);
	}

	public TranslatorButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		construct(context);
	}

	public TranslatorButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		construct(context);
	}

	private void construct(Context context) {
		View.inflate(context, R.layout.translator_button, this);

		// The lookup must follow the inflate, and setLanguage relies on flagView being set here.
		flagView = (ImageView) findViewById(R.id.translator_flag);

		// Gives the view a flag and a description before any caller picks a language.
		setLanguage(TranslatorLanguage.CZ);
	}

	public void setLanguage(TranslatorLanguage language) {
		flagView.setImageResource(language.flagResId);
		// UNKNOWN keeps its flag image but gets an empty description instead of the formatted
		// accessibility text.
		if (language != TranslatorLanguage.UNKNOWN) {
			setContentDescription(String.format(getContext().getString(R.string.accessibility_translate), language.getLabel(getContext())));
		} else {
			setContentDescription("");
		}
	}
}
