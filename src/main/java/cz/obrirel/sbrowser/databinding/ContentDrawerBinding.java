/*
 * Holds typed references to the views of the content_drawer layout, so callers need no id lookups
 * of their own. Either inflate overload inflates the layout and passes its root to bind. bind
 * looks up each required child by id, reuses the root for the layout field, and builds one
 * instance whose fields never change. If a child is missing, bind throws a NullPointerException
 * that names its id. The root must be a TouchInterceptorLayout, because both rootView and
 * contentDrawerLayout are casts of it.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.TouchInterceptorLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ContentDrawerBinding implements ViewBinding {
  @NonNull
  private final TouchInterceptorLayout rootView;

  @NonNull
  public final FrameLayout contentDrawerContent;

  @NonNull
  public final FrameLayout contentDrawerContentPlaceholder;

  @NonNull
  public final View contentDrawerDim;

  /**
   * Same object as rootView: bind casts the root here and does not look it up by id.
   */
  @NonNull
  public final TouchInterceptorLayout contentDrawerLayout;

  private ContentDrawerBinding(
      @NonNull TouchInterceptorLayout rootView,
      @NonNull FrameLayout contentDrawerContent,
      @NonNull FrameLayout contentDrawerContentPlaceholder,
      @NonNull View contentDrawerDim,
      @NonNull TouchInterceptorLayout contentDrawerLayout) {
    this.rootView = rootView;
    this.contentDrawerContent = contentDrawerContent;
    this.contentDrawerContentPlaceholder = contentDrawerContentPlaceholder;
    this.contentDrawerDim = contentDrawerDim;
    this.contentDrawerLayout = contentDrawerLayout;
  }

  @Override
  @NonNull
  public TouchInterceptorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so that inflate returns the inflated root and not
    // parent, which bind needs; parent still supplies the layout params. Attaching is then done by
    // hand, so passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.content_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDrawerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Lookups run in this fixed order. When several views are missing, the first one checked is
    // reported: with both the placeholder and the dim missing, the placeholder is named.
    missingId: {
      id = R.id.content_drawer_content;
      FrameLayout contentDrawerContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentDrawerContent == null) {
        break missingId;
      }

      id = R.id.content_drawer_content_placeholder;
      FrameLayout contentDrawerContentPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentDrawerContentPlaceholder == null) {
        break missingId;
      }

      id = R.id.content_drawer_dim;
      View contentDrawerDim = ViewBindings.findChildViewById(rootView, id);
      if (contentDrawerDim == null) {
        break missingId;
      }

      TouchInterceptorLayout contentDrawerLayout = (TouchInterceptorLayout) rootView;

      return new ContentDrawerBinding((TouchInterceptorLayout) rootView, contentDrawerContent,
          contentDrawerContentPlaceholder, contentDrawerDim, contentDrawerLayout);
    }
    // getResourceName gives the full name, for example package:id/content_drawer_dim, which
    // becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
