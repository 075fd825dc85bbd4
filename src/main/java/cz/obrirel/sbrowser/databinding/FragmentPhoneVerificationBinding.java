/*
 * Binds the fragment_phone_verification layout: a submit button, a PhoneNumberFormView and three
 * text views under a ScrollView root. inflate creates the tree and calls bind. bind resolves the
 * five children in a fixed order, stops at the first missing one, and otherwise returns a binding
 * holding all of them. Every field is final and the constructor is private, so a binding cannot be
 * changed after bind returns it.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.tfa.pairing.telephoneVerification.PhoneNumberFormView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentPhoneVerificationBinding implements ViewBinding {
  private final ScrollView rootView;

  public final Button btnPhoneVerificationSubmit;

  public final PhoneNumberFormView numberPhoneVerification;

  public final TextView txtPhoneVerificationExplanation;

  public final TextView txtPhoneVerificationText;

  public final TextView txtPhoneVerificationTitle;

  public static FragmentPhoneVerificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPhoneVerificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent supply the layout params while bind still receives
    // the inflated root; with attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_phone_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  private FragmentPhoneVerificationBinding(ScrollView rootView,
      Button btnPhoneVerificationSubmit,
      PhoneNumberFormView numberPhoneVerification,
      TextView txtPhoneVerificationExplanation,
      TextView txtPhoneVerificationText, TextView txtPhoneVerificationTitle) {
    this.rootView = rootView;
    this.btnPhoneVerificationSubmit = btnPhoneVerificationSubmit;
    this.numberPhoneVerification = numberPhoneVerification;
    this.txtPhoneVerificationExplanation = txtPhoneVerificationExplanation;
    this.txtPhoneVerificationText = txtPhoneVerificationText;
    this.txtPhoneVerificationTitle = txtPhoneVerificationTitle;
  }

  public static FragmentPhoneVerificationBinding bind(View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error code below, with id
    // still holding the id just searched for.
    missingId: {
      id = R.id.btn_phone_verification_submit;
      Button btnPhoneVerificationSubmit = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneVerificationSubmit == null) {
        break missingId;
      }

      id = R.id.number_phone_verification;
      // The cast assumes the layout declares a PhoneNumberFormView under this id; any other view
      // type there throws ClassCastException.
      PhoneNumberFormView numberPhoneVerification = (PhoneNumberFormView) ViewBindings.findChildViewById(rootView, id);
      if (numberPhoneVerification == null) {
        break missingId;
      }

      id = R.id.txt_phone_verification_explanation;
      TextView txtPhoneVerificationExplanation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPhoneVerificationExplanation == null) {
        break missingId;
      }

      id = R.id.txt_phone_verification_text;
      TextView txtPhoneVerificationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPhoneVerificationText == null) {
        break missingId;
      }

      id = R.id.txt_phone_verification_title;
      TextView txtPhoneVerificationTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPhoneVerificationTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; the root must be a ScrollView for this
      // cast.
      return new FragmentPhoneVerificationBinding((ScrollView) rootView,
          btnPhoneVerificationSubmit, numberPhoneVerification, txtPhoneVerificationExplanation,
          txtPhoneVerificationText, txtPhoneVerificationTitle);
    }
    // For example, if txt_phone_verification_text is absent, the three earlier lookups succeed, id
    // holds that view's id, and its resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
