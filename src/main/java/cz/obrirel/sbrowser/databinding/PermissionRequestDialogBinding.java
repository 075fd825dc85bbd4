/*
 * Holds the views of permission_request_dialog: a title, an origin text and three groups of label,
 * description and layout, one each for camera, mic and videocam. Callers inflate through one of
 * the inflate overloads, both ending in bind, or bind an existing tree. bind resolves all eleven
 * children in a fixed order and throws on the first one missing, so a partly built binding is
 * never returned.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PermissionRequestDialogBinding implements ViewBinding {
  /**
   * The dialog content root returned by getRoot(); bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cameraDescription;

  @NonNull
  public final TextView cameraLabel;

  @NonNull
  public final LinearLayout cameraLayout;

  @NonNull
  public final TextView micDescription;

  @NonNull
  public final TextView micLabel;

  @NonNull
  public final LinearLayout micLayout;

  @NonNull
  public final TextView origin;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView videocamDescription;

  @NonNull
  public final TextView videocamLabel;

  @NonNull
  public final LinearLayout videocamLayout;

  /**
   * Called only from bind, once all eleven lookups have produced non-null views.
   */
  private PermissionRequestDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cameraDescription, @NonNull TextView cameraLabel,
      @NonNull LinearLayout cameraLayout, @NonNull TextView micDescription,
      @NonNull TextView micLabel, @NonNull LinearLayout micLayout, @NonNull TextView origin,
      @NonNull TextView title, @NonNull TextView videocamDescription,
      @NonNull TextView videocamLabel, @NonNull LinearLayout videocamLayout) {
    this.rootView = rootView;
    this.cameraDescription = cameraDescription;
    this.cameraLabel = cameraLabel;
    this.cameraLayout = cameraLayout;
    this.micDescription = micDescription;
    this.micLabel = micLabel;
    this.micLayout = micLayout;
    this.origin = origin;
    this.title = title;
    this.videocamDescription = videocamDescription;
    this.videocamLabel = videocamLabel;
    this.videocamLayout = videocamLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the view is neither attached nor given layout parameters from
   * a parent.
   */
  @NonNull
  public static PermissionRequestDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters during inflation. Attachment, when requested, happens
   * afterwards through addView, so parent must not be null if attachToParent is true.
   */
  @NonNull
  public static PermissionRequestDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.permission_request_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionRequestDialogBinding bind(@NonNull View rootView) {
    // Declared before the block so the error path after it can read the last id tried.
    int id;
    // Lookups run in alphabetical order of id. On the first null the break leaves the block,
    // skipping the remaining lookups and the constructor.
    missingId: {
      id = R.id.camera_description;
      TextView cameraDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cameraDescription == null) {
        break missingId;
      }

      id = R.id.camera_label;
      TextView cameraLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cameraLabel == null) {
        break missingId;
      }

      id = R.id.camera_layout;
      LinearLayout cameraLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.mic_description;
      TextView micDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (micDescription == null) {
        break missingId;
      }

      id = R.id.mic_label;
      TextView micLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (micLabel == null) {
        break missingId;
      }

      id = R.id.mic_layout;
      LinearLayout micLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (micLayout == null) {
        break missingId;
      }

      id = R.id.origin;
      TextView origin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (origin == null) {
        break missingId;
      }

      // If a view with id title is found but is not a TextView, this throws ClassCastException
      // rather than the missing-view error.
      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.videocam_description;
      TextView videocamDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videocamDescription == null) {
        break missingId;
      }

      id = R.id.videocam_label;
      TextView videocamLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videocamLabel == null) {
        break missingId;
      }

      id = R.id.videocam_layout;
      LinearLayout videocamLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (videocamLayout == null) {
        break missingId;
      }

      // rootView is cast at construction, so a root that is not a LinearLayout fails here even
      // after all children were found.
      return new PermissionRequestDialogBinding((LinearLayout) rootView, cameraDescription,
          cameraLabel, cameraLayout, micDescription, micLabel, micLayout, origin, title,
          videocamDescription, videocamLabel, videocamLayout);
    }
    // If, say, mic_label and origin are both absent, the break at mic_label leaves id as
    // R.id.mic_label, so only that one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
