/*
 * Binds the views of panel_fragment_view, which is inflated straight into a caller-supplied parent
 * rather than built as a standalone tree. inflate adds the layout's content to parent and then
 * binds parent itself, so getRoot returns that parent. bind requires five children by id and
 * throws, naming the first one that is absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.WarningView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PanelFragmentViewBinding implements ViewBinding {
  /**
   * Typed only as View because it is whatever container the layout was inflated into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout bannersPlaceholder;

  @NonNull
  public final FrameLayout fullscreenContent;

  @NonNull
  public final WarningView warningView;

  @NonNull
  public final FrameLayout webviewErrorPlaceholder;

  @NonNull
  public final FrameLayout webviewPlaceholder;

  private PanelFragmentViewBinding(@NonNull View rootView,
      @NonNull FrameLayout bannersPlaceholder, @NonNull FrameLayout fullscreenContent,
      @NonNull WarningView warningView, @NonNull FrameLayout webviewErrorPlaceholder,
      @NonNull FrameLayout webviewPlaceholder) {
    this.rootView = rootView;
    this.bannersPlaceholder = bannersPlaceholder;
    this.fullscreenContent = fullscreenContent;
    this.warningView = warningView;
    this.webviewErrorPlaceholder = webviewErrorPlaceholder;
    this.webviewPlaceholder = webviewPlaceholder;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is mandatory: the explicit check throws NullPointerException with the message "parent"
   * before any inflation happens.
   */
  @NonNull
  public static PanelFragmentViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent. bind is then given parent, not the
    // returned view, so the lookups run over parent's children.
    inflater.inflate(R.layout.panel_fragment_view, parent);
    return bind(parent);
  }

  @NonNull
  public static PanelFragmentViewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break leaves it at the id that was not found; the
    // order here fixes which absence is reported.
    missingId: {
      id = R.id.banners_placeholder;
      FrameLayout bannersPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannersPlaceholder == null) {
        break missingId;
      }

      id = R.id.fullscreen_content;
      FrameLayout fullscreenContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContent == null) {
        break missingId;
      }

      id = R.id.warning_view;
      // A view with this id but another class fails this cast with ClassCastException.
      WarningView warningView = (WarningView) ViewBindings.findChildViewById(rootView, id);
      if (warningView == null) {
        break missingId;
      }

      id = R.id.webview_error_placeholder;
      FrameLayout webviewErrorPlaceholder =
          (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (webviewErrorPlaceholder == null) {
        break missingId;
      }

      id = R.id.webview_placeholder;
      FrameLayout webviewPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (webviewPlaceholder == null) {
        break missingId;
      }

      return new PanelFragmentViewBinding(rootView, bannersPlaceholder, fullscreenContent,
          warningView, webviewErrorPlaceholder, webviewPlaceholder);
    }
    // Reached only through a break. The resource name gives a readable id in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
