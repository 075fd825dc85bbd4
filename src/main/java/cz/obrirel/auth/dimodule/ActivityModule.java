package cz.obrirel.auth.dimodule;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import cz.obrirel.auth.SznAccountManager;
import cz.obrirel.auth.SznAuthorizationInfo;
import cz.obrirel.auth.app.IBackKeyHandler;
import cz.obrirel.auth.app.ITokenHandler;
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

    private SznAccountActivity mActivity;

    public ActivityModule(SznAccountActivity activity) {
        this.mActivity = activity;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        // The singleton Context is the activity itself, not the application context, so it must
        // not outlive the activity.
        return mActivity;
    }

    @Provides
    public LoaderManager provideLoaderManager() {
        // This is unscoped, so every injection asks the activity for its loader manager again.
        return mActivity.getSupportLoaderManager();
    }

    @Provides
    public ITokenProvider provideUserSessionProvider() {
        // This builds a whole new ApplicationComponent on every request. Each injected
        // ITokenProvider is therefore a separate RestTokenProvider, and nothing is shared with
        // other components.
        return DaggerApplicationComponent
                .builder()
                .applicationModule(new ApplicationModule(mActivity.getApplicationContext()))
                .build()
                .tokenProvider();
    }

    @Provides
    SznAuthorizationInfo provideAuthorizationInfo() {
        return SznAuthorizationInfo.get(mActivity);
    }

    @Provides
    IBackKeyHandler provideBackKeyHandler() {
        // The activity serves as back-key handler, token handler and UI flow controller, so it
        // must implement all three interfaces.
        return mActivity;
    }

    @Provides
    IWebUrlOpener provideWebUrlOpener() {
        return new StandardWebUrlOpener(mActivity);
    }

    @Provides
    ITokenHandler provideTokenHandler() {
        return mActivity;
    }

    @Provides
    IConnectivityService provideConnectivityService() {
        // These use the application context, so the connectivity service, account list provider
        // and account manager do not hold the activity.
        return new ConnectivityService(mActivity.getApplicationContext());
    }

    @Provides
    IUiFlowController provideUiFlowController() {
        return mActivity;
    }

    @Provides
    IAccountListProvider provideAccountListProvider() {
        return new AppAccountListProvider(mActivity.getApplicationContext());
    }

    @Provides
    SznAccountManager provideAccountManager() {
        return new SznAccountManager(mActivity.getApplicationContext());
    }
}
