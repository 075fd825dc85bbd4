/*
 * Wraps the separator layout, whose root LinearLayout is also the only view the binding exposes.
 * Both inflate overloads end in bind, which does no id lookup and only casts the root.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class SeparatorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout viewHolderItemViewSeparator;

    private SeparatorBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout viewHolderItemViewSeparator) {
        this.rootView = rootView;
        this.viewHolderItemViewSeparator = viewHolderItemViewSeparator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SeparatorBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the root unattached and without container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SeparatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must not be null when attachToParent is true, because addView is then called on
        // it.
        View root = inflater.inflate(R.layout.separator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SeparatorBinding bind(@NonNull View rootView) {
        // This check turns a null argument into a NullPointerException with the message "rootView"
        // before the cast is reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The exposed view is the root itself, so viewHolderItemViewSeparator and getRoot refer to
        // the same object. A root that is not a LinearLayout throws ClassCastException.
        LinearLayout viewHolderItemViewSeparator = (LinearLayout) rootView;

        return new SeparatorBinding((LinearLayout) rootView, viewHolderItemViewSeparator);
    }
}
