/*
 * Zero-argument Kotlin function that calls one of twelve static methods, selected by an index
 * fixed at construction, and returns its result.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets;

import kotlin.jvm.functions.Function0;

public final class SettingsWidgetsSupplier implements Function0 {
    public final int index;

    public SettingsWidgetsSupplier(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Index order does not follow the method names: 6 calls onAccountsRowFourClick, 7
        // onAccountsRowOneClick, 8 onAccountsRowThreeClick, 9 onAccountsRowSixClick and 10
        // onAccountsRowFiveClick. Every index outside 0 to 10 calls onAccountsRowEightClick.
        switch (this.index) {
            case 0:
                return ComposableSingletons$AccountsWidgetsKt$lambda$1218598711$1.onMainInboxRowClick();
            case 1:
                return ComposableSingletons$AccountsWidgetsKt$lambda$1531962339$1.onSharedInboxRowClick();
            case 2:
                // Indexes 2 to 5 target four methods of one class.
                return ComposableSingletons$RadioButtonWidgetsKt$1.onFirstOptionClick();
            case 3:
                return ComposableSingletons$RadioButtonWidgetsKt$1.onSecondOptionClick();
            case 4:
                return ComposableSingletons$RadioButtonWidgetsKt$1.onThirdOptionClick();
            case 5:
                return ComposableSingletons$RadioButtonWidgetsKt$1.onFourthOptionClick();
            case 6:
                return ComposableSingletons$SettingsWidgetsKt$1.onAccountsRowFourClick();
            case 7:
                return ComposableSingletons$SettingsWidgetsKt$1.onAccountsRowOneClick();
            case 8:
                return ComposableSingletons$SettingsWidgetsKt$1.onAccountsRowThreeClick();
            case 9:
                return ComposableSingletons$SettingsWidgetsKt$1.onAccountsRowSixClick();
            case 10:
                return ComposableSingletons$SettingsWidgetsKt$1.onAccountsRowFiveClick();
            default:
                return ComposableSingletons$SettingsWidgetsKt$1.onAccountsRowEightClick();
        }
    }
}
