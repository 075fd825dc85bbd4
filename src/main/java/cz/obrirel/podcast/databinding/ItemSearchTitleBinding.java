/*
 * Wraps the item_search_title layout, whose root is a single TextView, so the binding has no
 * children to look up and cannot fail with a missing-view error. itemSearchTitleText and getRoot()
 * return the same TextView.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

public final class ItemSearchTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemSearchTitleText;

  private ItemSearchTitleBinding(@NonNull TextView rootView,
      @NonNull TextView itemSearchTitleText) {
    this.rootView = rootView;
    this.itemSearchTitleText = itemSearchTitleText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchTitleBinding bind(@NonNull View rootView) {
    // With no child lookups there is no id to report, so a null root is rejected with the
    // parameter's name instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must itself be a TextView; any other view type throws ClassCastException.
    TextView itemSearchTitleText = (TextView) rootView;
    return new ItemSearchTitleBinding((TextView) rootView, itemSearchTitleText);
  }
}
