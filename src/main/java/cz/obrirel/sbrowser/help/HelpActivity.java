/*
 * Hosts the help menu: it starts with a cancelled result, shows HelpFragment as its content and
 * takes its action bar title from a string resource.
 */
package cz.obrirel.sbrowser.help;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.activity.BaseActionBarFragmentActivity;

public class HelpActivity extends BaseActionBarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result stays cancelled unless a web help entry in HelpFragment replaces it with
        // RESULT_OK and a URL before finishing.
        setResult(RESULT_CANCELED);
    }

    @Override
    public Fragment createPreferenceFragment() {
        return new HelpFragment();
    }

    @Override
    @Nullable
    public String getActionBarTitle() {
        return getString(R.string.help_title);
    }

}
