/*
 * Contract for supplying the user list as one asynchronous result.
 */
package cz.obrirel.auth.app.accountlist.provider;

import cz.obrirel.auth.SznUser;

import io.reactivex.Single;

import java.util.List;

public interface IAccountListProvider {
    Single<List<SznUser>> loadAccounts();
}
