/*
 * Error screen whose only control is the toolbar back arrow. The arrow pops the navigation back
 * stack to return to the previous destination.
 */
package cz.obrirel.sbrowser.contactsui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;

public class FailureFragment extends Fragment {


    private void backClicked(View view) {
        pop();
    }

    private void pop() {
        // findNavController throws IllegalStateException if this fragment is not inside a
        // navigation host.
        NavController controler = NavHostFragment.findNavController(this);
        // The boolean result, false when nothing could be popped, is ignored.
        controler.popBackStack();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_failure, container, false);

        MaterialToolbar materialToolbar = view.findViewById(R.id.toolbar);
        materialToolbar.setNavigationIcon(R.drawable.ic_vector_arrow_back);
        materialToolbar.setNavigationOnClickListener(button -> backClicked(button));

        return view;
    }
}
