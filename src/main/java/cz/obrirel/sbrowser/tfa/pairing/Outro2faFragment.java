/*
 * Shows the last screen of two-factor pairing: a message naming the paired account and a button
 * that tells the hosting activity pairing has ended. createInstance stores the next-device flag
 * and an account key in the arguments. onViewCreated hides the keyboard, wires the button, and
 * then searches the TFA manager's accounts for the one whose user id matches that key. Only a
 * match starts an asynchronous display-name lookup that fills the message. The next-device flag
 * changes only the title.
 */
package cz.obrirel.sbrowser.tfa.pairing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;

public class Outro2faFragment extends Fragment {

    public static final String TAG = Outro2faFragment.class.getName();
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_OTHER_DEVICES = "other_devices";

    /**
     * accountName is later compared with a user id turned into a string, so callers must pass the
     * id's text here, for example "12345", not a display name.
     */
    public static Fragment createInstance(boolean addingNextDevice, String accountName) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_OTHER_DEVICES, addingNextDevice);
        args.putString(KEY_ACCOUNT_NAME, accountName);
        Fragment outroFragment = new Outro2faFragment();
        outroFragment.setArguments(args);
        return outroFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_2fa_outro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides any soft keyboard still open when this screen appears.
        ViewUtils.hideKeyboard(getContext(), view);
        Button continueWithMeButton = view.findViewById(R.id.btn_2fa_outro_finnish);
        continueWithMeButton.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                // As on the intro screen, a finishing activity is not told, and the host must
                // implement TfaPairingActivityCallback or the cast throws.
                if (!getActivity().isFinishing()) {
                    ((TfaPairingActivityCallback)getActivity()).onEndPairing();
                }
            }
        });
        TextView txtMessage = view.findViewById(R.id.txt_2fa_outro_text);
        // A missing argument becomes an empty string, which no user id in text form equals, so no
        // lookup runs and the message keeps its layout text.
        String accountName = getArguments().getString(KEY_ACCOUNT_NAME, "");
        TextView title = view.findViewById(R.id.txt_2fa_outro_title);
        // Every stored account is checked. If several matched, each would start its own lookup,
        // and the last one to post back would set the text.
        SbrowserAccountManager.getTfaManager(getContext()).getAccounts().forEach(sznUser ->{
            showAccountNameIfMatch(accountName, txtMessage, sznUser);
        });
        // For a further device only the title changes; the message and the button stay the same.
        if (getArguments().getBoolean(KEY_OTHER_DEVICES)) {
            title.setText(R.string.two_fa_settings_outro_title_next);
        }
    }

    private void showAccountNameIfMatch(String accountName, TextView txtMessage, SznUser sznUser) {
        // Only the matching account triggers a lookup. The lookup runs off the UI thread, and both
        // outcomes are posted back with runOnUiThread because views may only be changed there. If
        // the display name cannot be fetched, the stored account name is shown instead. A fragment
        // that has left its activity by then shows neither.
        if (String.valueOf(sznUser.getUserId()).equals(accountName)) {
            Async.runAsync(new ThrowingFunction<Object>() {
                @Override
                public Object invokeOrThrow() {
                    SbrowserAccountManager.getTfaManager(getContext()).getAccountDisplayName(getContext(), sznUser, new ReturnListener<String>() {
                        @Override
                        public void onReturn(String returned) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> showReturnedName(txtMessage, returned));
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> showUserAccountName(txtMessage, sznUser));
                            }
                        }
                    });
                    return null;
                }
            }, null);
        }
    }

    /**
     * Fallback text built from the user's stored account name, used when the display-name lookup
     * reports an error.
     */
    private void showUserAccountName(TextView txtMessage, SznUser sznUser) {
        txtMessage.setText(getString(R.string.two_fa_settings_outro_message_first, sznUser.getAccountName()));
    }

    /**
     * Puts the fetched display name into the same message resource that the fallback uses.
     */
    private void showReturnedName(TextView txtMessage, String returned) {
        txtMessage.setText(getString(R.string.two_fa_settings_outro_message_first, returned));
    }

}
