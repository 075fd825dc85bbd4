/*
 * Binds the alert_dialog_custom_title layout, whose whole tree is one TextView. bind therefore
 * performs no lookup and exposes that TextView both as the root and as customTitle.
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

public final class AlertDialogCustomTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final TextView customTitle;

  private AlertDialogCustomTitleBinding(@NonNull TextView rootView,
      @NonNull TextView customTitle) {
    this.rootView = rootView;
    this.customTitle = customTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogCustomTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogCustomTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView below attaches when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.alert_dialog_custom_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogCustomTitleBinding bind(@NonNull View rootView) {
    // The only null check in this bind. A root that is not a TextView instead fails at the cast
    // below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView customTitle = (TextView) rootView;

    return new AlertDialogCustomTitleBinding((TextView) rootView, customTitle);
  }
}
