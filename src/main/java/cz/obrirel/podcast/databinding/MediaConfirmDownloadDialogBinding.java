/*
 * Binds the media_confirm_download_dialog layout: a LinearLayout root holding four TextViews named
 * description, dowloadWifiOnly, downloadAll and title. inflate inflates detached and passes the
 * view to bind. bind looks up the four children by id in the order description, dowload_wifi_only,
 * download_all, title, and throws NullPointerException for the first one absent.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class MediaConfirmDownloadDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * The field and its id keep the spelling dowload, so code that refers to it must use that exact
   * name.
   */
  @NonNull
  public final TextView dowloadWifiOnly;

  @NonNull
  public final TextView downloadAll;

  @NonNull
  public final TextView title;

  private MediaConfirmDownloadDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull TextView dowloadWifiOnly,
      @NonNull TextView downloadAll, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.dowloadWifiOnly = dowloadWifiOnly;
    this.downloadAll = downloadAll;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaConfirmDownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaConfirmDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.media_confirm_download_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaConfirmDownloadDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before every lookup. If title alone is absent, the first three lookups
    // succeed and the exception names the title id.
    missingId: {
      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The id is looked up as spelled, so renaming it in the layout without renaming it here
      // makes bind fail.
      id = R.id.dowload_wifi_only;
      TextView dowloadWifiOnly = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dowloadWifiOnly == null) {
        break missingId;
      }

      id = R.id.download_all;
      TextView downloadAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (downloadAll == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new MediaConfirmDownloadDialogBinding((LinearLayout) rootView, description,
          dowloadWifiOnly, downloadAll, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
