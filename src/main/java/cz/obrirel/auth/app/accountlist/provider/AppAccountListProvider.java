package cz.obrirel.auth.app.accountlist.provider;

import android.content.Context;

import cz.obrirel.auth.CheckedVersions;
import cz.obrirel.auth.SznAccountManagerLegacy;
import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.VersionCompatibilityCheck;

import io.reactivex.Single;

import java.util.List;

public class AppAccountListProvider implements IAccountListProvider {
    private final Context mContext;

    public AppAccountListProvider(Context context) {
        mContext = context;
    }

    @Override
    public Single<List<SznUser>> loadAccounts() {
        // getAccounts runs when loadAccounts is called, on the caller's thread; the Single only
        // carries the finished list.
        return Single.just(new SznAccountManagerLegacy(mContext, new CheckedVersions(VersionCompatibilityCheck.V917.INSTANCE)).getAccounts());
    }
}
