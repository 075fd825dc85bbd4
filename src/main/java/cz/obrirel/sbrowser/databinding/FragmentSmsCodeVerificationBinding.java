/*
 * Binds the fragment_sms_code_verification layout: a submit button, a PinVerificationField, a
 * plain EditText, a LinearLayout and three text views, all under a ScrollView root. inflate builds
 * the view tree and hands its root to bind, which looks up the seven children one at a time by id.
 * If every lookup succeeds, the private constructor stores them in final fields. Otherwise the
 * first id not found is turned into its resource name and thrown in a NullPointerException.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.tfa.pairing.telephoneVerification.PinVerificationField;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentSmsCodeVerificationBinding implements ViewBinding {
  private final ScrollView rootView;

  public final Button btnSmsCodeVerificationSubmit;

  public final PinVerificationField editSmsCodeVerificationCode;

  public final EditText editSmsCodeVerificationCodeLong;

  public final LinearLayout laySmsCodeVerificationCodeLong;

  public final TextView txtSmsCodeVerificationRetry;

  public final TextView txtSmsCodeVerificationText;

  public final TextView txtSmsCodeVerificationTitle;

  public static FragmentSmsCodeVerificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentSmsCodeVerificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the returned view is the layout root itself; attaching, when
    // asked, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sms_code_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  private FragmentSmsCodeVerificationBinding(ScrollView rootView,
      Button btnSmsCodeVerificationSubmit,
      PinVerificationField editSmsCodeVerificationCode,
      EditText editSmsCodeVerificationCodeLong,
      LinearLayout laySmsCodeVerificationCodeLong,
      TextView txtSmsCodeVerificationRetry, TextView txtSmsCodeVerificationText,
      TextView txtSmsCodeVerificationTitle) {
    this.rootView = rootView;
    this.btnSmsCodeVerificationSubmit = btnSmsCodeVerificationSubmit;
    this.editSmsCodeVerificationCode = editSmsCodeVerificationCode;
    this.editSmsCodeVerificationCodeLong = editSmsCodeVerificationCodeLong;
    this.laySmsCodeVerificationCodeLong = laySmsCodeVerificationCodeLong;
    this.txtSmsCodeVerificationRetry = txtSmsCodeVerificationRetry;
    this.txtSmsCodeVerificationText = txtSmsCodeVerificationText;
    this.txtSmsCodeVerificationTitle = txtSmsCodeVerificationTitle;
  }

  public static FragmentSmsCodeVerificationBinding bind(View rootView) {
    int id;
    // Views are checked in the order below, so when several are missing only the first is
    // reported; the submit button is checked before the others.
    missingId: {
      id = R.id.btn_sms_code_verification_submit;
      Button btnSmsCodeVerificationSubmit = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSmsCodeVerificationSubmit == null) {
        break missingId;
      }

      id = R.id.edit_sms_code_verification_code;
      // PinVerificationField is a custom type; the cast succeeds only if the layout uses that
      // class for this id.
      PinVerificationField editSmsCodeVerificationCode = (PinVerificationField) ViewBindings.findChildViewById(rootView, id);
      if (editSmsCodeVerificationCode == null) {
        break missingId;
      }

      id = R.id.edit_sms_code_verification_code_long;
      EditText editSmsCodeVerificationCodeLong = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editSmsCodeVerificationCodeLong == null) {
        break missingId;
      }

      id = R.id.lay_sms_code_verification_code_long;
      // Both edit_sms_code_verification_code_long and this layout are required, so a layout that
      // drops either one fails here rather than leaving a null field.
      LinearLayout laySmsCodeVerificationCodeLong = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (laySmsCodeVerificationCodeLong == null) {
        break missingId;
      }

      id = R.id.txt_sms_code_verification_retry;
      TextView txtSmsCodeVerificationRetry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSmsCodeVerificationRetry == null) {
        break missingId;
      }

      id = R.id.txt_sms_code_verification_text;
      TextView txtSmsCodeVerificationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSmsCodeVerificationText == null) {
        break missingId;
      }

      id = R.id.txt_sms_code_verification_title;
      TextView txtSmsCodeVerificationTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSmsCodeVerificationTitle == null) {
        break missingId;
      }

      // All seven views are non-null at this point; casting rootView fails if it is not a
      // ScrollView.
      return new FragmentSmsCodeVerificationBinding((ScrollView) rootView,
          btnSmsCodeVerificationSubmit, editSmsCodeVerificationCode,
          editSmsCodeVerificationCodeLong, laySmsCodeVerificationCodeLong,
          txtSmsCodeVerificationRetry, txtSmsCodeVerificationText, txtSmsCodeVerificationTitle);
    }
    // Example: if txt_sms_code_verification_retry is missing, the four earlier lookups pass, id
    // equals its id, and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
