/*
 * One Function2 class serving several composable callbacks: kind selects which function receives
 * the two captured arguments, the captured changedFlags and the composer given to invoke. Kinds 0,
 * 1, 3, 5 and 7 forward to helper functions along with the boxed changed value, while kinds 2, 4
 * and 6 call a render or content function themselves with ChangedFlags.update(changedFlags | 1)
 * and return Unit. Every other kind value takes the default branch. The second constructor fixes
 * kind to 2 for an activity and modifier pair.
 */
package unnamed;

import cz.obrirel.emailclient.devicehelper.HelpMessage;
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel;
import cz.obrirel.emailclient.preferences.generic.view.widgets.SettingsWidgetsKt;
import cz.obrirel.emailclient.preferences.generic.view.widgets.SignatureWidgetsKt;
import cz.obrirel.emailclient.preferences.generic.view.widgets.SyncSettingsWidgetsKt;
import cz.obrirel.emailclient.ui.theme.ThemeKt;
import cz.obrirel.emailclient.userreport.view.IUserReportViewActions;
import cz.obrirel.emailclient.userreport.view.widgets.UserReportScreenKt;
import cz.obrirel.emailclient.userreport.viewmodel.IUserReportViewModel;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class WidgetLambda implements Function2 {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    /**
     * Flags captured at construction; the direct-render branches set the lowest bit before passing
     * them through ChangedFlags.update.
     */
    public final int changedFlags;

    /**
     * Argument order is firstArg, secondArg, changedFlags, then kind; the arguments must match the
     * casts invoke makes for that kind, or a ClassCastException is thrown when invoke runs.
     */
    public WidgetLambda(Object firstArg, Object secondArg, int changedFlags, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Fields are copied to locals once, and each branch casts them to the types its target
        // expects.
        int kind = this.kind;
        int changedFlags = this.changedFlags;
        Object secondArg = this.secondArg;
        Object firstArg = this.firstArg;
        switch (kind) {
            case 0:
                // The boxed changed value is handed on unread; a null passes the Integer cast
                // unchanged.
                return SettingsWidgetsKt.recomposeLinkItem((SettingsModel.LinkModel) firstArg, (Function1) secondArg, changedFlags, (UiComposer) composer, (Integer) changed);
            case 1:
                return SignatureWidgetsKt.recomposeSignatureItem((SettingsModel.SignatureModel) firstArg, (ConcurrencyLimiter) secondArg, changedFlags, (UiComposer) composer, (Integer) changed);
            case 2: {
                ScreenHost activity = (ScreenHost) firstArg;
                Modifier2 modifier = (Modifier2) secondArg;
                CompositionMarker marker = CompositionDefaults.marker;
                // The next line only rejects a null changed value by calling a method on it; its
                // value is not used.
                UiComposer uiComposer = (UiComposer) composer;
                ((Integer) changed).getClass();
                ScreenHostContent.render(activity, modifier, uiComposer, ChangedFlags.update(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 3:
                return SyncSettingsWidgetsKt.renderSyncHelp((SyncSettingsHost) firstArg, (HelpMessage) secondArg, changedFlags, (UiComposer) composer, (Integer) changed);
            case 4: {
                SettingsItemScope $this$SettingsItem = (SettingsItemScope) firstArg;
                Function2 onAction = (Function2) secondArg;
                UiComposer uiComposer = (UiComposer) composer;
                ((Integer) changed).getClass();
                SettingsItemContent.render($this$SettingsItem, onAction, uiComposer, ChangedFlags.update(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 5:
                return ThemeKt.multipleEmailThemesPreviewLambda((Collection) firstArg, (Function2) secondArg, changedFlags, (UiComposer) composer, (Integer) changed);
            case 6: {
                ContentSlot slot = (ContentSlot) firstArg;
                // changed is unboxed only to throw on null; slot.content receives secondArg
                // uncast.
                UiComposer uiComposer = (UiComposer) composer;
                ((Integer) changed).intValue();
                slot.content(secondArg, uiComposer, ChangedFlags.update(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 7:
                return UserReportScreenKt.recomposeLaunchActions((UserReportState) firstArg, (IUserReportViewActions) secondArg, changedFlags, (UiComposer) composer, (Integer) changed);
            // Reached by kind 8 and every value not listed above.
            default:
                return UserReportScreenKt.recomposeUserReportScreen((IUserReportViewModel) firstArg, (IUserReportViewActions) secondArg, changedFlags, (UiComposer) composer,
                        (Integer) changed);
        }
    }

    /**
     * Same state as the general constructor called with kind 2.
     */
    public WidgetLambda(ScreenHost activity, Modifier2 modifier, int changedFlags) {
        this.kind = 2;
        CompositionMarker marker = CompositionDefaults.marker;
        this.firstArg = activity;
        this.secondArg = modifier;
        this.changedFlags = changedFlags;
    }
}
