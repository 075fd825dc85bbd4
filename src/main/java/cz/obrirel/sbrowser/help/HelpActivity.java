package cz.obrirel.sbrowser.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.activity.BaseActionBarFragmentActivity;

public class HelpActivity extends BaseActionBarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as cancelled so leaving without a choice returns no result; picking a web topic
        // replaces this with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected Fragment createPreferenceFragment() {
        return new HelpFragment();
    }

    @Override
    @Nullable
    protected String getActionBarTitle() {
        return getString(R.string.help_title);
    }

}
