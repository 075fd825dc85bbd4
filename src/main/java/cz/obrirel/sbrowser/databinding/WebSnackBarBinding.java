/*
 * Binds the web_snack_bar layout, a LinearLayout root with three required TextViews: a title, a
 * loader text and one named as a dummy loader. bind casts the root first, then resolves the text
 * views by id and builds the holder. inflate only creates the tree and forwards it to bind.
 * rootView and webSnackBarLayout both reference the same root object.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;

public final class WebSnackBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, exposed as a public field, while rootView is reachable
   * only through getRoot.
   */
  @NonNull
  public final LinearLayout webSnackBarLayout;

  @NonNull
  public final TextView webSnackBarTitle;

  @NonNull
  public final TextView webSnackBarTitleLoader;

  @NonNull
  public final TextView webSnackBarTitleLoaderDummy;

  private WebSnackBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout webSnackBarLayout, @NonNull TextView webSnackBarTitle,
      @NonNull TextView webSnackBarTitleLoader, @NonNull TextView webSnackBarTitleLoaderDummy) {
    this.rootView = rootView;
    this.webSnackBarLayout = webSnackBarLayout;
    this.webSnackBarTitle = webSnackBarTitle;
    this.webSnackBarTitleLoader = webSnackBarTitleLoader;
    this.webSnackBarTitleLoaderDummy = webSnackBarTitleLoaderDummy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebSnackBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebSnackBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately after inflation; a null parent with attachToParent true makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.web_snack_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebSnackBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken directly rather than looked up, because findChildViewById searches only
      // descendants. The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when all children exist.
      LinearLayout webSnackBarLayout = (LinearLayout) rootView;

      // Lookups stop at the first missing child, and id then still holds that child's id for the
      // message.
      id = R.id.web_snack_bar_title;
      TextView webSnackBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (webSnackBarTitle == null) {
        break missingId;
      }

      id = R.id.web_snack_bar_title_loader;
      TextView webSnackBarTitleLoader = ViewBindings.findChildViewById(rootView, id);
      if (webSnackBarTitleLoader == null) {
        break missingId;
      }

      id = R.id.web_snack_bar_title_loader_dummy;
      TextView webSnackBarTitleLoaderDummy = ViewBindings.findChildViewById(rootView, id);
      if (webSnackBarTitleLoaderDummy == null) {
        break missingId;
      }

      return new WebSnackBarBinding((LinearLayout) rootView, webSnackBarLayout, webSnackBarTitle,
          webSnackBarTitleLoader, webSnackBarTitleLoaderDummy);
    }
    // getResourceName maps the remembered numeric id to its full resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
