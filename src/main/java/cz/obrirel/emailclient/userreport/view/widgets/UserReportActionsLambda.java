/*
 * Zero-argument Kotlin function that passes a stored receiver to one of six static methods chosen
 * by index and returns that method's result.
 */
package cz.obrirel.emailclient.userreport.view.widgets;

import cz.obrirel.emailclient.userreport.view.IUserReportViewActions;
import cz.obrirel.emailclient.userreport.viewmodel.IUserReportViewModel;

import kotlin.jvm.functions.Function0;

public final class UserReportActionsLambda implements Function0 {
    /**
     * Indexes 0 to 4 expect an IUserReportViewActions and any other index expects an
     * IUserReportViewModel. The object given to the constructor must match its index, or invoke
     * throws ClassCastException.
     */
    public final Object receiver;
    public final int index;

    public UserReportActionsLambda(Object obj, int i) {
        this.index = i;
        this.receiver = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object receiver = this.receiver;
        switch (this.index) {
            case 0:
                return UserReportScreenKt$UserReportScreen$1$1.onBackAction((IUserReportViewActions) receiver);
            case 1:
                return UserReportScreenKt$UserReportScreen$1$2.openForgottenPasswordHelp((IUserReportViewActions) receiver);
            case 2:
                return UserReportScreenKt$UserReportScreen$1$2.openSpamHelp((IUserReportViewActions) receiver);
            case 3:
                return UserReportScreenKt$UserReportScreen$1$2.openMailerDaemonHelp((IUserReportViewActions) receiver);
            case 4:
                return UserReportScreenKt$UserReportScreen$1$2.openDuplicateNotificationsHelp((IUserReportViewActions) receiver);
            // Catch-all branch: index 5 and any out-of-range value cast the receiver to the view
            // model type.
            default:
                return UserReportScreenKt$UserReportScreen$1$1.sendReportAction((IUserReportViewModel) receiver);
        }
    }
}
