/*
 * Builds the application-level services: a RestTokenProvider, a JSONRefreshTokenStorage and a
 * RoomAccountStorage over the stored context, with every method creating a new object per request.
 */
package cz.obrirel.auth.dimodule;

import android.content.Context;

import cz.obrirel.auth.accountstorage.IAccountStorage;
import cz.obrirel.auth.accountstorage.sqlitestorage.RoomAccountStorage;
import cz.obrirel.auth.token.IRefreshTokenStorage;
import cz.obrirel.auth.token.ITokenProvider;
import cz.obrirel.auth.token.JSONRefreshTokenStorage;
import cz.obrirel.auth.token.RestTokenProvider;

import dagger.Provides;

@dagger.Module
public class ApplicationModule {

    /**
     * Used only by the account storage method; assigned once in the constructor.
     */
    private Context mContext;

    public ApplicationModule(Context context) {
        this.mContext = context;
    }

    @Provides
    public ITokenProvider provideUserSessionProvider() {
        return new RestTokenProvider();
    }

    @Provides
    public IRefreshTokenStorage provideRefreshTokenStorage() {
        return new JSONRefreshTokenStorage();
    }

    @Provides
    public IAccountStorage provideAccountStorage() {
        return new RoomAccountStorage(mContext);
    }
}
