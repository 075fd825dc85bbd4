package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.obrirel.sbrowser.R;

/**
 * A view binding for {@link ActivityContactsNewBinding}.
 */
@SuppressWarnings("unused")
public final class ActivityContactsNewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Inflates a new view hierarchy from {@code R.layout.activity_contacts_new}.
     *
     * @param inflater The inflater to use to inflate the new hierarchy.
     */
    @NonNull
    public static ActivityContactsNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a new view hierarchy from {@code R.layout.activity_contacts_new}.
     *
     * @param inflater The inflater to use to inflate the new hierarchy.
     * @param parent The parent of the new hierarchy. It's a suggestion meaning that if
     * {@code attachToParent} is true, then the new hierarchy will be attached to parent
     * immediately.
     * @param attachToParent If true then the new hierarchy will be attached to the parent immediately.
     */
    @NonNull
    public static ActivityContactsNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the parent only supplies layout params. The view
        // is then added explicitly, which means parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_contacts_new, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * @return The root view.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    private ActivityContactsNewBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ActivityContactsNewBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at runtime, so a null root fails here with a named
        // NullPointerException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
        return new ActivityContactsNewBinding((FrameLayout) rootView);
    }
}
