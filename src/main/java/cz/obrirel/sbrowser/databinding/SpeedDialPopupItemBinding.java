/*
 * Wraps the speed_dial_popup_item layout, whose root TextView is also its only exposed view,
 * title. Both inflate overloads end in bind, which null-checks and casts the root without any
 * child lookup.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class SpeedDialPopupItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView title;

    private SpeedDialPopupItemBinding(@NonNull TextView rootView, @NonNull TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static SpeedDialPopupItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SpeedDialPopupItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is attached only on request; when attachToParent is true, parent must not be
        // null because addView is called on it.
        View root = inflater.inflate(R.layout.speed_dial_popup_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpeedDialPopupItemBinding bind(@NonNull View rootView) {
        // A null argument fails here with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // title and getRoot return the same TextView; any other root type throws
        // ClassCastException.
        TextView title = (TextView) rootView;

        return new SpeedDialPopupItemBinding((TextView) rootView, title);
    }
}
