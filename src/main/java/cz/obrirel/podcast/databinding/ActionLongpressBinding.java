/*
 * Binds the action_longpress layout's three text views to typed fields on one object whose root
 * must be a LinearLayout. Both inflate overloads end in bind, and bind can also take an already
 * inflated root. An instance exists only once every view has been found, because bind throws
 * otherwise.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActionLongpressBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView longpressCancel;

  public final TextView longpressDownload;

  public final TextView longpressShow;

  private ActionLongpressBinding(LinearLayout rootView, TextView longpressCancel,
      TextView longpressDownload, TextView longpressShow) {
    this.rootView = rootView;
    this.longpressCancel = longpressCancel;
    this.longpressDownload = longpressDownload;
    this.longpressShow = longpressShow;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActionLongpressBinding inflate(LayoutInflater inflater) {
    // A null parent and false mean the view is never attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  public static ActionLongpressBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false and adding the view by hand keeps the returned root as the inflated layout,
    // not the parent. Attaching with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.action_longpress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActionLongpressBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so breaking on the first missing view leaves that view's id
    // for the message below.
    missingId: {
      id = R.id.longpress_cancel;
      TextView longpressCancel = ViewBindings.findChildViewById(rootView, id);
      if (longpressCancel == null) {
        break missingId;
      }

      id = R.id.longpress_download;
      TextView longpressDownload = ViewBindings.findChildViewById(rootView, id);
      if (longpressDownload == null) {
        break missingId;
      }

      id = R.id.longpress_show;
      TextView longpressShow = ViewBindings.findChildViewById(rootView, id);
      if (longpressShow == null) {
        break missingId;
      }

      return new ActionLongpressBinding((LinearLayout) rootView, longpressCancel,
          longpressDownload, longpressShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
