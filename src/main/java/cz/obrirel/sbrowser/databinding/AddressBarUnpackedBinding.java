/*
 * Gives typed access to the eight controls of the address_bar_unpacked layout, under a
 * LinearLayout root: six ImageButtons, a MailWithIndicatorView and a SearchView from the address
 * bar view package. The inflate overloads build the tree and hand it to bind. bind checks the
 * controls one after another in a fixed order and builds the binding only once every one has been
 * found. A missing control ends the search at once and produces a NullPointerException naming that
 * control's resource ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.MailWithIndicatorView;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class AddressBarUnpackedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton addressBarBackward;

  @NonNull
  public final ImageButton addressBarFavorites;

  @NonNull
  public final ImageButton addressBarForward;

  @NonNull
  public final ImageButton addressBarHomepage;

  @NonNull
  public final MailWithIndicatorView addressBarMail;

  @NonNull
  public final ImageButton addressBarMenu;

  @NonNull
  public final ImageButton addressBarStopReloadBtn;

  /**
   * This SearchView is the class imported from the address bar view package, not the AppCompat
   * widget of the same simple name.
   */
  @NonNull
  public final SearchView searchView;

  private AddressBarUnpackedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton addressBarBackward, @NonNull ImageButton addressBarFavorites,
      @NonNull ImageButton addressBarForward, @NonNull ImageButton addressBarHomepage,
      @NonNull MailWithIndicatorView addressBarMail, @NonNull ImageButton addressBarMenu,
      @NonNull ImageButton addressBarStopReloadBtn, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.addressBarBackward = addressBarBackward;
    this.addressBarFavorites = addressBarFavorites;
    this.addressBarForward = addressBarForward;
    this.addressBarHomepage = addressBarHomepage;
    this.addressBarMail = addressBarMail;
    this.addressBarMenu = addressBarMenu;
    this.addressBarStopReloadBtn = addressBarStopReloadBtn;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressBarUnpackedBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressBarUnpackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always passed false, so the addView below does the attaching. A true flag
    // with a null parent fails at that call.
    View root = inflater.inflate(R.layout.address_bar_unpacked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressBarUnpackedBinding bind(@NonNull View rootView) {
    int id;
    // The block exits by return only after all eight lookups succeed. Any null breaks out with id
    // holding the ID that failed.
    missingId: {
      id = R.id.address_bar_backward;
      ImageButton addressBarBackward = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (addressBarBackward == null) {
        break missingId;
      }

      id = R.id.address_bar_favorites;
      ImageButton addressBarFavorites = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (addressBarFavorites == null) {
        break missingId;
      }

      id = R.id.address_bar_forward;
      ImageButton addressBarForward = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (addressBarForward == null) {
        break missingId;
      }

      id = R.id.address_bar_homepage;
      ImageButton addressBarHomepage = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (addressBarHomepage == null) {
        break missingId;
      }

      id = R.id.address_bar_mail;
      // The cast expects MailWithIndicatorView. A different view type under this ID throws
      // ClassCastException instead of the missing-view error.
      MailWithIndicatorView addressBarMail = (MailWithIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (addressBarMail == null) {
        break missingId;
      }

      id = R.id.address_bar_menu;
      ImageButton addressBarMenu = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (addressBarMenu == null) {
        break missingId;
      }

      id = R.id.address_bar_stop_reload_btn;
      ImageButton addressBarStopReloadBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (addressBarStopReloadBtn == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout root.
      return new AddressBarUnpackedBinding((LinearLayout) rootView, addressBarBackward,
          addressBarFavorites, addressBarForward, addressBarHomepage, addressBarMail, addressBarMenu,
          addressBarStopReloadBtn, searchView);
    }
    // For example, if address_bar_mail is absent, the first four lookups succeed and id is left as
    // R.id.address_bar_mail. Its resource name then ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
