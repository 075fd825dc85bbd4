/*
 * A FrameLayout wrapping one phone-number EditText. It hands the number out as digits only and
 * validates it with PhoneNumberFormChecker; any edit clears an error set by showError.
 */
package cz.obrirel.sbrowser.tfa.pairing.telephoneVerification;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

public class PhoneNumberFormView extends FrameLayout {
    private EditText editNumber ;

    /**
     * Clears the error after every text change, so an error set by showError lasts only until the
     * next edit.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override
        public void afterTextChanged(Editable s) {
            editNumber.setError(null);
        }
    };

    public PhoneNumberFormView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public PhoneNumberFormView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public PhoneNumberFormView(Context context) {
        super(context);
        init(context);
    }



    /**
     * Each constructor calls this. The layout is inflated into this view itself (attach true), so
     * the EditText exists before the watcher is attached.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_phone_number_form, this, true);

        editNumber = findViewById(R.id.edit_phone_number_form_number);
        editNumber.addTextChangedListener(phoneTextWatcher);
    }

    public EditText getEditText() {
        return editNumber;
    }

    /**
     * All non-digits are stripped, so "+420 123-456" yields "420123456".
     */
    public String getPhoneNumber() {
        return PhoneNumberFormChecker.createCanonicalFormOfPhoneNumber(editNumber.getText().toString());
    }

    /**
     * Validates the digits-only form against Android's Patterns.PHONE.
     */
    public boolean isPhoneNumberValid() {
        return PhoneNumberFormChecker.isPhoneNumberValid(getPhoneNumber());
    }

    /**
     * It expected phone number without prefix, but if phone number already has "+xxx" it's okay but not necessary.
     * @param phoneNumber phone without prefix "+xxx"
     */
    public void setPhoneNumber(String phoneNumber) {
        // A plus is prepended only for the prefixes the checker matches, so "420123456789" is
        // shown as "+420123456789"; getPhoneNumber strips the plus again.
        phoneNumber = PhoneNumberFormChecker.getRepresentablePhoneNumber(phoneNumber);
        editNumber.setText(phoneNumber);
    }

    public void showError() {
        editNumber.setError(getContext().getString(R.string.two_fa_settings_phone_error_title));
    }
}
