/*
 * Binds the widget_email_loading layout, rooted at a RelativeLayout, and exposes that root a
 * second time as messageListLayout. inflate creates the tree and forwards it to bind, which needs
 * no child lookups. The only failures are therefore a null root or a root of another type.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class WidgetEmailLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout messageListLayout;

  private WidgetEmailLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout messageListLayout) {
    this.rootView = rootView;
    this.messageListLayout = messageListLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEmailLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEmailLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_email_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEmailLoadingBinding bind(@NonNull View rootView) {
    // Checked explicitly because nothing else here would dereference rootView before it is stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view is stored twice: as the private root returned by getRoot and as the public
    // messageListLayout field.
    RelativeLayout messageListLayout = (RelativeLayout) rootView;
    return new WidgetEmailLoadingBinding((RelativeLayout) rootView, messageListLayout);
  }
}
