/*
 * Supplies the auth services for the whole app. One Room AccountDatabase is kept per client id in
 * a static map, so account storage and user info storage for the same client share one database.
 * The database is built on first request under a single lock, with two migrations registered. The
 * token provider is built anew on each call from the environment's value and the HTTP client for
 * the client id.
 */
package cz.obrirel.auth.dimodule;

import android.content.Context;

import cz.obrirel.auth.SznAuthorizationInfo;
import cz.obrirel.auth.accountstorage.IAccountStorage;
import cz.obrirel.auth.accountstorage.sqlitestorage.AccountDatabase;
import cz.obrirel.auth.accountstorage.sqlitestorage.AccountDatabaseMigrations;
import cz.obrirel.auth.accountstorage.sqlitestorage.RoomAccountStorage;
import cz.obrirel.auth.okhttp.HttpClient;
import cz.obrirel.auth.profile.api.DatabaseUserInfoStorage;
import cz.obrirel.auth.profile.api.IUserInfoStorage;
import cz.obrirel.auth.token.ITokenProvider;
import cz.obrirel.auth.token.RestTokenProvider;
import cz.obrirel.auth.token.oauth.OAuthUrlBuilder;

import java.util.HashMap;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

public class ApplicationComponents {

    /**
     * One lock covers every client id, so building one client's database blocks lookups for all
     * others until it finishes.
     */
    private final static Object sAccountStorageMutex = new Object();
    /**
     * The map is keyed by client id, which is also the database name passed to Room, and entries
     * are never removed here.
     */
    private final static HashMap<String, AccountDatabase> sAccountDatabase = new HashMap<>();

    public static AccountDatabase provideAccountDatabase(
            final Context context,
            final String clientId
    ) {
        synchronized (sAccountStorageMutex) {
            // Checked under the lock, so two callers build the database only once.
            if (sAccountDatabase.get(clientId) == null) {
                RoomDatabase.Builder<AccountDatabase> databaseBuilder = Room.databaseBuilder(context, AccountDatabase.class, clientId);
                // multi-instance invalidation
                databaseBuilder.enableMultiInstanceInvalidation();
                // Opening an older file runs the upgrades in a chain, from schema 1 to 2 and then
                // from 2 to 3.
                databaseBuilder.addMigrations(new Migration[]{
                        AccountDatabaseMigrations.INSTANCE.getMIGRATION_1_2(),
                        AccountDatabaseMigrations.INSTANCE.getMIGRATION_2_3()
                });
                sAccountDatabase.put(clientId, databaseBuilder.build());
            }
            // Room keeps the context of whichever caller first built the entry, and later callers'
            // contexts are ignored.
            return sAccountDatabase.get(clientId);
        }
    }

    public static IAccountStorage provideAccountStorage(
            final Context context,
            final String clideUd) {
        // Each call wraps the shared database in a new RoomAccountStorage.
        AccountDatabase database = provideAccountDatabase(context, clideUd);
        return new RoomAccountStorage(database);
    }

    public static ITokenProvider provideTokenProvider(
            final Context context,
            final String clientId,
            final SznAuthorizationInfo environment
    ) {
        OAuthUrlBuilder oAuthUrlBuilder = new OAuthUrlBuilder(environment.getEnvironment());
        return new RestTokenProvider(HttpClient.INSTANCE.getHttpClient(context, clientId), oAuthUrlBuilder);
    }

    public static IUserInfoStorage provideUserInfoStorage(
            final Context context,
            final String clientId
    ) {
        AccountDatabase database = provideAccountDatabase(context, clientId);
        return new DatabaseUserInfoStorage(database);
    }
}
