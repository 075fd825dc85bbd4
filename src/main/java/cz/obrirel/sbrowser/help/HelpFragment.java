/*
 * Builds the help menu from the help preference XML and routes each tap by the tapped entry's key.
 * The feedback entry opens FeedbackActivity and the onboarding entry replays onboarding. The other
 * seven entries log one web help event, hand a URL back to the hosting activity as its result and
 * close it. All nine entries share one listener, so a new entry needs a key constant, a lookup in
 * onCreatePreferences and a branch in the listener.
 */
package cz.obrirel.sbrowser.help;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.help.feedback.FeedbackActivity;
import cz.obrirel.sbrowser.onboarding.OnboardingActivity;
import cz.obrirel.sbrowser.view.SmartOnPreferenceClickListener;

public class HelpFragment extends PreferenceFragmentCompat {

    /**
     * These keys must equal the preference keys in the help XML, because findPreference and the
     * listener both match on them.
     */
    public final static String HELP_FEEDBACK = "help_feedback";
    public final static String HELP_ONBOARDING = "help_onboarding";
    public final static String HELP_ABOUT = "help_about";
    public final static String HELP_FAVORITES = "help_favorites";
    public final static String HELP_HISTORY = "help_history";
    public final static String HELP_PANELS = "help_panels";
    public final static String HELP_SETTINGS = "help_settings";
    public final static String HELP_SYNCHRO = "help_synchro";
    public final static String HELP_FLOATING = "help_krasty_floating";

    /**
     * One instance serves all nine preferences and tells them apart only by preference key.
     */
    private SmartOnPreferenceClickListener preferenceClickListener =
            new SmartOnPreferenceClickListener() {
                @Override
                public boolean onSmartPreferenceClick(Preference preference) {
                    String key = preference.getKey();

                    if(HELP_FEEDBACK.equals(key)) {
                        Analytics.logEvent(AnalyticsEvent.EVENT_HELP_FEEDBACK);
                        startActivity(new Intent(getActivity(), FeedbackActivity.class));
                    } else if(HELP_ONBOARDING.equals(key)) {
                        Analytics.logEvent(AnalyticsEvent.EVENT_HELP_ONBOARDING);
                        // The false and null arguments are passed as they stand to
                        // OnboardingActivity.show.
                        OnboardingActivity.show(getActivity(), false, null);
                    } else if(HELP_ABOUT.equals(key)) {
                        // Each web branch calls displayWebHelp, which finishes the activity, so a
                        // tap leaves the help screen rather than opening a page inside it.
                        displayWebHelp("http://help.example/app/about/");
                    } else if(HELP_FAVORITES.equals(key)) {
                        displayWebHelp("http://help.example/app/android/favorites-sharing/");
                    } else if(HELP_HISTORY.equals(key)) {
                        displayWebHelp("http://help.example/app/android/history-clearing-data/");
                    } else if(HELP_PANELS.equals(key)) {
                        displayWebHelp("http://help.example/app/android/panels/");
                    } else if(HELP_SETTINGS.equals(key)) {
                        displayWebHelp("http://help.example/app/android/settings/");
                    } else if(HELP_SYNCHRO.equals(key)) {
                        displayWebHelp("http://help.example/app/android/sync-email-messages/");
                    } else if (HELP_FLOATING.equals(key)) {
                        displayWebHelp("http://help.example/app/android/floating-services/");
                    }

                    // Returns true for every key, unknown ones included, so the click always
                    // counts as handled.
                    return true;
                }
            };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // The XML must be loaded before the lookups below, because findPreference returns null for
        // a key it cannot find and the next call would then throw a NullPointerException.
        addPreferencesFromResource(R.xml.help);

        Preference pref;

        pref = findPreference(HELP_FEEDBACK);
        pref.setOnPreferenceClickListener(preferenceClickListener);

        pref = findPreference(HELP_ONBOARDING);
        pref.setOnPreferenceClickListener(preferenceClickListener);

        pref = findPreference(HELP_ABOUT);
        pref.setOnPreferenceClickListener(preferenceClickListener);

        pref = findPreference(HELP_FAVORITES);
        pref.setOnPreferenceClickListener(preferenceClickListener);

        pref = findPreference(HELP_HISTORY);
        pref.setOnPreferenceClickListener(preferenceClickListener);

        pref = findPreference(HELP_PANELS);
        pref.setOnPreferenceClickListener(preferenceClickListener);

        pref = findPreference(HELP_SETTINGS);
        pref.setOnPreferenceClickListener(preferenceClickListener);

        pref = findPreference(HELP_SYNCHRO);
        pref.setOnPreferenceClickListener(preferenceClickListener);

        pref = findPreference(HELP_FLOATING);
        pref.setOnPreferenceClickListener(preferenceClickListener);
    }

    /**
     * Passes an ACTION_VIEW intent back as the activity result instead of starting it, so the
     * caller decides how to open the URL; the settings screen reads it from the "url" extra.
     * finish() delivers that result. Needs the fragment attached, since getActivity() is null
     * otherwise.
     */
    private void displayWebHelp(String url) {
        // One shared event covers all seven web entries, while feedback and onboarding each log
        // their own event.
        Analytics.logEvent(AnalyticsEvent.EVENT_HELP_WEB);
        getActivity().setResult(Activity.RESULT_OK, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("url", url));
        getActivity().finish();
    }

}
