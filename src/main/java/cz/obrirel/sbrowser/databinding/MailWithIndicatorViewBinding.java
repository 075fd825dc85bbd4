/*
 * Binds a mail button ImageView and an indicator TextView that are inflated into a caller's
 * parent, which then acts as the root: inflate attaches the layout under the parent, and bind
 * searches the parent for both views.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MailWithIndicatorViewBinding implements ViewBinding {
  /**
   * A plain View, because it is whatever view bind was given; through inflate that is the parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView btnMail;

  @NonNull
  public final TextView indicator;

  private MailWithIndicatorViewBinding(@NonNull View rootView, @NonNull ImageView btnMail,
      @NonNull TextView indicator) {
    this.rootView = rootView;
    this.btnMail = btnMail;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MailWithIndicatorViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected explicitly before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.mail_with_indicator_view, parent);
    // Inflating with a non-null root attaches the layout under parent, so parent is the view bind
    // searches.
    return bind(parent);
  }

  @NonNull
  public static MailWithIndicatorViewBinding bind(@NonNull View rootView) {
    // id is checked in the order btn_mail then indicator, so with the button found and the
    // indicator missing the message names R.id.indicator.
    int id;
    missingId: {
      id = R.id.btn_mail;
      ImageView btnMail = (ImageView) ViewBindings.findChildViewById(rootView, R.id.btn_mail);
      if (btnMail != null) {
        id = R.id.indicator;
        TextView indicator = (TextView) ViewBindings.findChildViewById(rootView, R.id.indicator);
        if (indicator != null) {
          return new MailWithIndicatorViewBinding(rootView, btnMail, indicator);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
