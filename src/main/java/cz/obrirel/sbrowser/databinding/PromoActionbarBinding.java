/*
 * Binds the promo action bar layout, whose LinearLayout root doubles as the actionbar field, and
 * requires a title TextView and an up ImageButton beneath it. bind casts the root first, then
 * looks up the two children. It throws with the resource name of the first one missing.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PromoActionbarBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout actionbar;

  public final TextView title;

  public final ImageButton upBtn;

  private PromoActionbarBinding(final LinearLayout rootView, final LinearLayout actionbar,
      final TextView title, final ImageButton upBtn) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.title = title;
    this.upBtn = upBtn;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoActionbarBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root of the wrong type throws ClassCastException even when
      // both child IDs are present.
      final LinearLayout actionbar = (LinearLayout) rootView;

      id = R.id.title;
      // title is checked before up_btn; if both are absent the message names title only.
      final TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.up_btn;
      final ImageButton upBtn = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.up_btn);
      if (upBtn == null) {
        break missingId;
      }

      return new PromoActionbarBinding((LinearLayout) rootView, actionbar, title, upBtn);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PromoActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation, so a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.promo_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
