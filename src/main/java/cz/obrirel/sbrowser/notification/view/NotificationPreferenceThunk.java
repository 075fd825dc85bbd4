/*
 * Wraps three no-argument actions on one NotificationPreferenceActivity as a Kotlin function
 * picked by selector: finish the activity, open email settings, or open settings for all.
 */
package cz.obrirel.sbrowser.notification.view;

import kotlin.jvm.functions.Function0;

public final class NotificationPreferenceThunk implements kotlin.jvm.functions.Function0 {
    public final int selector;
    public final NotificationPreferenceActivity activity;

    public NotificationPreferenceThunk(NotificationPreferenceActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Only 0 and 1 are matched exactly; any other value falls to openSettingsForAll.
        switch (selector) {
            case 0:
                return NotificationPreferenceActivity$onCreate$1.finishActivity(activity);
            case 1:
                return NotificationPreferenceActivity$onCreate$1.openEmailSettings(activity);
            default:
                return NotificationPreferenceActivity$onCreate$1.openSettingsForAll(activity);
        }
    }
}
