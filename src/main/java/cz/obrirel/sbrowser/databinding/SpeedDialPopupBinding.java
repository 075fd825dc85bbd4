/*
 * Wraps the speed_dial_popup layout, whose root RecyclerView is the single view it exposes, under
 * two names. Both inflate overloads end in bind, which checks for null and casts the root without
 * searching for children.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class SpeedDialPopupBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView list;

    private SpeedDialPopupBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.list = list;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static SpeedDialPopupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SpeedDialPopupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is attached only on request; a true attachToParent with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.speed_dial_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpeedDialPopupBinding bind(@NonNull View rootView) {
        // A null rootView produces a NullPointerException with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // list and the root are the same RecyclerView; a root of another type throws
        // ClassCastException.
        RecyclerView list = (RecyclerView) rootView;

        return new SpeedDialPopupBinding((RecyclerView) rootView, list);
    }
}
