/*
 * Gives typed access to the dialog_read_later_add_big layout: a submit control, a text and a
 * title, all as TextViews, under a LinearLayout root. Both inflate overloads hand the inflated
 * root to bind. bind resolves the three children in order, then builds the binding or throws an
 * exception naming the first ID it could not find.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class DialogReadLaterAddBigBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the given view to LinearLayout, so a root of another type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, so the cast in bind accepts any TextView subclass under this ID, a
   * Button included.
   */
  @NonNull
  public final TextView btnReadLaterAddedBigSubmit;

  @NonNull
  public final TextView txtReadLaterAddedBigText;

  @NonNull
  public final TextView txtReadLaterAddedBigTitle;

  private DialogReadLaterAddBigBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnReadLaterAddedBigSubmit, @NonNull TextView txtReadLaterAddedBigText,
      @NonNull TextView txtReadLaterAddedBigTitle) {
    this.rootView = rootView;
    this.btnReadLaterAddedBigSubmit = btnReadLaterAddedBigSubmit;
    this.txtReadLaterAddedBigText = txtReadLaterAddedBigText;
    this.txtReadLaterAddedBigTitle = txtReadLaterAddedBigTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReadLaterAddBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached and then added only when attachToParent is true; true with a
   * null parent throws NullPointerException at addView.
   */
  @NonNull
  public static DialogReadLaterAddBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_read_later_add_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReadLaterAddBigBinding bind(@NonNull View rootView) {
    // Lookup order is submit, text, title, and id tracks the current one; if submit and text
    // resolve but the title does not, id still holds txt_read_later_added_big_title when the break
    // runs.
    int id;
    missingId: {
      id = R.id.btn_read_later_added_big_submit;
      TextView btnReadLaterAddedBigSubmit = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_read_later_added_big_submit);
      if (btnReadLaterAddedBigSubmit == null) {
        break missingId;
      }

      id = R.id.txt_read_later_added_big_text;
      TextView txtReadLaterAddedBigText = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_read_later_added_big_text);
      if (txtReadLaterAddedBigText == null) {
        break missingId;
      }

      id = R.id.txt_read_later_added_big_title;
      TextView txtReadLaterAddedBigTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_read_later_added_big_title);
      if (txtReadLaterAddedBigTitle == null) {
        break missingId;
      }

      // Only reached when none of the three lookups returned null.
      return new DialogReadLaterAddBigBinding((LinearLayout) rootView, btnReadLaterAddedBigSubmit,
          txtReadLaterAddedBigText, txtReadLaterAddedBigTitle);
    }
    // Converts the ID recorded at the failed step into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
