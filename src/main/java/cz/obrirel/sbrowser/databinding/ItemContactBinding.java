/*
 * Binds one contact row from R.layout.item_contact: a SwitchMaterial, a label, a count label and a
 * divider under a LinearLayout root. inflate builds the row and bind resolves the four views by
 * id, throwing NullPointerException on the first missing one. The binding is only created once all
 * four views are found.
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

import com.google.android.material.switchmaterial.SwitchMaterial;

import cz.obrirel.sbrowser.R;

public final class ItemContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind assigns the lookup result to this type, so a view of another class under contact_checkbox
   * throws ClassCastException there.
   */
  @NonNull
  public final SwitchMaterial contactCheckbox;

  /**
   * Typed as plain View, so any widget class under contact_divider passes the lookup; only its
   * absence fails.
   */
  @NonNull
  public final View contactDivider;

  @NonNull
  public final TextView contactLabel;

  @NonNull
  public final TextView contactLabelCount;

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the parent gives layout params without receiving the row; adding
    // it is left to the line below.
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so rows are built only through bind after every view was found.
   */
  private ItemContactBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial contactCheckbox, @NonNull View contactDivider,
      @NonNull TextView contactLabel, @NonNull TextView contactLabelCount) {
    this.rootView = rootView;
    this.contactCheckbox = contactCheckbox;
    this.contactDivider = contactDivider;
    this.contactLabel = contactLabel;
    this.contactLabelCount = contactLabelCount;
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.contact_checkbox;
      SwitchMaterial contactCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (contactCheckbox == null) {
        break missingId;
      }

      id = R.id.contact_divider;
      View contactDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactDivider == null) {
        break missingId;
      }

      id = R.id.contact_label;
      TextView contactLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactLabel == null) {
        break missingId;
      }

      id = R.id.contact_label_count;
      TextView contactLabelCount = ViewBindings.findChildViewById(rootView, id);
      if (contactLabelCount == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root class throws ClassCastException.
      return new ItemContactBinding((LinearLayout) rootView, contactCheckbox, contactDivider,
          contactLabel, contactLabelCount);
    }
    // Example: if contact_checkbox and contact_divider resolve but contact_label does not, id
    // holds R.id.contact_label and the message names it; contact_label_count is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
