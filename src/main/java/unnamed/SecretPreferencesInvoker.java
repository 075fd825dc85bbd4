/*
 * A deferred callback for SecretPreferencesFragment: when invoked, it passes the stored settings,
 * fragment and index to one of three selection handlers, chosen by kind.
 */
package unnamed;

import cz.obrirel.sbrowser.preferences.SecretPreferencesFragment;

import kotlin.jvm.functions.Function0;

public final class SecretPreferencesInvoker implements Function0 {

    public final int kind;
    public final SecretPreferencesFragment fragment;
    public final int index;
    public final SettingsState settings;

    public SecretPreferencesInvoker(SecretPreferencesFragment fragment, int index,
        SettingsState settings, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.index = index;
        this.settings = settings;
    }

    @Override
    public final Object invoke() {
        // Kind 0 goes to the line-height handler and 1 to the notification-category handler. Kind
        // 2, and any other value, goes to the remote-config period handler. Index is passed
        // through unchanged in every case.
        switch (kind) {
            case 0:
                int nhpLineHeight = index;
                return SecretPreferencesFragment.selectNhpLineHeight(settings, fragment, nhpLineHeight);
            case 1:
                int notificationCategory = index;
                return SecretPreferencesFragment.onNotificationCategorySelected(settings, fragment,
                        notificationCategory);
            case 2:
            default:
                int remoteConfigPeriod = index;
                return SecretPreferencesFragment.onRemoteConfigPeriodSelected(settings, fragment, remoteConfigPeriod);
        }
    }
}
