/*
 * Binds the synchro_login_info_land layout: a LinearLayout root holding a Button and four
 * TextViews. Both inflate overloads end in bind, which finds the five children by id in a fixed
 * order. It builds the binding only when all are present and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class SynchroLoginInfoLandBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView headline;

    @NonNull
    public final Button loginBtn;

    @NonNull
    public final TextView message;

    @NonNull
    public final TextView registerBtn;

    @NonNull
    public final TextView skipBtn;

    private SynchroLoginInfoLandBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView headline,
            @NonNull Button loginBtn,
            @NonNull TextView message,
            @NonNull TextView registerBtn,
            @NonNull TextView skipBtn) {
        this.rootView = rootView;
        this.headline = headline;
        this.loginBtn = loginBtn;
        this.message = message;
        this.registerBtn = registerBtn;
        this.skipBtn = skipBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SynchroLoginInfoLandBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SynchroLoginInfoLandBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and attached only on request; a true attachToParent
        // requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.synchro_login_info_land, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SynchroLoginInfoLandBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run headline, login_btn, message, register_btn, skip_btn; the first null breaks
        // out with id set to that entry, so the error names only the first gap. For example, with
        // register_btn missing, skip_btn is never searched.
        missingId: {
            id = R.id.headline;
            TextView headline = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headline == null) {
                break missingId;
            }

            id = R.id.login_btn;
            // The view with login_btn must be a Button or this cast throws ClassCastException.
            Button loginBtn = (Button) ViewBindings.findChildViewById(rootView, id);
            if (loginBtn == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.register_btn;
            // registerBtn is typed as TextView, so any TextView subclass, including a Button,
            // passes this cast.
            TextView registerBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (registerBtn == null) {
                break missingId;
            }

            id = R.id.skip_btn;
            TextView skipBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (skipBtn == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a root of another type fails here.
            return new SynchroLoginInfoLandBinding((LinearLayout) rootView, headline, loginBtn,
                    message, registerBtn, skipBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
