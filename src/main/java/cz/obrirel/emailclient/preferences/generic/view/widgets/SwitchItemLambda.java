/*
 * One-argument Kotlin function that forwards a captured object together with its Boolean argument
 * to one of two static methods chosen by index.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets;

import cz.obrirel.emailclient.preferences.generic.model.SettingsModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SwitchItemLambda implements Function1 {
    /**
     * The expected type depends on index: a Function0 for index 0 and a SettingsModel.SwitchModel
     * for any other value. A mismatch throws ClassCastException only when invoke runs.
     */
    public final Object captured;
    public final int index;

    public SwitchItemLambda(Object obj, int i) {
        this.index = i;
        this.captured = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Object captured = this.captured;
        switch (this.index) {
            case 0:
                return PinWidgetsKt$PinSettingsItem$2$1.invokeOnClick((Function0) captured, (Boolean) obj);
            default:
                return SwitchWidgetsKt$SwitchItem$2.setCheckedState((SettingsModel.SwitchModel) captured, (Boolean) obj);
        }
    }
}
