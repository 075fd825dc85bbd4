/*
 * Binds the search view layout, a CardView root that also fills searchViewBackground, plus nine
 * required children. Those are a SearchViewEditText input, five ImageButtons, a TextView, a
 * LinearLayout and a FrameLayout. bind records each ID, looks the view up and breaks out at the
 * first null, so the exception names exactly one missing view. When all are present it returns an
 * instance whose fields are all non-null.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchViewEditText;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class SearchViewBinding implements ViewBinding {
  /**
   * Same object as searchViewBackground; getRoot returns it typed as CardView.
   */
  private final CardView rootView;

  public final ImageButton addressBarClearFocus;

  public final CardView searchViewBackground;

  public final ImageButton searchViewBtn;

  public final ImageButton searchViewClearBtn;

  public final SearchViewEditText searchViewInput;

  public final LinearLayout searchViewLayTextOuter;

  public final ImageButton searchViewOverlaySslIcon;

  public final TextView searchViewOverlayText;

  public final ImageButton searchViewStopReloadBtn;

  public final FrameLayout searchViewTouchToFocusView;

  private SearchViewBinding(final CardView rootView,
      final ImageButton addressBarClearFocus, final CardView searchViewBackground,
      final ImageButton searchViewBtn, final ImageButton searchViewClearBtn,
      final SearchViewEditText searchViewInput, final LinearLayout searchViewLayTextOuter,
      final ImageButton searchViewOverlaySslIcon, final TextView searchViewOverlayText,
      final ImageButton searchViewStopReloadBtn,
      final FrameLayout searchViewTouchToFocusView) {
    this.rootView = rootView;
    this.addressBarClearFocus = addressBarClearFocus;
    this.searchViewBackground = searchViewBackground;
    this.searchViewBtn = searchViewBtn;
    this.searchViewClearBtn = searchViewClearBtn;
    this.searchViewInput = searchViewInput;
    this.searchViewLayTextOuter = searchViewLayTextOuter;
    this.searchViewOverlaySslIcon = searchViewOverlaySslIcon;
    this.searchViewOverlayText = searchViewOverlayText;
    this.searchViewStopReloadBtn = searchViewStopReloadBtn;
    this.searchViewTouchToFocusView = searchViewTouchToFocusView;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchViewBinding bind(@NonNull final View rootView) {
    // Holds the ID being resolved so the code after the block can report which view was missing.
    int id;
    missingId: {
      id = R.id.address_bar_clear_focus;
      // Checked first, so if it and later views are all absent, address_bar_clear_focus is the ID
      // reported.
      final ImageButton addressBarClearFocus = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.address_bar_clear_focus);
      if (addressBarClearFocus == null) {
        break missingId;
      }

      // The root is cast here, after the first lookup but before the rest: a non-CardView root
      // with address_bar_clear_focus present throws ClassCastException instead of a missing-ID
      // error.
      final CardView searchViewBackground = (CardView) rootView;

      id = R.id.search_view_btn;
      final ImageButton searchViewBtn = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.search_view_btn);
      if (searchViewBtn == null) {
        break missingId;
      }

      id = R.id.search_view_clear_btn;
      final ImageButton searchViewClearBtn = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.search_view_clear_btn);
      if (searchViewClearBtn == null) {
        break missingId;
      }

      id = R.id.search_view_input;
      // Cast to SearchViewEditText; a plain view under this ID passes the null check but fails the
      // cast.
      final SearchViewEditText searchViewInput = (SearchViewEditText) ViewBindings.findChildViewById(rootView, R.id.search_view_input);
      if (searchViewInput == null) {
        break missingId;
      }

      id = R.id.search_view_lay_text_outer;
      final LinearLayout searchViewLayTextOuter = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.search_view_lay_text_outer);
      if (searchViewLayTextOuter == null) {
        break missingId;
      }

      id = R.id.search_view_overlay_ssl_icon;
      final ImageButton searchViewOverlaySslIcon = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.search_view_overlay_ssl_icon);
      if (searchViewOverlaySslIcon == null) {
        break missingId;
      }

      id = R.id.search_view_overlay_text;
      final TextView searchViewOverlayText = (TextView) ViewBindings.findChildViewById(rootView, R.id.search_view_overlay_text);
      if (searchViewOverlayText == null) {
        break missingId;
      }

      id = R.id.search_view_stop_reload_btn;
      final ImageButton searchViewStopReloadBtn = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.search_view_stop_reload_btn);
      if (searchViewStopReloadBtn == null) {
        break missingId;
      }

      id = R.id.search_view_touch_to_focus_view;
      final FrameLayout searchViewTouchToFocusView = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.search_view_touch_to_focus_view);
      if (searchViewTouchToFocusView == null) {
        break missingId;
      }

      // Five arguments share the ImageButton type, so this call's order must follow the
      // constructor's; swapping two would compile yet bind the wrong views to the fields.
      return new SearchViewBinding((CardView) rootView, addressBarClearFocus, searchViewBackground, searchViewBtn, searchViewClearBtn, searchViewInput, searchViewLayTextOuter, searchViewOverlaySslIcon, searchViewOverlayText, searchViewStopReloadBtn, searchViewTouchToFocusView);
    }
    // Runs only after a break: for a missing search_view_input, id equals R.id.search_view_input
    // and the exception message carries its full resource name.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the CardView root; attaching, when asked, is done below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
