/*
 * One Function2 class serves as many unrelated two-argument functions, and the id fixed at
 * construction selects which call invoke makes. Arguments arrive as Object and are cast to the
 * types the chosen case expects, so passing the wrong pair for an id throws ClassCastException.
 * Results come back as Object, and cases that compute primitives box them into Integer.
 */
package unnamed;

import android.view.View;

import cz.obrirel.di.scope.Scope;
import cz.obrirel.di.scope.ScopeParameters;
import cz.obrirel.emailclient.di.HomeFragmentScopeKt;
import cz.obrirel.emailclient.loginrequest.di.LoginRequestScopeKt;
import cz.obrirel.emailclient.menu.di.MenuScopeKt;
import cz.obrirel.emailclient.preferences.di.PinPreferencesScopeKt;
import cz.obrirel.emailclient.preferences.generic.di.MainSettingsScopeKt;
import cz.obrirel.podcast.compose.components.player.PlaylistComponentKt;
import cz.obrirel.podcast.compose.state.player.Media;
import cz.obrirel.podcast.view.PlaylistFragment;
import cz.obrirel.sbrowser.di.KoinKt;
import cz.obrirel.sbrowser.keychain.di.KeychainKoinKt;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment;
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelCachingRepository;
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifierImpl;
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel;

import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

public final class LambdaFunction2 implements Function2 {
    /**
     * Selects the case in invoke; ids 0 to 28 each have their own case, and every other value
     * falls through to default.
     */
    public final int id;

    public LambdaFunction2(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.id) {
            case 28:
                // Builds a playlist item key from the item's index and its Media.
                return PlaylistComponentKt.itemKey(((Integer) obj).intValue(), (Media) obj2);
            case 27:
                // Cases 27, 18, 17, 16 and 3 down to 0 build views, properties, handlers and
                // insets from a DI Scope and its ScopeParameters.
                return PinPreferencesScopeKt.providePinPreferenceView((Scope) obj, (ScopeParameters) obj2);
            case 26:
                // Cases 26, 24 and 23 compare two Panels and return whatever the helper returns.
                return PanelViewModel.comparePanelNumbers((Panel) obj, (Panel) obj2);
            case 25:
                return PanelStateNotifierImpl.isAnonymityChanged((Pair) obj, (Pair) obj2);
            case 24:
                return PanelFragment.isDifferentPanel((Panel) obj, (Panel) obj2);
            case 23:
                return PanelCachingRepository.compareById((Panel) obj, (Panel) obj2);
            case 22:
                // Cases 22 down to 19 query one intrinsic size of the Measurable, passing the
                // unboxed Integer and boxing the int answer.
                return Integer.valueOf(((Measurable) obj).maxIntrinsicHeight(((Integer) obj2).intValue()));
            case 21:
                return Integer.valueOf(((Measurable) obj).minIntrinsicHeight(((Integer) obj2).intValue()));
            case 20:
                return Integer.valueOf(((Measurable) obj).maxIntrinsicWidth(((Integer) obj2).intValue()));
            case 19:
                return Integer.valueOf(((Measurable) obj).minIntrinsicWidth(((Integer) obj2).intValue()));
            case 18:
                return MenuScopeKt.provideMenuView((Scope) obj, (ScopeParameters) obj2);
            case 17:
                return MainSettingsScopeKt.createView((Scope) obj, (ScopeParameters) obj2);
            case 16:
                return LoginRequestScopeKt.createLoginRequestView((Scope) obj, (ScopeParameters) obj2);
            case 15:
                ScopeDefinition scopeDefinition = (ScopeDefinition) obj;
                Map asMap = ((MapSource) obj2).asMap();
                // An empty map yields null, so this case never returns an empty map.
                if (asMap.isEmpty()) {
                    return null;
                }
                return asMap;
            case 14:
                ScopeDefinition scopeDefinition15 = (ScopeDefinition) obj;
                ComposeSheetContent composeSheetContent = (ComposeSheetContent) obj2;
                Integer[] numArr = new Integer[2];
                // Cases 14 and 13 return a two-element list holding the bounds' start and end as
                // ints; for example, start 3 and end 7 give [3, 7].
                numArr[0] = Integer.valueOf(composeSheetContent.bounds.start.getIntValue());
                numArr[1] = Integer.valueOf(composeSheetContent.bounds.end.getIntValue());
                return ArrayToList.toList(numArr);
            case 13:
                ScopeDefinition scopeDefinition2 = (ScopeDefinition) obj;
                CacheOwner cacheOwner = (CacheOwner) obj2;
                Integer[] numArr2 = new Integer[2];
                numArr2[0] = Integer.valueOf(cacheOwner.bounds.start.getIntValue());
                numArr2[1] = Integer.valueOf(cacheOwner.bounds.end.getIntValue());
                return ArrayToList.toList(numArr2);
            case 12:
                FragmentDefinition fragmentDefinition = (FragmentDefinition) obj;
                ((Integer) obj2).getClass();
                return new ViewModelFactory(1);
            case 11:
                // Cases 11 down to 4 create database, configuration, password and view-model
                // dependencies from a KoinScope and KoinParameters.
                return KoinKt.createAdvertConfigViewModel((KoinScope) obj, (KoinParameters) obj2);
            case 10:
                return KoinKt.createPwdSynchro((KoinScope) obj, (KoinParameters) obj2);
            case 9:
                return KoinKt.createPasswordMigration((KoinScope) obj, (KoinParameters) obj2);
            case 8:
                return KoinKt.createPwdDao((KoinScope) obj, (KoinParameters) obj2);
            case 7:
                return KoinKt.createPersistentConfig((KoinScope) obj, (KoinParameters) obj2);
            case 6:
                return KoinKt.createBaseDatabase((KoinScope) obj, (KoinParameters) obj2);
            case 5:
                return KeychainKoinKt.createViewModel((KoinScope) obj, (KoinParameters) obj2);
            case 4:
                return KeychainKoinKt.createDataSource((KoinScope) obj, (KoinParameters) obj2);
            case 3:
                return HomeFragmentScopeKt.createSystemBarsWindowInsets((Scope) obj, (ScopeParameters) obj2);
            case 2:
                return HomeFragmentScopeKt.createAccountActionListenerProperty((Scope) obj, (ScopeParameters) obj2);
            case 1:
                return HomeFragmentScopeKt.createUrlLongClickHandlerProperty((Scope) obj, (ScopeParameters) obj2);
            case 0:
                return HomeFragmentScopeKt.createUrlLongClickHandler((Scope) obj, (ScopeParameters) obj2);
            default:
                // Any id not listed, negatives and values above 28 included, applies a ripple
                // background to the View, with the Boolean as the second argument.
                return PlaylistFragment.applyRippleBackground((View) obj, ((Boolean) obj2).booleanValue());
        }
    }
}
