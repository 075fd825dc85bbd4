/*
 * Gives typed access to the views of the dialog_promo_posted layout: a button, an icon, a title
 * and a text. Both inflate overloads build the layout and pass its root to bind. bind looks up the
 * four children in a fixed order and either returns a binding or throws an exception naming the
 * first ID it could not find. Every field is final and is set once in the private constructor, so
 * an instance stays tied to the view tree it was bound from.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class DialogPromoPostedBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it is given to ConstraintLayout, so a root of any
   * other type fails there with ClassCastException before the constructor runs.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnReadLaterAddedBigSubmit;

  @NonNull
  public final ImageView dialogPromoIcon;

  @NonNull
  public final TextView dialogPromoText;

  @NonNull
  public final TextView dialogPromoTitle;

  private DialogPromoPostedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnReadLaterAddedBigSubmit, @NonNull ImageView dialogPromoIcon,
      @NonNull TextView dialogPromoText, @NonNull TextView dialogPromoTitle) {
    this.rootView = rootView;
    this.btnReadLaterAddedBigSubmit = btnReadLaterAddedBigSubmit;
    this.dialogPromoIcon = dialogPromoIcon;
    this.dialogPromoText = dialogPromoText;
    this.dialogPromoTitle = dialogPromoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the layout is inflated without parent layout params and is attached
   * to nothing.
   */
  @NonNull
  public static DialogPromoPostedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and then adds the root itself, so the parent can still supply
   * layout params while the caller's flag decides attachment; passing true with a null parent
   * fails at parent.addView with a NullPointerException.
   */
  @NonNull
  public static DialogPromoPostedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_promo_posted, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromoPostedBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break out of the labeled block leaves it holding the view
    // that was not found; for example, if the button resolves but dialog_promo_icon does not, the
    // exception names the icon's ID.
    int id;
    missingId: {
      id = R.id.btn_read_later_added_big_submit;
      Button btnReadLaterAddedBigSubmit = (Button) ViewBindings.findChildViewById(rootView, R.id.btn_read_later_added_big_submit);
      if (btnReadLaterAddedBigSubmit == null) {
        break missingId;
      }

      id = R.id.dialog_promo_icon;
      ImageView dialogPromoIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.dialog_promo_icon);
      if (dialogPromoIcon == null) {
        break missingId;
      }

      id = R.id.dialog_promo_text;
      TextView dialogPromoText = (TextView) ViewBindings.findChildViewById(rootView, R.id.dialog_promo_text);
      if (dialogPromoText == null) {
        break missingId;
      }

      id = R.id.dialog_promo_title;
      TextView dialogPromoTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.dialog_promo_title);
      if (dialogPromoTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; each cast above throws ClassCastException if
      // a view with the expected ID has a different type.
      return new DialogPromoPostedBinding((ConstraintLayout) rootView, btnReadLaterAddedBigSubmit,
          dialogPromoIcon, dialogPromoText, dialogPromoTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, which keeps the
    // exception text readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
