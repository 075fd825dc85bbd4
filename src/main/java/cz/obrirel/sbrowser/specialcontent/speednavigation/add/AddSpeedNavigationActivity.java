/*
 * Screen for adding a speed navigation entry, built around an AddSpeedNavigationView that also
 * reports back to this activity. When an item is added or selected, the screen closes through the
 * same path as the back button, so the keyboard is hidden first. Analytics start and stop follow
 * the activity's visible lifetime.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.add;

import android.os.Bundle;

import cz.obrirel.sbrowser.ActivityUtils;
import cz.obrirel.sbrowser.LoginActivity;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.view.ViewUtils;

public class AddSpeedNavigationActivity extends LoginActivity
        implements AddSpeedNavigationView.AddSpeedNavigationListener {

    @Override
    public void onBackPressed() {
        // Runs before super so the keyboard is gone before the activity finishes; onItemAdded and
        // onItemSelected also come through here.
        ViewUtils.hideKeyboard2(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed in as the view's context and, through setListener, as its
        // listener.
        AddSpeedNavigationView contentView = new AddSpeedNavigationView(this, this, false);
        contentView.setListener(this);
        setContentView(contentView);
        ActivityUtils.setUpInsets(this);
    }

    @Override
    public void onItemAdded() {
        onBackPressed();
    }

    @Override
    public void onItemSelected() {
        onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();

        Analytics.onStart(this);

    }

    @Override
    public void onStop() {
        super.onStop();

        Analytics.onStop();
    }
}
