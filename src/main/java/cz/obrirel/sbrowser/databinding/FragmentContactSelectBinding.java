/*
 * Binds the contact selection screen laid out by R.layout.fragment_contact_select, with a
 * FrameLayout root. It holds a main layout, a RecyclerView, a backup info text, a done button and
 * a toolbar, plus a progress block made of a bar, a title and a text. inflate builds the tree and
 * passes it to bind, which looks up each view by id in declaration order and wraps the results in
 * one holder with final fields. Every view except contactSelectImg must exist, or bind throws;
 * that one is optional, so callers must test it for null before use.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public final class FragmentContactSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView contactBackupInfo;

  @NonNull
  public final Button contactSelectDone;

  /**
   * The only nullable field: bind stores the raw lookup result, so it is null when the inflated
   * layout has no view with this id.
   */
  @Nullable
  public final ImageView contactSelectImg;

  @NonNull
  public final RecyclerView contactSelectRecycler;

  /**
   * Holds the progress bar and its title and text, separate from layMain, so the two groups can be
   * shown or hidden independently.
   */
  @NonNull
  public final LinearLayout layContactProgress;

  @NonNull
  public final LinearLayout layMain;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView progressTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public static FragmentContactSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the parent only supplies layout params; the view is added
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_contact_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so instances come only from bind, after every required view was found.
   */
  private FragmentContactSelectBinding(@NonNull FrameLayout rootView,
      @NonNull TextView contactBackupInfo, @NonNull Button contactSelectDone,
      @Nullable ImageView contactSelectImg, @NonNull RecyclerView contactSelectRecycler,
      @NonNull LinearLayout layContactProgress, @NonNull LinearLayout layMain,
      @NonNull ProgressBar progress, @NonNull TextView progressText,
      @NonNull TextView progressTitle, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.contactBackupInfo = contactBackupInfo;
    this.contactSelectDone = contactSelectDone;
    this.contactSelectImg = contactSelectImg;
    this.contactSelectRecycler = contactSelectRecycler;
    this.layContactProgress = layContactProgress;
    this.layMain = layMain;
    this.progress = progress;
    this.progressText = progressText;
    this.progressTitle = progressTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentContactSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.contact_backup_info;
      TextView contactBackupInfo = ViewBindings.findChildViewById(rootView, id);
      if (contactBackupInfo == null) {
        break missingId;
      }

      id = R.id.contact_select_done;
      Button contactSelectDone = ViewBindings.findChildViewById(rootView, id);
      if (contactSelectDone == null) {
        break missingId;
      }

      // Not checked: a missing image leaves a null field, and id is overwritten by the next
      // lookup, so this id can never appear in the error message.
      id = R.id.contact_select_img;
      ImageView contactSelectImg = ViewBindings.findChildViewById(rootView, id);

      id = R.id.contact_select_recycler;
      RecyclerView contactSelectRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contactSelectRecycler == null) {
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

      // The cast needs a FrameLayout root; a layout with another root class throws
      // ClassCastException here.
      return new FragmentContactSelectBinding((FrameLayout) rootView, contactBackupInfo,
          contactSelectDone, contactSelectImg, contactSelectRecycler, layContactProgress, layMain,
          progress, progressText, progressTitle, toolbar);
    }
    // Example: if contact_backup_info and contact_select_done resolve but contact_select_recycler
    // does not, id stays R.id.contact_select_recycler, the later lookups are skipped, and the
    // exception names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
