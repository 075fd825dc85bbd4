/*
 * Base for the library's fragments: during onCreate it takes the ActivityComponent from the host
 * SznAccountActivity and passes it to the inject hook, which subclasses override to fill their
 * fields. It also offers helpers that hide or show the soft keyboard through InputMethodManager.
 */
package cz.obrirel.auth.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import cz.obrirel.auth.dimodule.ActivityComponent;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a SznAccountActivity, or this cast throws.
        ActivityComponent component = ((SznAccountActivity) getActivity()).getActivityComponent();
        inject(component);
    }

    protected void inject(ActivityComponent component) {

    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getView() != null && imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
}
