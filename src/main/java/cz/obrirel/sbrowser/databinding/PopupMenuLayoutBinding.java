/*
 * Binds popup_menu_layout: a ScrollView root holding a CardView content_layout_container and two
 * LinearLayouts, content_layout and custom_content_layout. Both inflate overloads inflate the
 * layout and hand its root to bind, which can also be called on a view inflated elsewhere. bind
 * looks the three children up in a fixed order and stops at the first one that is missing. The
 * private constructor is reached only after all three lookups succeed, so each public field of a
 * returned binding is non-null.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PopupMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CardView contentLayoutContainer;

  @NonNull
  public final LinearLayout customContentLayout;

  private PopupMenuLayoutBinding(@NonNull final ScrollView rootView,
      @NonNull final LinearLayout contentLayout,
      @NonNull final CardView contentLayoutContainer,
      @NonNull final LinearLayout customContentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.contentLayoutContainer = contentLayoutContainer;
    this.customContentLayout = customContentLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMenuLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMenuLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing false and calling addView separately makes the inflater return this layout's root
    // rather than parent, so bind gets the ScrollView. It also means attachToParent true needs a
    // non-null parent.
    final View root = inflater.inflate(R.layout.popup_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMenuLayoutBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      // A failed lookup breaks out of the labeled block with id still holding that lookup, so the
      // throw below names the missing view. For example, a layout without custom_content_layout
      // passes the first two checks and reports custom_content_layout. If several views are
      // absent, only the first in this order is named.
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_layout_container;
      CardView contentLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentLayoutContainer == null) {
        break missingId;
      }

      id = R.id.custom_content_layout;
      LinearLayout customContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (customContentLayout == null) {
        break missingId;
      }

      // The cast requires the bound view to be a ScrollView; any other root type throws
      // ClassCastException.
      return new PopupMenuLayoutBinding((ScrollView) rootView, contentLayout,
          contentLayoutContainer, customContentLayout);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
