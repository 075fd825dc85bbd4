/*
 * Gives typed access to the sync settings layout, whose root is a NestedScrollView holding five
 * SwitchMaterial toggles and one TextView. Either inflate overload builds the layout and passes
 * its root to bind. bind resolves every view by id once and stores it in a final field, or fails
 * naming the first id it could not find. A caller can also call bind directly on a view that
 * already holds this layout.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IncludeSynchroSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to NestedScrollView so
   * callers need no cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final SwitchMaterial autofillSwitch;

  @NonNull
  public final SwitchMaterial favoritesSwitch;

  @NonNull
  public final SwitchMaterial handoffSwitch;

  @NonNull
  public final SwitchMaterial historySwitch;

  @NonNull
  public final TextView logoutBtn;

  @NonNull
  public final SwitchMaterial passwordSwitch;

  private IncludeSynchroSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull SwitchMaterial autofillSwitch, @NonNull SwitchMaterial favoritesSwitch,
      @NonNull SwitchMaterial handoffSwitch, @NonNull SwitchMaterial historySwitch,
      @NonNull TextView logoutBtn, @NonNull SwitchMaterial passwordSwitch) {
    this.rootView = rootView;
    this.autofillSwitch = autofillSwitch;
    this.favoritesSwitch = favoritesSwitch;
    this.handoffSwitch = handoffSwitch;
    this.historySwitch = historySwitch;
    this.logoutBtn = logoutBtn;
    this.passwordSwitch = passwordSwitch;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSynchroSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, so the caller must
    // supply them when adding it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSynchroSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because LayoutInflater would otherwise return the parent rather than
    // the layout root, and bind needs the root. The parent is still used here to build the root's
    // layout params.
    View root = inflater.inflate(R.layout.include_synchro_settings, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation, which requires a non-null parent whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSynchroSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this labelled block
    // skips the constructor and leaves id naming the view that was absent.
    missingId: {
      id = R.id.autofill_switch;
      SwitchMaterial autofillSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (autofillSwitch == null) {
        break missingId;
      }

      id = R.id.favorites_switch;
      SwitchMaterial favoritesSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (favoritesSwitch == null) {
        break missingId;
      }

      id = R.id.handoff_switch;
      SwitchMaterial handoffSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (handoffSwitch == null) {
        break missingId;
      }

      id = R.id.history_switch;
      SwitchMaterial historySwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (historySwitch == null) {
        break missingId;
      }

      id = R.id.logout_btn;
      TextView logoutBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (logoutBtn == null) {
        break missingId;
      }

      id = R.id.password_switch;
      SwitchMaterial passwordSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (passwordSwitch == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a NestedScrollView.
      return new IncludeSynchroSettingsBinding((NestedScrollView) rootView, autofillSwitch,
          favoritesSwitch, handoffSwitch, historySwitch, logoutBtn, passwordSwitch);
    }
    // For example, if favorites_switch is missing, the lookup for autofill_switch succeeds, id
    // becomes R.id.favorites_switch, and the message ends in "id/favorites_switch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
