/*
 * Binds the fragment_contact layout to typed fields for its FrameLayout root and eleven required
 * child views. inflate inflates without attaching, adds the root to the parent when asked, and
 * passes it to bind. bind checks each ID in turn and stops at the first view it cannot find,
 * throwing a NullPointerException with that ID's resource name. Only a root holding all eleven
 * views yields a binding.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;

/**
 * A view binding for {@link FragmentContactBinding}.
 */
@SuppressWarnings("unused")
public final class FragmentContactBinding implements ViewBinding {
    /**
     * The root given to bind, cast to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Found under ID contact_export, as a LinearLayout rather than a Button.
     */
    @NonNull
    public final LinearLayout contactExport;

    @NonNull
    public final TextView contactHow;

    /**
     * Found under ID contact_import, also a LinearLayout.
     */
    @NonNull
    public final LinearLayout contactImport;

    @NonNull
    public final LinearLayout exportImportLayout;

    @NonNull
    public final TextView headline;

    @NonNull
    public final LinearLayout layContactProgress;

    /**
     * Found under ID lay_main as a FrameLayout; the after-sync layout uses a LinearLayout under
     * the same ID.
     */
    @NonNull
    public final FrameLayout layMain;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView progressText;

    /**
     * Found under ID text, checked just before toolbar.
     */
    @NonNull
    public final TextView text;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Inflates a new view hierarchy from {@code R.layout.fragment_contact}.
     *
     * @param inflater The inflater to use to inflate the new hierarchy.
     */
    @NonNull
    public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and false: no layout params from a parent, no attaching.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a new view hierarchy from {@code R.layout.fragment_contact}.
     *
     * @param inflater The inflater to use to inflate the new hierarchy.
     * @param parent The parent of the new hierarchy. It's a suggestion meaning that if
     * {@code attachToParent} is true, then the new hierarchy will be attached to parent
     * immediately.
     * @param attachToParent If true then the new hierarchy will be attached to the parent immediately.
     */
    @NonNull
    public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false always returns the layout's own root, which bind then casts.
        View root = inflater.inflate(R.layout.fragment_contact, parent, false);
        if(attachToParent) {
            // parent must be non-null whenever attachToParent is true.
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

    /**
     * Private; only bind calls it, after every argument has passed its null check.
     */
    private FragmentContactBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contactExport,
            @NonNull TextView contactHow, @NonNull LinearLayout contactImport,
            @NonNull LinearLayout exportImportLayout, @NonNull TextView headline,
            @NonNull LinearLayout layContactProgress, @NonNull FrameLayout layMain,
            @NonNull ProgressBar progress, @NonNull TextView progressText, @NonNull TextView text,
            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.contactExport = contactExport;
        this.contactHow = contactHow;
        this.contactImport = contactImport;
        this.exportImportLayout = exportImportLayout;
        this.headline = headline;
        this.layContactProgress = layContactProgress;
        this.layMain = layMain;
        this.progress = progress;
        this.progressText = progressText;
        this.text = text;
        this.toolbar = toolbar;
    }

    @NonNull
    public static FragmentContactBinding bind(@NonNull View rootView) {
        // Keeps the last ID tried, which is the absent one once a break happens.
        int id;
        missingId: {
            // Lookups run in the order of the fields, so the first absent ID in that order is the
            // one reported.
            id = R.id.contact_export;
            LinearLayout contactExport = ViewBindings.findChildViewById(rootView, id);
            if (contactExport == null) {
                break missingId;
            }

            id = R.id.contact_how;
            TextView contactHow = ViewBindings.findChildViewById(rootView, id);
            if (contactHow == null) {
                break missingId;
            }

            id = R.id.contact_import;
            LinearLayout contactImport = ViewBindings.findChildViewById(rootView, id);
            if (contactImport == null) {
                break missingId;
            }

            id = R.id.export_import_layout;
            LinearLayout exportImportLayout = ViewBindings.findChildViewById(rootView, id);
            if (exportImportLayout == null) {
                break missingId;
            }

            id = R.id.headline;
            TextView headline = ViewBindings.findChildViewById(rootView, id);
            if (headline == null) {
                break missingId;
            }

            id = R.id.lay_contact_progress;
            LinearLayout layContactProgress = ViewBindings.findChildViewById(rootView, id);
            if (layContactProgress == null) {
                break missingId;
            }

            id = R.id.lay_main;
            // A view under lay_main that is not a FrameLayout makes this assignment throw
            // ClassCastException.
            FrameLayout layMain = ViewBindings.findChildViewById(rootView, id);
            if (layMain == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.progress_text;
            TextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast happens only after all eleven lookups have succeeded.
            return new FragmentContactBinding((FrameLayout) rootView, contactExport, contactHow,
                    contactImport, exportImportLayout, headline, layContactProgress, layMain,
                    progress, progressText, text, toolbar);
        }
        // getResourceName turns the numeric ID into the package:id/entry form for the message, for
        // example the contact_how entry if that view were absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
