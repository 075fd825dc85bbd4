/*
 * Wraps a layout whose root is a single RadioButton, so there are no children to look up. An
 * inflate overload inflates the layout and passes it to bind, which only checks for null and
 * casts.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding for {@code R.layout.view_radio_button}.
 */
public final class ViewRadioButtonBinding implements ViewBinding {

    private final RadioButton rootView;

    private ViewRadioButtonBinding(final RadioButton rootView) {
        this.rootView = rootView;
    }

    /**
     * Checks only for null and casts; a root that is not a RadioButton fails with
     * ClassCastException.
     */
    public static ViewRadioButtonBinding bind(@NonNull final View rootView) {
        // Checked at run time because @NonNull is not enforced.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ViewRadioButtonBinding((RadioButton) rootView);
    }

    public static ViewRadioButtonBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewRadioButtonBinding inflate(@NonNull final LayoutInflater inflater,
                                                 @Nullable final ViewGroup root,
                                                 final boolean attachToRoot) {
        // attachToRoot is false so the RadioButton itself is returned; root must be non-null when
        // attachToRoot is true.
        final View rootView = inflater.inflate(R.layout.view_radio_button, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    @Override
    public RadioButton getRoot() {
        return rootView;
    }
}
