/*
 * A preference-change listener that passes a change on to onSmartPreferenceChange only when
 * Utils.isExpiredNano accepts the time since the last accepted change, checked against a 0.5 s
 * window.
 */
package cz.obrirel.sbrowser.view;

import androidx.preference.Preference;

import cz.obrirel.sbrowser.helper.Utils;

public abstract class SmartOnPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    private static final long CLICK_INTERVAL_NS = 500_000_000;
    private long lastClickTime = -1;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (Utils.isExpiredNano(lastClickTime, CLICK_INTERVAL_NS)) {
            lastClickTime = System.nanoTime();
            return onSmartPreferenceChange(preference, newValue);
        }

        // Returning false tells the Preference framework not to store the new value, so a rejected
        // change leaves the setting as it was.
        return false;
    }

    public abstract boolean onSmartPreferenceChange(Preference preference, Object newValue);
}
