/*
 * Shows the first screen of two-factor pairing. Its button asks the hosting activity to start
 * pairing. A boolean argument set by createInstance swaps the title, the button text and the image
 * to the variant for adding a further device.
 */
package cz.obrirel.sbrowser.tfa.pairing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.SmartOnClickListener;

public class Intro2faFragment extends Fragment {

    public static final String TAG = Intro2faFragment.class.getName();
    private static final String KEY_OTHER_DEVICES = "other_devices";

    /**
     * The flag goes into the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static Intro2faFragment createInstance(boolean addingNextDevice) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_OTHER_DEVICES, addingNextDevice);
        Intro2faFragment introFragment = new Intro2faFragment();
        introFragment.setArguments(args);
        return introFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_2fa_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button switchOnButton = view.findViewById(R.id.btn_2fa_intro_switch_on);
        switchOnButton.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                // A finishing activity is not asked to start pairing, and the host must implement
                // TfaPairingActivityCallback or the cast throws.
                if (!getActivity().isFinishing()) {
                    ((TfaPairingActivityCallback)getActivity()).onStartPairing();
                }
            }
        });
        TextView introText = view.findViewById(R.id.txt_2fa_intro_text);
        TextView introTitle = view.findViewById(R.id.txt_2fa_intro_title);
        ImageView image = view.findViewById(R.id.image_2fa_intro);
        // When the flag is false, the texts and image from the inflated layout stay unchanged.
        if (getArguments().getBoolean(KEY_OTHER_DEVICES)) {
            switchOnButton.setText(R.string.add);
            introTitle.setText(R.string.two_fa_settings_intro_title_add_next);
            image.setImageResource(R.drawable.ic_vector_2fa_devices);
        }
    }

}
