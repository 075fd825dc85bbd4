/*
 * Lets the user enter a phone number for two-factor pairing and submits it to the hosting
 * activity. The number from createInstance's arguments pre-fills the PhoneNumberFormView. When no
 * number was given, the field gets focus and the keyboard opens. The submit button runs
 * submitPhoneNumber, which checks the number through the form view before passing it on.
 */
package cz.obrirel.sbrowser.tfa.pairing.telephoneVerification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;

/**
 * Shows phone number entry with submit button
 */
public class TelephoneVerificationFragment extends Fragment {

    public static final String TAG = TelephoneVerificationFragment.class.getName();

    /**
     * Bundle key that carries the number from createInstance to onViewCreated.
     */
    private static final String KEY_PHONE_NUMBER = "phone_number";

    private PhoneNumberFormView numberFormView;

    /**
     * The number may be null or empty, in which case onViewCreated focuses the empty field and
     * opens the keyboard.
     */
    public static Fragment createInstance(String phoneNumber) {
        Bundle args = new Bundle();
        args.putString(KEY_PHONE_NUMBER, phoneNumber);
        Fragment fragment = new TelephoneVerificationFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_verification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView titleView = view.findViewById(R.id.txt_phone_verification_title);
        TextView textView = view.findViewById(R.id.txt_phone_verification_text);
        TextView explainationView = view.findViewById(R.id.txt_phone_verification_explanation);

        Button submitBtn = view.findViewById(R.id.btn_phone_verification_submit);
        submitBtn.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                submitPhoneNumber();
            }
        });

        // Needs the arguments bundle that createInstance sets, so the fragment must be built
        // through that factory.
        String phoneNumber = getArguments().getString(KEY_PHONE_NUMBER);
        numberFormView = view.findViewById(R.id.number_phone_verification);
        numberFormView.setPhoneNumber(phoneNumber);

        // TextUtils.isEmpty is true for both null and "", so either value triggers the focus and
        // keyboard branch.
        if (TextUtils.isEmpty(phoneNumber)) {
            numberFormView.requestFocus();
            ViewUtils.showKeyboardPostponed(getContext(), numberFormView.getEditText());
        }
    }

    public void submitPhoneNumber() {
        if (numberFormView.isPhoneNumberValid()) {
            String phoneNumber = numberFormView.getPhoneNumber();
            // The number is not sent while the activity is finishing. The host activity must
            // implement PhoneVerificationCallback, or the cast fails.
            if (!getActivity().isFinishing()) {
                ((PhoneVerificationCallback) getActivity()).verifyPhoneNumber(phoneNumber);
            }
        } else {
            // An invalid number only shows the form's error, and nothing reaches the activity.
            numberFormView.showError();
        }
    }
}
