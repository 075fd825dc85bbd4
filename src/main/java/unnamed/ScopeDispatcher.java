/*
 * Provides the dependency-injection factories for the email app scope through a single Function2
 * class. Each instance stores an index and a scope definition. When invoked with a Scope and its
 * ScopeParameters, it calls the one EmailAppScopeKt provide function that the index selects and
 * returns what that function builds. The same class therefore stands in for 30 separate factory
 * lambdas, with index values 0 through 28 mapped explicitly and all other values handled by the
 * default case.
 */
package unnamed;

import cz.obrirel.di.scope.ContextScopeDefinition;
import cz.obrirel.di.scope.Scope;
import cz.obrirel.di.scope.ScopeParameters;
import cz.obrirel.emailclient.di.EmailAppScopeKt;

import kotlin.jvm.functions.Function2;

public final class ScopeDispatcher implements Function2 {
    /**
     * Chooses the provider called in invoke. The value is fixed at construction, so an instance
     * always builds the same kind of object.
     */
    public final int index;
    /**
     * Passed unchanged as the first argument to every provider function.
     */
    public final ContextScopeDefinition definition;

    /**
     * The definition comes first in the parameter list and the index second, the reverse of the
     * field order.
     */
    public ScopeDispatcher(ContextScopeDefinition contextScopeDefinition, int i) {
        this.index = i;
        this.definition = contextScopeDefinition;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.index;
        Scope scope = (Scope) obj;
        ScopeParameters scopeParameters = (ScopeParameters) obj2;
        ContextScopeDefinition contextScopeDefinition = this.definition;
        switch (i) {
            case 0:
                return EmailAppScopeKt.provideAccountProvider(contextScopeDefinition, scope, scopeParameters);
            case 1:
                return EmailAppScopeKt.provideMutableSyncController(contextScopeDefinition, scope, scopeParameters);
            case 2:
                return EmailAppScopeKt.provideAccountManager(contextScopeDefinition, scope, scopeParameters);
            case 3:
                return EmailAppScopeKt.provideAppPreferences(contextScopeDefinition, scope, scopeParameters);
            case 4:
                return EmailAppScopeKt.provideAccountPreferences(contextScopeDefinition, scope, scopeParameters);
            case 5:
                return EmailAppScopeKt.provideAccountNotificationPreferences(contextScopeDefinition, scope, scopeParameters);
            case 6:
                return EmailAppScopeKt.provideCommonStrings(contextScopeDefinition, scope, scopeParameters);
            case 7:
                return EmailAppScopeKt.provideAppInfoProvider(contextScopeDefinition, scope, scopeParameters);
            case 8:
                return EmailAppScopeKt.provideAttachmentBuilder(contextScopeDefinition, scope, scopeParameters);
            case 9:
                return EmailAppScopeKt.provideServiceKillingDeviceUtils(contextScopeDefinition, scope, scopeParameters);
            case 10:
                return EmailAppScopeKt.provideShareBoxSettings(contextScopeDefinition, scope, scopeParameters);
            case 11:
                return EmailAppScopeKt.provideInstanceIdProvider(contextScopeDefinition, scope, scopeParameters);
            case 12:
                return EmailAppScopeKt.provideCrashlyticsIdProvider(contextScopeDefinition, scope, scopeParameters);
            case 13:
                return EmailAppScopeKt.provideEmailNotificationManager(contextScopeDefinition, scope, scopeParameters);
            case 14:
                return EmailAppScopeKt.provideSyncEventsHandler(contextScopeDefinition, scope, scopeParameters);
            case 15:
                return EmailAppScopeKt.provideThemeManager(contextScopeDefinition, scope, scopeParameters);
            case 16:
                return EmailAppScopeKt.provideFileChecker(contextScopeDefinition, scope, scopeParameters);
            case 17:
                return EmailAppScopeKt.provideEmailNotificationChannel(contextScopeDefinition, scope, scopeParameters);
            case 18:
                return EmailAppScopeKt.provideConnectivityService(contextScopeDefinition, scope, scopeParameters);
            case 19:
                return EmailAppScopeKt.provideHttpClientProvider(contextScopeDefinition, scope, scopeParameters);
            case 20:
                return EmailAppScopeKt.provideWebViewHttpClientProvider(contextScopeDefinition, scope, scopeParameters);
            case 21:
                return EmailAppScopeKt.provideLoginAccountManager(contextScopeDefinition, scope, scopeParameters);
            case 22:
                return EmailAppScopeKt.provideImageLoader(contextScopeDefinition, scope, scopeParameters);
            case 23:
                return EmailAppScopeKt.provideDebugSettings(contextScopeDefinition, scope, scopeParameters);
            case 24:
                return EmailAppScopeKt.provideDebugEventLogger(contextScopeDefinition, scope, scopeParameters);
            case 25:
                return EmailAppScopeKt.provideDebugDateFormatter(contextScopeDefinition, scope, scopeParameters);
            case 26:
                return EmailAppScopeKt.provideUserReportLogManager(contextScopeDefinition, scope, scopeParameters);
            case 27:
                return EmailAppScopeKt.provideEmailApplication(contextScopeDefinition, scope, scopeParameters);
            case 28:
                return EmailAppScopeKt.provideFeatureFlags(contextScopeDefinition, scope, scopeParameters);
            // Besides 29, any index outside 0 through 28, including a negative one, ends up here
            // and builds the email repository.
            default:
                return EmailAppScopeKt.provideEmailRepository(contextScopeDefinition, scope, scopeParameters);
        }
    }
}
