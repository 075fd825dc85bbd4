/*
 * Binds the handoff_child_last_item layout: a LinearLayout root holding one TextView found under
 * R.id.handoff_show_more. inflate creates the views and bind wraps them, so a caller gets either
 * both references or an exception.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HandoffChildLastItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView handoffShowMore;

  private HandoffChildLastItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView handoffShowMore) {
    this.rootView = rootView;
    this.handoffShowMore = handoffShowMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HandoffChildLastItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HandoffChildLastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so root is always the inflated LinearLayout
    // and bind can cast it.
    View root = inflater.inflate(R.layout.handoff_child_last_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HandoffChildLastItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.handoff_show_more;
      TextView handoffShowMore = ViewBindings.findChildViewById(rootView, id);
      if (handoffShowMore == null) {
        break missingId;
      }

      return new HandoffChildLastItemBinding((LinearLayout) rootView, handoffShowMore);
    }
    // Reached only when the single lookup failed. getResourceName turns the numeric ID into a
    // readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
