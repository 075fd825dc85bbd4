/*
 * Gives typed access to the krasty_info layout: a title, a body text and a confirming text view
 * under a LinearLayout root. inflate produces the view tree, optionally attaches it, and hands it
 * to bind. bind finds the three children by id in order and fails fast with a NullPointerException
 * naming the first one that is absent.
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

public final class KrastyInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, so the layout element only has to be a TextView or a subclass of it
   * for the cast in bind.
   */
  @NonNull
  public final TextView btnKrastyInfoOk;

  @NonNull
  public final TextView txtKrastyInfoText;

  @NonNull
  public final TextView txtKrastyInfoTitle;

  private KrastyInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView btnKrastyInfoOk,
      @NonNull TextView txtKrastyInfoText, @NonNull TextView txtKrastyInfoTitle) {
    this.rootView = rootView;
    this.btnKrastyInfoOk = btnKrastyInfoOk;
    this.txtKrastyInfoText = txtKrastyInfoText;
    this.txtKrastyInfoTitle = txtKrastyInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KrastyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KrastyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself. The explicit addView afterwards requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.krasty_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KrastyInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // The order here decides which id is reported: with both text views missing,
    // txt_krasty_info_text is named because it is checked before the title.
    missingId: {
      id = R.id.btn_krasty_info_ok;
      TextView btnKrastyInfoOk = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnKrastyInfoOk == null) {
        break missingId;
      }

      id = R.id.txt_krasty_info_text;
      TextView txtKrastyInfoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtKrastyInfoText == null) {
        break missingId;
      }

      id = R.id.txt_krasty_info_title;
      TextView txtKrastyInfoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtKrastyInfoTitle == null) {
        break missingId;
      }

      return new KrastyInfoBinding((LinearLayout) rootView, btnKrastyInfoOk, txtKrastyInfoText,
          txtKrastyInfoTitle);
    }
    // The message carries the full resource name of the id that failed, which makes the missing
    // view easy to find in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
