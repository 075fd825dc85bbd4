/*
 * One-argument Kotlin function that casts its argument to String and passes it to one of four
 * static methods chosen by an index fixed at construction.
 */
package cz.obrirel.emailclient.userreport.view.widgets;

import kotlin.jvm.functions.Function1;

public final class UserReportMessageLambda implements Function1 {
    public final int index;

    public UserReportMessageLambda(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.index;
        // The cast runs before the switch, so a non-String argument throws ClassCastException for
        // every index.
        String message = (String) obj;
        switch (i) {
            case 0:
                return ComposableSingletons$UserReportContentKt$lambda$1579868674$1.noOpTextChange(message);
            case 1:
                return ComposableSingletons$UserReportMessageItemKt$1.noOpTextChange(message);
            case 2:
                return ComposableSingletons$UserReportMessageItemKt$2.noOpTextChange(message);
            // Reached by index 3 and by any value outside 0 to 2.
            default:
                return ComposableSingletons$UserReportMessageItemKt$lambda$1614469072$1.noOpTextChange(message);
        }
    }
}
