/*
 * Binds the actionbar_with_content_activity layout: inflate builds the view tree and hands it to
 * bind, which fetches the content frame and toolbar by id and wraps them with the LinearLayout
 * root. Fields are set once in the private constructor, so a binding only exists when every
 * required view was found.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActionbarWithContentActivityBinding implements ViewBinding {

  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  private final LinearLayout rootView;
  public final FrameLayout layContent;
  public final MaterialToolbar toolbar;

  private ActionbarWithContentActivityBinding(final LinearLayout rootView,
      final FrameLayout layContent, final MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.layContent = layContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarWithContentActivityBinding inflate(@NonNull final LayoutInflater inflater) {
    // No parent and no attaching: the caller adds getRoot() to a container itself.
    return ActionbarWithContentActivityBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarWithContentActivityBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attach stays false so the inflater returns the inflated root rather than the parent, and
    // bind gets the right view; the parent still supplies layout params, and attachToParent true
    // with a null parent fails at addView.
    final View root = inflater.inflate(R.layout.actionbar_with_content_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActionbarWithContentActivityBinding.bind(root);
  }

  @NonNull
  public static ActionbarWithContentActivityBinding bind(@NonNull final View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.lay_content;
      final FrameLayout layContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layContent == null) {
        break missingId;
      }
      id = R.id.toolbar;
      final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      return new ActionbarWithContentActivityBinding((LinearLayout) rootView, layContent,
          toolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
