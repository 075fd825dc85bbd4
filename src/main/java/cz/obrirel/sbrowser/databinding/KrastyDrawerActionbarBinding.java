/*
 * Binds the krasty_drawer_actionbar layout to typed fields: a container, an image, a title and an
 * up button, plus the root itself. inflate builds the view tree with its own root, optionally adds
 * it to a parent, and then calls bind. bind resolves each child by id in a fixed order. The first
 * one it cannot find stops the process with a NullPointerException naming that id. The root must
 * be a FrameLayout.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class KrastyDrawerActionbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionbar;

  /**
   * The root view itself, cast in bind and not found by id, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout actionbarLayout;

  @NonNull
  public final ImageView imgActionbarKrasty;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageButton upBtn;

  private KrastyDrawerActionbarBinding(
      @NonNull FrameLayout rootView,
      @NonNull LinearLayout actionbar,
      @NonNull FrameLayout actionbarLayout,
      @NonNull ImageView imgActionbarKrasty,
      @NonNull TextView title,
      @NonNull ImageButton upBtn) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.actionbarLayout = actionbarLayout;
    this.imgActionbarKrasty = imgActionbarKrasty;
    this.title = title;
    this.upBtn = upBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KrastyDrawerActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KrastyDrawerActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root rather than parent. The manual addView that
    // follows needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.krasty_drawer_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KrastyDrawerActionbarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Each found view is checked for null before the next id is assigned, so id always holds the
    // view that failed.
    missingId: {
      id = R.id.actionbar;
      LinearLayout actionbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }

      // No lookup happens here and id is not changed. If the root is not a FrameLayout, the result
      // is a ClassCastException, not the missing-view path.
      FrameLayout actionbarLayout = (FrameLayout) rootView;

      id = R.id.img_actionbar_krasty;
      ImageView imgActionbarKrasty = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgActionbarKrasty == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.up_btn;
      ImageButton upBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (upBtn == null) {
        break missingId;
      }

      return new KrastyDrawerActionbarBinding((FrameLayout) rootView, actionbar, actionbarLayout,
          imgActionbarKrasty, title, upBtn);
    }
    // Reached only by a break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
