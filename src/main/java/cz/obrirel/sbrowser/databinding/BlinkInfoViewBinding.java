package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the single TextView of blink_info_view. The root must be a FrameLayout, or bind throws
 * ClassCastException.
 */
public final class BlinkInfoViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView txtBlinkInfo;

  private BlinkInfoViewBinding(@NonNull FrameLayout rootView, @NonNull TextView txtBlinkInfo) {
    this.rootView = rootView;
    this.txtBlinkInfo = txtBlinkInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlinkInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlinkInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the root's layout params. A true
    // attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.blink_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlinkInfoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_blink_info;
      TextView txtBlinkInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtBlinkInfo == null) {
        break missingId;
      }

      return new BlinkInfoViewBinding((FrameLayout) rootView, txtBlinkInfo);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
