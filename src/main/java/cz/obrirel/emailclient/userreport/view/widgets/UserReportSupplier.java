/*
 * Zero-argument Kotlin function that calls one of twelve static methods, selected by an index
 * fixed at construction, and returns its result unchanged.
 */
package cz.obrirel.emailclient.userreport.view.widgets;

import kotlin.jvm.functions.Function0;

public final class UserReportSupplier implements Function0 {
    public final int index;

    public UserReportSupplier(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Indexes follow target order, not the numeric suffixes in the method names. Indexes 0 to
        // 3 call the even-numbered methods of one class and 6 to 9 the odd-numbered methods of
        // another. Any index outside 0 to 10 calls noOpAction3.
        switch (this.index) {
            case 0:
                return ComposableSingletons$UserReportContentKt$lambda$1579868674$1.noOpAction2();
            case 1:
                return ComposableSingletons$UserReportContentKt$lambda$1579868674$1.noOpAction4();
            case 2:
                return ComposableSingletons$UserReportContentKt$lambda$1579868674$1.noOpAction6();
            case 3:
                return ComposableSingletons$UserReportContentKt$lambda$1579868674$1.noOpAction8();
            case 4:
                return ComposableSingletons$UserReportDataItemKt$1.noOpAction();
            case 5:
                return ComposableSingletons$UserReportDataItemKt$2.noOpAction();
            case 6:
                return ComposableSingletons$UserReportFAQItemKt$1.noOpAction1();
            case 7:
                return ComposableSingletons$UserReportFAQItemKt$1.noOpAction3();
            case 8:
                return ComposableSingletons$UserReportFAQItemKt$1.noOpAction5();
            case 9:
                return ComposableSingletons$UserReportFAQItemKt$1.noOpAction7();
            case 10:
                return ComposableSingletons$UserReportToolbarKt$2.noOpAction1();
            default:
                return ComposableSingletons$UserReportToolbarKt$2.noOpAction3();
        }
    }
}
