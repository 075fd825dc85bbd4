/*
 * Binds the widget_error_small layout under a FrameLayout root. It uses the same progress and
 * refreshButton IDs as the widget_error binding, with progress a TextView and refreshButton a
 * Button. inflate builds the tree and passes its root to bind. bind finds each child by ID and
 * returns the binding, or raises a NullPointerException naming the first absent ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetErrorSmallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView progress;

  @NonNull
  public final Button refreshButton;

  private WidgetErrorSmallBinding(@NonNull FrameLayout rootView, @NonNull TextView progress,
      @NonNull Button refreshButton) {
    this.rootView = rootView;
    this.progress = progress;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetErrorSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetErrorSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_error_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetErrorSmallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If refreshButton is missing but progress is present, id has already been reassigned to
      // refreshButton, so that is the name reported.
      id = R.id.progress;
      TextView progress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      Button refreshButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout; a root of another layout type fails at this cast.
      return new WidgetErrorSmallBinding((FrameLayout) rootView, progress, refreshButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
