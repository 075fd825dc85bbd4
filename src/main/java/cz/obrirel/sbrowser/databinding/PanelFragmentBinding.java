/*
 * Binds the views of the panel_fragment layout to typed fields. inflate builds the view tree and
 * hands its root to bind, which looks up five child FrameLayouts by id and keeps them with the
 * root in one immutable holder. The root must itself be a FrameLayout. A missing child stops
 * binding with a NullPointerException that names its resource.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PanelFragmentBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout bannersPlaceholder;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both, so no separate
   * view is looked up for it.
   */
  public final FrameLayout contentLayout;

  public final FrameLayout fullscreenContent;

  public final FrameLayout hhpPlaceholder;

  public final FrameLayout webviewErrorPlaceholder;

  public final FrameLayout webviewPlaceholder;

  private PanelFragmentBinding(FrameLayout rootView, FrameLayout bannersPlaceholder,
      FrameLayout contentLayout, FrameLayout fullscreenContent,
      FrameLayout hhpPlaceholder, FrameLayout webviewErrorPlaceholder,
      FrameLayout webviewPlaceholder) {
    this.rootView = rootView;
    this.bannersPlaceholder = bannersPlaceholder;
    this.contentLayout = contentLayout;
    this.fullscreenContent = fullscreenContent;
    this.hhpPlaceholder = hhpPlaceholder;
    this.webviewErrorPlaceholder = webviewErrorPlaceholder;
    this.webviewPlaceholder = webviewPlaceholder;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static PanelFragmentBinding inflate(LayoutInflater inflater) {
    // With no parent, the layout params of the XML root element are not applied, and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  public static PanelFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params from it without attaching, and attaching happens
    // below only when asked, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.panel_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PanelFragmentBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.banners_placeholder;
      FrameLayout bannersPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.banners_placeholder);
      if (bannersPlaceholder == null) {
        break missingId;
      }

      // This cast throws ClassCastException for a non-FrameLayout root, and it runs after the
      // first lookup, so a missing banners_placeholder is reported first.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.fullscreen_content;
      FrameLayout fullscreenContent = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fullscreen_content);
      if (fullscreenContent == null) {
        break missingId;
      }

      id = R.id.hhp_placeholder;
      FrameLayout hhpPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.hhp_placeholder);
      if (hhpPlaceholder == null) {
        break missingId;
      }

      id = R.id.webview_error_placeholder;
      FrameLayout webviewErrorPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.webview_error_placeholder);
      if (webviewErrorPlaceholder == null) {
        break missingId;
      }

      id = R.id.webview_placeholder;
      FrameLayout webviewPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.webview_placeholder);
      if (webviewPlaceholder == null) {
        break missingId;
      }

      return new PanelFragmentBinding((FrameLayout) rootView, bannersPlaceholder, frameLayout,
          fullscreenContent, hhpPlaceholder, webviewErrorPlaceholder, webviewPlaceholder);
    }
    // This is reached only by a break, so id holds the last id set, the one whose lookup returned
    // null; a null hhp_placeholder yields a name of the form package:id/hhp_placeholder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
