/*
 * Wraps the autofill_item layout by inflating it or taking an existing view, then holding its root
 * FrameLayout, remove button and title in final fields. Both inflate overloads end in bind, which
 * is the only place an instance is built, so every binding has all its views or construction fails
 * with an exception naming the missing id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class AutofillItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView removeBtn;

  @NonNull
  public final TextView title;

  private AutofillItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView removeBtn,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.removeBtn = removeBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutofillItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the parent can still supply layout params, then adds the view by
   * hand. attachToParent true needs a non-null parent, since addView is called on it.
   */
  @NonNull
  public static AutofillItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.autofill_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutofillItemBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means a break leaves id naming the first view not found; a
    // missing title leaves id at R.id.title for the message below.
    missingId: {
      id = R.id.remove_btn;
      ImageView removeBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AutofillItemBinding((FrameLayout) rootView, removeBtn, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
