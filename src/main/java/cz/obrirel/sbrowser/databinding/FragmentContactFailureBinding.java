package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;

/**
 * A view binding for {@link FragmentContactFailureBinding}.
 */
@SuppressWarnings("unused")
public final class FragmentContactFailureBinding implements ViewBinding {
    /**
     * Unlike the other contact bindings, this layout's root is a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button contactTryAgain;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Inflates a new view hierarchy from {@code R.layout.fragment_contact_failure}.
     *
     * @param inflater The inflater to use to inflate the new hierarchy.
     */
    @NonNull
    public static FragmentContactFailureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a new view hierarchy from {@code R.layout.fragment_contact_failure}.
     *
     * @param inflater The inflater to use to inflate the new hierarchy.
     * @param parent The parent of the new hierarchy. It's a suggestion meaning that if
     * {@code attachToParent} is true, then the new hierarchy will be attached to parent
     * immediately.
     * @param attachToParent If true then the new hierarchy will be attached to the parent immediately.
     */
    @NonNull
    public static FragmentContactFailureBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflate followed by an explicit addView, so parent is required when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_contact_failure, parent, false);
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
    public LinearLayout getRoot() {
        return rootView;
    }

    private FragmentContactFailureBinding(@NonNull LinearLayout rootView,
            @NonNull Button contactTryAgain, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.contactTryAgain = contactTryAgain;
        this.toolbar = toolbar;
    }

    @NonNull
    public static FragmentContactFailureBinding bind(@NonNull View rootView) {
        int id;
        // Only two views are required here. If either is missing, the block is left and the
        // exception names the id that was last looked up.
        missingId: {
            id = R.id.contact_try_again;
            Button contactTryAgain = ViewBindings.findChildViewById(rootView, id);
            if (contactTryAgain == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Fails with ClassCastException if the layout root is not a LinearLayout.
            return new FragmentContactFailureBinding((LinearLayout) rootView, contactTryAgain,
                    toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
