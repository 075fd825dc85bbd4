/*
 * Wraps the cert_error_dialog layout, whose root is a LinearLayout, and exposes its proceed
 * button, title and subtitle as typed fields. Callers either go through inflate, which always ends
 * in bind, or pass an already inflated view to bind directly. bind looks the three children up
 * once, so later code reads fields instead of searching the view tree.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class CertErrorDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button proceedBtn;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public static CertErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root's XML layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CertErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params are generated for it; attaching is done
    // separately by addView when attachToParent is true.
    @NonNull View root = inflater.inflate(R.layout.cert_error_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  private CertErrorDialogBinding(@NonNull LinearLayout rootView, @NonNull Button proceedBtn,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.proceedBtn = proceedBtn;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static CertErrorDialogBinding bind(@NonNull View view) {
    int id;
    // id always holds the ID being looked up, so breaking out of this block lets the code below
    // name the first child that is missing.
    missingId: {
      id = R.id.proceed_btn;
      Button proceedBtn = ViewBindings.findChildViewById(view, id);
      if (proceedBtn == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(view, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new CertErrorDialogBinding((LinearLayout) view, proceedBtn, subtitle, title);
    }
    String[] str = new String[1]; java.lang.StringBuilder sb = new java.lang.StringBuilder("Missing required view with ID: ");
    String name = view.getResources().getResourceName(id);
    sb.append(name);
    str[0] = sb.toString();
    throw new NullPointerException(str[0]);
  }
}
