/*
 * Shows the SMS code step, with a header that names the phone number. Codes of up to six
 * characters go into a PinVerificationField that submits itself once full. Longer codes go into a
 * plain field with a submit button. The number and PIN length come from the arguments set in
 * createInstance. Submit and resend go to the host activity, which must implement
 * PhoneVerificationCallback, and are skipped once it is finishing.
 */
package cz.obrirel.sbrowser.tfa.pairing.telephoneVerification;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;

public class SmsCodeVerificationFragment extends Fragment {
    public static final String TAG = SmsCodeVerificationFragment.class.getCanonicalName();

    private static final String KEY_PIN_LENGTH = "pin_length";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    /**
     * Used when the arguments carry no PIN length.
     */
    private static final int PIN_LENGTH_DEFAULT = 4;
    /**
     * Longest PIN that still gets the slot-drawing field; longer PINs use the plain field.
     */
    private static final int MAXIMUM_DASHED_PIN_LENGTH = 6;

    private EditText editSmsCodeVerificationCode;

    public static SmsCodeVerificationFragment createInstance(String phoneNumber, int pinLength) {
        Bundle bundle = new Bundle();
        // The number is stored in display form, so "420123456789" is kept as "+420123456789".
        bundle.putString(KEY_PHONE_NUMBER, PhoneNumberFormChecker.getRepresentablePhoneNumber(phoneNumber));
        bundle.putInt(KEY_PIN_LENGTH, pinLength);
        SmsCodeVerificationFragment f = new SmsCodeVerificationFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_code_verification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        String phone = getArguments().getString(KEY_PHONE_NUMBER);
        int pinLength = getArguments().getInt(KEY_PIN_LENGTH, PIN_LENGTH_DEFAULT);

        TextView txtSmsVerFText = view.findViewById(R.id.txt_sms_code_verification_text);
        // The header message and the number are joined with one space.
        txtSmsVerFText.setText(String.join(" ", getString(R.string.two_fa_settings_phone_pin_header_message), phone));

        if (pinLength <= MAXIMUM_DASHED_PIN_LENGTH) {
            editSmsCodeVerificationCode = initDashedPinEditText(view, pinLength);
        } else {
            editSmsCodeVerificationCode = initLongPinEditText(view);
        }

        TextView txtSendPinAgain = view.findViewById(R.id.txt_sms_code_verification_retry);
        txtSendPinAgain.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                resendVerificationCode();
            }
        });

        // Focus goes to whichever field was set up, and the keyboard is then requested for it.
        editSmsCodeVerificationCode.requestFocus();
        ViewUtils.showKeyboardPostponed(getContext(), editSmsCodeVerificationCode);
    }

    /**
     * The long field never submits by itself; only the button sends its text, at whatever length.
     */
    private EditText initLongPinEditText(@NonNull View view) {
        view.findViewById(R.id.lay_sms_code_verification_code_long).setVisibility(View.VISIBLE);
        final EditText editSmsCodeVerificationCodeLong = view.findViewById(R.id.edit_sms_code_verification_code_long);
        View btnSendSmsCodeVerification = view.findViewById(R.id.btn_sms_code_verification_submit);
        btnSendSmsCodeVerification.setOnClickListener(v -> {
            onVerificationCodeSet(editSmsCodeVerificationCodeLong.getText().toString());
        });
        return editSmsCodeVerificationCodeLong;
    }

    private EditText initDashedPinEditText(@NonNull View view, final int pinLength) {
        final PinVerificationField editSmsCodeVerificationCode = view.findViewById(R.id.edit_sms_code_verification_code);
        editSmsCodeVerificationCode.setVisibility(View.VISIBLE);
        editSmsCodeVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reaching exactly pinLength submits at once, with no button.
                if (s.length() == pinLength) {
                    onVerificationCodeSet(s.toString());
                } else if(s.length() > pinLength) {
                    // Longer text is cut to pinLength. The setText call runs this watcher again
                    // with the cut text, which then submits it, and the cursor is moved to the
                    // end.
                    editSmsCodeVerificationCode.setText(s.toString().subSequence(0, pinLength));
                    int end = editSmsCodeVerificationCode.length();
                    Selection.setSelection(editSmsCodeVerificationCode.getText(), end);
                }
            }

        });
        // Sets the slot count and a matching length cap on the field.
        editSmsCodeVerificationCode.setPinLength(pinLength);
        return editSmsCodeVerificationCode;
    }

    /**
     * Clears whichever field is active; for a positive PIN length, empty text does not trigger a
     * submit in the dashed field.
     */
    public void resetPin() {
        editSmsCodeVerificationCode.setText("");
    }

    private void onVerificationCodeSet(String verificationCode) {
        // Nothing is sent once the activity is finishing; the cast throws if the activity does not
        // implement PhoneVerificationCallback.
        if(!getActivity().isFinishing()) {
            ((PhoneVerificationCallback) getActivity()).verifyCode(verificationCode);
        }
    }

    private void resendVerificationCode() {
        // Uses the same finishing check and cast as onVerificationCodeSet.
        if(!getActivity().isFinishing()) {
            ((PhoneVerificationCallback) getActivity()).resendVerificationCode();
        }
    }
}
