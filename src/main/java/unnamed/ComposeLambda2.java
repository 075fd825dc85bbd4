/*
 * Packs one of fifteen composable calls into a single Function2 object: a constructor captures two
 * values, an index and a flag word, and the arity field later chooses which target invoke calls.
 * Callers pass a Composer and an int as the two invoke arguments, and both are forwarded as the
 * last two parameters of every target. Casting happens only inside invoke, so a first or second
 * value of the wrong type for the chosen arity fails with ClassCastException at call time, not at
 * construction.
 */
package unnamed;

import cz.obrirel.auth.app.onboarding.OnBoardingScreenKt;
import cz.obrirel.auth.app.onboarding.component.OnBoardingContentNoAccountsKt;
import cz.obrirel.auth.app.onboarding.component.OnBoardingSizedBoxKt;
import cz.obrirel.auth.app.onboarding.model.NoAccountSection;
import cz.obrirel.emailclient.app.IInboxUnreadCountModel;
import cz.obrirel.emailclient.menu.view.widgets.MenuItemWidgetsKt;
import cz.obrirel.emailclient.menu.view.widgets.UnreadCountWidgetsKt;
import cz.obrirel.emailclient.preferences.generic.view.widgets.SettingsWidgetsKt;
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemElementKt;
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource;
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementChannelDetailKt;
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementDefaultKt;
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementDownloadKt;
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementPlaylistKt;
import cz.obrirel.podcast.compose.components.miniplayer.MiniPlayerComponentKt;
import cz.obrirel.podcast.compose.state.player.BaseInfo;
import cz.obrirel.sbrowser.keychain.domain.model.IPassword;
import cz.obrirel.sbrowser.keychain.ui.KeychainScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeLambda2 implements Function2 {
    /**
     * Selects the target in invoke: each value from 0 to 13 maps to one case, and any other value
     * falls to the unread-count label in the default branch.
     */
    public final int arity;
    /**
     * Forwarded unchanged to the target; for arities 13 and 6 it is the first call argument, for
     * all other cases it comes after first and second.
     */
    public final int index;
    /**
     * First captured value; its required type depends on arity, for example a
     * ContextMenuItemSource for 0 or a String for 6 and 13.
     */
    public final Object first;
    /**
     * Second captured value; most arities cast it to Modifier2, while 13 needs a Function1 and 6 a
     * Function0.
     */
    public final Object second;
    /**
     * Flag word forwarded unchanged as the fourth target argument in every case.
     */
    public final int flags;

    /**
     * Puts the String in first and the callback in second, the layout that arities 6 and 13 read;
     * unlike the other two constructors it takes idx as its first parameter.
     */
    public ComposeLambda2(int idx, String str, LambdaCallback callback, int flags, int arity) {
        this.arity = arity;
        this.index = idx;
        this.first = str;
        this.second = callback;
        this.flags = flags;
    }

    /**
     * Differs from the next constructor only in parameter order; both leave the Modifier2 in
     * second, so either suits the cases that cast second to Modifier2.
     */
    public ComposeLambda2(Modifier2 mod, Object value, int idx, int flags, int arity) {
        this.arity = arity;
        this.second = mod;
        this.first = value;
        this.index = idx;
        this.flags = flags;
    }

    public ComposeLambda2(Object value, Modifier2 mod, int idx, int flags, int arity) {
        this.arity = arity;
        this.first = value;
        this.second = mod;
        this.index = idx;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Object result = null;
        switch (arity) {
            // Reached for every arity outside 0 to 13, so an unexpected arity renders the
            // unread-count label rather than throwing.
            default: {
                result = UnreadCountWidgetsKt.invokeUnreadCountLabelModel(
                        (IInboxUnreadCountModel) first,
                        (Modifier2) second,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            // Arities 13 and 6 put index before first and second in the call; every other case
            // passes index third.
            case 13: {
                result = SettingsWidgetsKt.recomposeSettingsItem(
                        index,
                        (String) first,
                        (Function1) second,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            // Unpacks into locals first but keeps the same argument order as case 11: second as
            // Modifier2, then first as ContentPadding.
            case 12: {
                int result1;
                Modifier2 mod = (Modifier2) second;
                ContentPadding padding = (ContentPadding) first;
                Composer composer = (Composer) arg1;
                result1 = (int) arg2;
                result = OnBoardingSizedBoxKt.recomposeOnBoardingSizedBox(
                        mod,
                        padding,
                        index,
                        flags,
                        composer,
                        result1);
                break;
            }
            case 11: {
                result = OnBoardingScreenKt.renderCloseButton(
                        (Modifier2) second,
                        (Function0) first,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            case 10: {
                result = OnBoardingContentNoAccountsKt.invokeNoAccountSection(
                        (Modifier2) second,
                        (NoAccountSection) first,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            case 9: {
                result = OnBoardingContentNoAccountsKt.invokeNoAccountBulletPoints(
                        (Modifier2) second,
                        (List) first,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            case 8: {
                result = OnBoardingContentNoAccountsKt.invokeNoAccountText(
                        (Modifier2) second,
                        (TextContent) first,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            // Cases 7 and 0 to 4 pass first before second; cases 5 and 8 to 12 pass second first.
            case 7: {
                result = MiniPlayerComponentKt.mediaContentLambda(
                        (BaseInfo) first,
                        (Modifier2) second,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            case 6: {
                result = MenuItemWidgetsKt.menuButtonContent(
                        index,
                        (String) first,
                        (Function0) second,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            case 5: {
                result = KeychainScreenKt.recomposePasswordItem(
                        (Modifier2) second,
                        (IPassword) first,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            case 4: {
                result = ElementPlaylistKt.invokeElementPlaylist(
                        (ContextMenuItemSource.ContextMenuPlaylist) first,
                        (Modifier2) second,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            case 3: {
                result = ElementDownloadKt.updateElementDownload(
                        (ContextMenuItemSource.ContextMenuDownload) first,
                        (Modifier2) second,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            case 2: {
                result = ElementDefaultKt.invokeElementDefault(
                        (ContextMenuItemSource.ContextMenuDefault) first,
                        (Modifier2) second,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            case 1: {
                result = ElementChannelDetailKt.invokeElementChannelDetail(
                        (ContextMenuItemSource.ContextMenuChannelDetail) first,
                        (Modifier2) second,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
            // The generic ContextMenuItemSource entry; cases 1 to 4 take specific nested source
            // types instead.
            case 0: {
                result = ContextMenuItemElementKt.replayContextMenuItemElement(
                        (ContextMenuItemSource) first,
                        (Modifier2) second,
                        index,
                        flags,
                        (Composer) arg1,
                        (int) arg2);
                break;
            }
        }
        return result;
    }
}
