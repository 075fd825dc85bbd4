/*
 * One-argument Kotlin function that dispatches on an index fixed at construction to one of fifteen
 * static methods. It casts the argument to the type each target takes: SettingsSection, Boolean,
 * SyncPeriod, AppTheme or String. The chosen method's result is returned unchanged.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets;

import cz.obrirel.emailclient.preferences.generic.model.SettingsSection;
import cz.obrirel.emailclient.preferences.generic.model.SyncPeriod;
import cz.obrirel.emailclient.theme.AppTheme;

import kotlin.jvm.functions.Function1;

public final class SettingsWidgetsLambda implements Function1 {
    /**
     * Also decides which argument type invoke expects, so a caller must pass a value that matches
     * its index.
     */
    public final int index;

    public SettingsWidgetsLambda(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Casts happen inside each branch, so a mismatched argument throws ClassCastException only
        // when that branch runs. A null argument passes any cast.
        switch (this.index) {
            case 0:
                return ComposableSingletons$AccountsWidgetsKt$1.ignoreSection((SettingsSection) obj);
            case 1:
                return ComposableSingletons$PinWidgetsKt$lambda$1001020229$1.ignorePinSection((SettingsSection) obj);
            case 2:
                return ComposableSingletons$PinWidgetsKt$lambda$1756495908$1.ignorePinSection((SettingsSection) obj);
            case 3:
                return ComposableSingletons$SettingsWidgetsKt$6.ignoreToggle((Boolean) obj);
            case 4:
                return ComposableSingletons$SettingsWidgetsKt$lambda$1021333579$1.ignoreToggle((Boolean) obj);
            case 5:
                return ComposableSingletons$SyncSettingsWidgetsKt$1.ignoreSyncPeriod((SyncPeriod) obj);
            case 6:
                return ComposableSingletons$ThemeWidgetsKt$lambda$2107191195$1.ignoreThemeSelection((AppTheme) obj);
            // Indexes 6 and 7 share a target class but take different argument types, AppTheme
            // versus Boolean.
            case 7:
                return ComposableSingletons$ThemeWidgetsKt$lambda$2107191195$1.ignoreThemeToggle((Boolean) obj);
            case 8:
                return SettingsWidgetsKt$SettingsModelsPreview$1$1.ignoreSection((SettingsSection) obj);
            case 9:
                return SettingsWidgetsKt$SettingsModelsPreview$1$1.ignoreUrl((String) obj);
            case 10:
                return SyncSettingsWidgetsKt$SyncSettingsContentHelpPreview$1.acceptPeriod((SyncPeriod) obj);
            case 11:
                return ThemeWidgetsKt$ThemePreview$1$1.noOpThemeCallback((AppTheme) obj);
            case 12:
                return ThemeWidgetsKt$ThemePreview$1$1.noOpThemeAction((AppTheme) obj);
            case 13:
                return ThemeWidgetsKt$ThemePreviewDark$1$1.noOpThemeCallback((AppTheme) obj);
            // Any index outside 0 to 13 lands here and casts the argument to AppTheme.
            default:
                return ThemeWidgetsKt$ThemePreviewDark$1$1.noOpThemeAction((AppTheme) obj);
        }
    }
}
