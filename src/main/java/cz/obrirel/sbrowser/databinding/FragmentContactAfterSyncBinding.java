/*
 * Binds the fragment_contact_after_sync layout to typed fields for its FrameLayout root and
 * thirteen required child views. inflate always inflates without attaching, then adds the root to
 * the parent itself when asked, and hands the root to bind. bind looks up each child by ID in a
 * fixed order, and the first one that is absent stops the lookups and raises a
 * NullPointerException naming that ID's resource. A binding object exists only when all thirteen
 * views were found, so its fields are never null.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;

/**
 * A view binding for {@link FragmentContactAfterSyncBinding}.
 */
@SuppressWarnings("unused")
public final class FragmentContactAfterSyncBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to FrameLayout; getRoot returns it.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Found under ID contact_backup; the field name differs from the constructor parameter backup.
     */
    @NonNull
    public final Button contactBackup;

    /**
     * Found under ID contact_backup_info.
     */
    @NonNull
    public final TextView contactBackupInfo;

    /**
     * Found under ID contact_backup_recycler; the binding does not set an adapter or layout
     * manager.
     */
    @NonNull
    public final RecyclerView contactBackupRecycler;

    @NonNull
    public final TextView contactHow;

    @NonNull
    public final Button contactRetry;

    /**
     * Found under ID lay_contact_last_backup.
     */
    @NonNull
    public final LinearLayout layContactLastBackup;

    @NonNull
    public final LinearLayout layContactNoContacts;

    @NonNull
    public final LinearLayout layContactProgress;

    /**
     * Found under ID lay_main; here it is a LinearLayout, unlike in FragmentContactBinding.
     */
    @NonNull
    public final LinearLayout layMain;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final TextView progressTitle;

    /**
     * Found under ID toolbar; bind checks it last, so it is reported only if all twelve earlier
     * views exist.
     */
    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Inflates a new view hierarchy from {@code R.layout.fragment_contact_after_sync}.
     *
     * @param inflater The inflater to use to inflate the new hierarchy.
     */
    @NonNull
    public static FragmentContactAfterSyncBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null and false means no parent layout params are used and nothing is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a new view hierarchy from {@code R.layout.fragment_contact_after_sync}.
     *
     * @param inflater The inflater to use to inflate the new hierarchy.
     * @param parent The parent of the new hierarchy. It's a suggestion meaning that if
     * {@code attachToParent} is true, then the new hierarchy will be attached to parent
     * immediately.
     * @param attachToParent If true then the new hierarchy will be attached to the parent immediately.
     */
    @NonNull
    public static FragmentContactAfterSyncBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; parent only supplies layout params, so attaching is done
        // below by hand.
        View root = inflater.inflate(R.layout.fragment_contact_after_sync, parent, false);
        if(attachToParent) {
            // attachToParent true with a null parent throws a NullPointerException here.
            parent.addView(root);
        }
        // bind runs after attaching, so a missing view throws while the root is already in the
        // parent.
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
     * Private, so bind is the only way in and the non-null checks always run first.
     */
    private FragmentContactAfterSyncBinding(@NonNull FrameLayout rootView, @NonNull Button backup,
            @NonNull TextView backupInfo, @NonNull RecyclerView backupRecycler,
            @NonNull TextView contactHow, @NonNull Button contactRetry,
            @NonNull LinearLayout layContactLastBackup,
            @NonNull LinearLayout layContactNoContacts,
            @NonNull LinearLayout layContactProgress, @NonNull LinearLayout layMain,
            @NonNull ProgressBar progress, @NonNull TextView progressText,
            @NonNull TextView progressTitle, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.contactBackup = backup;
        this.contactBackupInfo = backupInfo;
        this.contactBackupRecycler = backupRecycler;
        this.contactHow = contactHow;
        this.contactRetry = contactRetry;
        this.layContactLastBackup = layContactLastBackup;
        this.layContactNoContacts = layContactNoContacts;
        this.layContactProgress = layContactProgress;
        this.layMain = layMain;
        this.progress = progress;
        this.progressText = progressText;
        this.progressTitle = progressTitle;
        this.toolbar = toolbar;
    }

    @NonNull
    public static FragmentContactAfterSyncBinding bind(@NonNull View rootView) {
        // Holds the ID being checked, so after a break it names the view that was absent.
        int id;
        // Each break jumps past the return to the error code; falling through the block is
        // impossible because it ends in a return.
        missingId: {
            id = R.id.contact_backup;
            Button backup = ViewBindings.findChildViewById(rootView, id);
            if (backup == null) {
                break missingId;
            }

            id = R.id.contact_backup_info;
            TextView backupInfo = ViewBindings.findChildViewById(rootView, id);
            if (backupInfo == null) {
                break missingId;
            }

            id = R.id.contact_backup_recycler;
            RecyclerView backupRecycler = ViewBindings.findChildViewById(rootView, id);
            if (backupRecycler == null) {
                break missingId;
            }

            id = R.id.contact_how;
            TextView contactHow = ViewBindings.findChildViewById(rootView, id);
            if (contactHow == null) {
                break missingId;
            }

            id = R.id.contact_retry;
            Button contactRetry = ViewBindings.findChildViewById(rootView, id);
            if (contactRetry == null) {
                break missingId;
            }

            id = R.id.lay_contact_last_backup;
            LinearLayout layContactLastBackup = ViewBindings.findChildViewById(rootView, id);
            if (layContactLastBackup == null) {
                break missingId;
            }

            id = R.id.lay_contact_no_contacts;
            LinearLayout layContactNoContacts = ViewBindings.findChildViewById(rootView, id);
            if (layContactNoContacts == null) {
                break missingId;
            }

            id = R.id.lay_contact_progress;
            LinearLayout layContactProgress = ViewBindings.findChildViewById(rootView, id);
            if (layContactProgress == null) {
                break missingId;
            }

            id = R.id.lay_main;
            LinearLayout layMain = ViewBindings.findChildViewById(rootView, id);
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

            id = R.id.progress_title;
            TextView progressTitle = ViewBindings.findChildViewById(rootView, id);
            if (progressTitle == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // A root that is not a FrameLayout throws ClassCastException here, after all thirteen
            // lookups have succeeded.
            return new FragmentContactAfterSyncBinding((FrameLayout) rootView, backup, backupInfo,
                    backupRecycler, contactHow, contactRetry, layContactLastBackup, layContactNoContacts, layContactProgress, layMain, progress, progressText, progressTitle, toolbar);
        }
        // If progress_title were absent, id would still be R.id.progress_title and the message
        // would end in a name of the form package:id/progress_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
