/*
 * A preference-click listener that passes a click on to onSmartPreferenceClick only when
 * Utils.isExpiredNano accepts the time since the last accepted click, checked against a 1 s
 * window.
 */
package cz.obrirel.sbrowser.view;

import androidx.preference.Preference;

import cz.obrirel.sbrowser.helper.Utils;

public abstract class SmartOnPreferenceClickListener implements Preference.OnPreferenceClickListener {

    private static final long CLICK_INTERVAL_NS = 1_000_000_000;
    private long lastClickTime = -1;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (Utils.isExpiredNano(lastClickTime, CLICK_INTERVAL_NS)) {
            lastClickTime = System.nanoTime();
            return onSmartPreferenceClick(preference);
        }

        // A rejected click is reported as handled, so the preference does not go on to its default
        // click action.
        return true;
    }

    public abstract boolean onSmartPreferenceClick(Preference preference);
}
