/*
 * Binds the dialog_cmp_layout view tree to typed fields. inflate builds the tree and passes it to
 * bind, which finds the required CmpWebView child and wraps it together with the root, so callers
 * reach the web view through cmpWebview.
 */
package cz.obrirel.cmp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cz.obrirel.cmp.CmpWebView;
import cz.obrirel.cmp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCmpLayoutBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final CmpWebView cmpWebview;

  private DialogCmpLayoutBinding(RelativeLayout rootView, CmpWebView cmpWebview) {
    this.rootView = rootView;
    this.cmpWebview = cmpWebview;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static DialogCmpLayoutBinding bind(View view) {
    int id = R.id.cmpWebview;
    // A missing child fails right here, with the resource name in the message, instead of leaving
    // a null field.
    CmpWebView cmpWebview = (CmpWebView) ViewBindings.findChildViewById(view, id);
    if (cmpWebview == null) {
      final String missingId = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the given view itself to be a RelativeLayout.
    return new DialogCmpLayoutBinding((RelativeLayout) view, cmpWebview);
  }

  public static DialogCmpLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogCmpLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply the layout params; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.dialog_cmp_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
