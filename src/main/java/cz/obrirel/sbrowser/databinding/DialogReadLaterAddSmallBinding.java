/*
 * Gives typed access to the dialog_read_later_add_small layout, a FrameLayout root holding one
 * text view. The inflate overloads build the layout and pass the root to bind. bind resolves that
 * single child, then either wraps it with the root or throws an exception naming the missing ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class DialogReadLaterAddSmallBinding implements ViewBinding {
  /**
   * Root view; bind casts the given view to FrameLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView txtReadLaterAddedSmallText;

  private DialogReadLaterAddSmallBinding(@NonNull FrameLayout rootView,
      @NonNull TextView txtReadLaterAddedSmallText) {
    this.rootView = rootView;
    this.txtReadLaterAddedSmallText = txtReadLaterAddedSmallText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReadLaterAddSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and then adds the root only on request; attachToParent true with a
   * null parent throws NullPointerException.
   */
  @NonNull
  public static DialogReadLaterAddSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_read_later_add_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReadLaterAddSmallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one required view, id can only name txt_read_later_added_small_text when the
      // labeled block is left early.
      id = R.id.txt_read_later_added_small_text;
      TextView txtReadLaterAddedSmallText = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_read_later_added_small_text);
      if (txtReadLaterAddedSmallText == null) {
        break missingId;
      }

      return new DialogReadLaterAddSmallBinding((FrameLayout) rootView, txtReadLaterAddedSmallText);
    }
    // The exception names the text view's resource name, not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
