/*
 * Final screen of a contacts transfer. It reads an int argument under ARG (default 0) to choose
 * the header and body text. Its back arrow finishes the hosting ContactActivity instead of popping
 * the back stack. The selection screen passes its flow type under this key.
 */
package cz.obrirel.sbrowser.contactsui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.contactsui.ContactActivity;

public class FinishFragment extends Fragment {

    /**
     * Argument key; 0 and 1 select the two text variants.
     */
    public static final String ARG = "type";

    private TextView header;
    private TextView text;

    private void backClicked(View view) {
        pop();
    }

    private ContactActivity getContactActivity() {
        // Precondition: the host activity is a ContactActivity, otherwise this cast throws
        // ClassCastException.
        return (ContactActivity) getActivity();
    }

    private void pop() {
        getContactActivity().finishMe();
    }

    private void setViews(int type) {
        // Values other than 0 and 1 leave the layout's own texts in place.
        switch (type) {
            case 0:
                header.setText(getResources().getString(R.string.contacts_transfer_finish_title_2));
                text.setText(getResources().getString(R.string.contacts_transfer_finish_text_2));
                break;
            case 1:
                header.setText(getResources().getString(R.string.contacts_transfer_finish_title));
                text.setText(getResources().getString(R.string.contacts_transfer_finish_text));
                break;
            default:
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_finish, container, false);

        header = view.findViewById(R.id.finish_header);
        text = view.findViewById(R.id.finish_text);

        // getArguments() must not be null here; a bundle without the key falls back to 0.
        int flow = getArguments().getInt(ARG, 0);
        setViews(flow);

        MaterialToolbar materialToolbar = view.findViewById(R.id.toolbar);
        materialToolbar.setNavigationIcon(R.drawable.ic_vector_arrow_back);
        materialToolbar.setNavigationOnClickListener(button -> backClicked(button));

        return view;
    }
}
