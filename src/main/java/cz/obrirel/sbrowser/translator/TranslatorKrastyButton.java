/*
 * Inflates a fixed layout into this frame and shows a language flag with a matching accessibility
 * description. Every constructor calls construct, which inflates the layout, finds the child views
 * and then applies a default language. setLanguage can therefore rely on flagView having been
 * found, and each later call replaces both the flag image and the description.
 */
package cz.obrirel.sbrowser.translator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cz.obrirel.sbrowser.R;

/**
 * Container for translator button
 */

public class TranslatorKrastyButton extends FrameLayout {
    public static final String TAG = TranslatorKrastyButton.class.getCanonicalName();

    private ViewGroup layout;

    private View bgView;
    private ImageView flagView;
    private View dogView;

    public TranslatorKrastyButton(final Context context) {
        super(context);
        construct(context);
    }

    public TranslatorKrastyButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context);
    }

    public TranslatorKrastyButton(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        construct(context);
    }

    /**
     * The inflate call must run before the lookups, because findViewById only sees the children
     * once the layout has been attached to this frame.
     */
    private void construct(final Context context) {
        inflate(context, R.layout.translator_krasty_button, this);

        layout = (ViewGroup) findViewById(R.id.translator_dog_layout);
        bgView = findViewById(R.id.translator_dog_bg);
        flagView = (ImageView) findViewById(R.id.translator_dog_flag);
        dogView = findViewById(R.id.translator_dog_image);

        // This runs last so that the flag and the description are set before any caller touches
        // the view. If the layout lacked the flag id, findViewById would return null and this call
        // would throw.
        setLanguage(TranslatorLanguage.CZ);
    }


    /**
     * Set language to show.
     * @param language Language
     */
    public void setLanguage(final TranslatorLanguage language) {
        flagView.setImageResource(language.flagResId);
        // The flag is updated even for UNKNOWN. Only the description changes in that case,
        // becoming an empty string. For any other language, the translate format string is filled
        // with that language's label, read through this view's context.
        setContentDescription(language != TranslatorLanguage.UNKNOWN ?
                String.format(
                        getContext().getString(R.string.content_description_translate),
                        language.getLabel(getContext())) : "");
    }
}
