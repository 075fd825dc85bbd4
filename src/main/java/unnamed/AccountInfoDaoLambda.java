/*
 * Adapts one of three account-record database operations to a single-argument function. The
 * constructor captures the DAO, the record and a case index. invoke receives the SQLite connection
 * and forwards all three to the matching static DAO routine, returning its result.
 */
package unnamed;

import cz.obrirel.auth.accountstorage.sqlitestorage.AccountInfo;
import cz.obrirel.auth.accountstorage.sqlitestorage.AccountInfoDao_Impl;

import kotlin.jvm.functions.Function1;

public final class AccountInfoDaoLambda implements Function1 {
  public final int caseIndex;
  public final AccountInfoDao_Impl dao;
  public final AccountInfo accountInfo;
  public AccountInfoDaoLambda(AccountInfoDao_Impl dao, AccountInfo accountInfo, int caseIndex) {
    this.caseIndex = caseIndex;
    this.dao = dao;
    this.accountInfo = accountInfo;
  }
  @Override
  public final Object invoke(Object object) {
    // Index 0 deletes and 1 adds; any other value, negatives included, falls through to the update
    // routine.
    switch (this.caseIndex) {
      case 0:
        AccountInfo info = this.accountInfo;
        SQLiteConnection connection = (SQLiteConnection) object;
        return AccountInfoDao_Impl.runDeleteAccountInfo(dao, info, connection);
      case 1:
        AccountInfo record = this.accountInfo;
        SQLiteConnection connection2 = (SQLiteConnection) object;
        return AccountInfoDao_Impl.runAddAccount(dao, record, connection2);
      default:
        AccountInfo source = this.accountInfo;
        SQLiteConnection targetConnection = (SQLiteConnection) object;
        return AccountInfoDao_Impl.runUpdateAccount(dao, source, targetConnection);
    }
  }
}
