/*
 * Loads the account list lazily: each subscription builds a new SznAccountManagerLegacy bound to
 * the stored context and a CheckedVersions for VersionCompatibilityCheck.V917, then returns its
 * getAccounts result.
 */
package cz.obrirel.auth.app.accountlist.provider;

import android.content.Context;

import cz.obrirel.auth.CheckedVersions;
import cz.obrirel.auth.SznAccountManagerLegacy;
import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.VersionCompatibilityCheck;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

public class AppAccountListProvider implements IAccountListProvider {
    private final Context mContext;

    public AppAccountListProvider(Context context) {
        mContext = context;
    }

    @Override
    public Single<List<SznUser>> loadAccounts() {
        // getAccounts runs when the Single is subscribed, on the subscribing scheduler's thread.
        return Single.fromCallable(new Callable<List<SznUser>>() {
            @Override
            public List<SznUser> call() throws Exception {
                // A thrown exception reaches the subscriber as the Single's error, and nothing is
                // cached between subscriptions.
                return new SznAccountManagerLegacy(mContext, new CheckedVersions(VersionCompatibilityCheck.V917.INSTANCE)).getAccounts();
            }
        });
    }
}
