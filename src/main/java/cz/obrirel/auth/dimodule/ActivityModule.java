/*
 * Supplies the account screens' dependencies, all derived from the single SznAccountActivity given
 * to the constructor. The activity itself serves as Context and as UI flow controller. The loader
 * manager, authorization info and web URL opener come from or wrap it, while the token provider,
 * connectivity service, account list provider and account manager are built from its application
 * context or application. Only the Context binding is scoped, so every other method runs again for
 * each injection.
 */
package cz.obrirel.auth.dimodule;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import cz.obrirel.auth.CheckedVersions;
import cz.obrirel.auth.SznAccountManager;
import cz.obrirel.auth.SznAuthorizationInfo;
import cz.obrirel.auth.VersionCompatibilityCheck;
import cz.obrirel.auth.app.IUiFlowController;
import cz.obrirel.auth.app.SznAccountActivity;
import cz.obrirel.auth.app.accountlist.provider.AppAccountListProvider;
import cz.obrirel.auth.app.accountlist.provider.IAccountListProvider;
import cz.obrirel.auth.app.web.IWebUrlOpener;
import cz.obrirel.auth.app.web.StandardWebUrlOpener;
import cz.obrirel.auth.connectivity.ConnectivityService;
import cz.obrirel.auth.connectivity.IConnectivityService;
import cz.obrirel.auth.token.ITokenProvider;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ActivityModule {

    /**
     * Read by every provider method and assigned only in the constructor.
     */
    private SznAccountActivity mActivity;

    public ActivityModule(SznAccountActivity activity) {
        this.mActivity = activity;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return mActivity;
    }

    @Provides
    public LoaderManager provideLoaderManager() {
        // Called anew per injection, asking the activity each time for its support loader manager.
        return mActivity.getSupportLoaderManager();
    }

    @Provides
    public ITokenProvider provideUserSessionProvider() {
        // Each injected ITokenProvider is a separate RestTokenProvider on the shared HTTP client.
        SznAuthorizationInfo info = SznAuthorizationInfo.get(mActivity);
        return ApplicationComponents.provideTokenProvider(mActivity.getApplicationContext(), info.getClientId(), info);
    }

    @Provides
    SznAuthorizationInfo provideAuthorizationInfo() {
        // The same lookup that the token provider method repeats for itself.
        return SznAuthorizationInfo.get(mActivity);
    }

    @Provides
    IWebUrlOpener provideWebUrlOpener() {
        return new StandardWebUrlOpener(mActivity);
    }

    @Provides
    IConnectivityService provideConnectivityService() {
        // The application context, as the connectivity receiver must not hold the activity.
        return new ConnectivityService(mActivity.getApplicationContext());
    }

    @Provides
    IUiFlowController provideUiFlowController() {
        // The activity serves as UI flow controller.
        return mActivity;
    }

    @Provides
    IAccountListProvider provideAccountListProvider() {
        // These use the application context, so the account list provider and account manager do
        // not hold the activity.
        return new AppAccountListProvider(mActivity.getApplicationContext());
    }

    @Provides
    SznAccountManager provideAccountManager() {
        // Passes the application rather than the activity, with a CheckedVersions built on
        // VersionCompatibilityCheck.V917.
        return SznAccountManager.getInstance(mActivity.getApplication(), new CheckedVersions(VersionCompatibilityCheck.V917.INSTANCE));
    }
}
