/*
 * Reads and writes rows of the AccountInfo SQLite table for the AccountInfoDao interface through a
 * Room database. Writes go through three statement adapters built once in the constructor. Each
 * adapter pairs an SQL statement with a bind step that fills its placeholders from an AccountInfo,
 * and every write runs inside a transaction. Reads prepare a SELECT, resolve each column's index
 * by name, step through the rows and build AccountInfo objects field by field, closing the
 * statement in a finally block. observeAccounts reruns its query whenever the AccountInfo table
 * changes, and getDefaultAccountInfo ranks rows in the same order DefaultAccountComparator uses in
 * memory.
 */
package cz.obrirel.auth.accountstorage.sqlitestorage

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import androidx.room.coroutines.createFlow

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName"])
public class AccountInfoDao_Impl(
  __db: RoomDatabase,
) : AccountInfoDao {
  /**
   * Database whose connections every method borrows through performBlocking or createFlow; it also
   * tracks writes to the AccountInfo table so observeAccounts can re-query.
   */
  private val __db: RoomDatabase

  /**
   * Inserts a full row; the OR REPLACE clause means a row that collides on a primary or unique key
   * is deleted and replaced rather than raising an error.
   */
  private val __insertAdapterOfAccountInfo: EntityInsertAdapter<AccountInfo>

  /**
   * Deletes by userId alone, so only that field of the passed AccountInfo matters; the other
   * fields are never bound.
   */
  private val __deleteAdapterOfAccountInfo: EntityDeleteOrUpdateAdapter<AccountInfo>

  /**
   * Rewrites every column of the row whose userId matches the entity's; since the same userId
   * fills both the SET and the WHERE, this adapter cannot move a row to a different userId.
   */
  private val __updateAdapterOfAccountInfo: EntityDeleteOrUpdateAdapter<AccountInfo>

  init {
    this.__db = __db
    this.__insertAdapterOfAccountInfo = object : EntityInsertAdapter<AccountInfo>() {
      protected override fun createQuery(): String {
        // The column list order defines placeholder positions 1 to 11, which bind below must
        // follow exactly; reordering one without the other would write values into the wrong
        // columns.
        return "INSERT OR REPLACE INTO `AccountInfo` (`userId`,`accountName`,`scopes`,`refreshToken`,`accessToken`,`createTime`,`version`,`expirationTime`,`lastDefaultTime`,`userInfoData`,`masterToken`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
      }

      protected override fun bind(statement: SQLiteStatement, entity: AccountInfo) {
        // Int fields are widened with toLong to match bindLong, and placeholder indexes start at
        // 1, not 0.
        statement.bindLong(1, entity.userId.toLong())
        statement.bindText(2, entity.accountName)
        statement.bindText(3, entity.scopes)
        statement.bindText(4, entity.refreshToken)
        statement.bindText(5, entity.accessToken)
        statement.bindLong(6, entity.createTime)
        statement.bindLong(7, entity.version.toLong())
        statement.bindLong(8, entity.expirationTime)
        statement.bindLong(9, entity.lastDefaultTime)
        statement.bindText(10, entity.userInfoData)
        statement.bindText(11, entity.masterToken)
      }
    }
    this.__deleteAdapterOfAccountInfo = object : EntityDeleteOrUpdateAdapter<AccountInfo>() {
      protected override fun createQuery(): String {
        return "DELETE FROM `AccountInfo` WHERE `userId` = ?"
      }

      protected override fun bind(statement: SQLiteStatement, entity: AccountInfo) {
        // Position 1 is the only placeholder, the userId in the WHERE clause.
        statement.bindLong(1, entity.userId.toLong())
      }
    }
    this.__updateAdapterOfAccountInfo = object : EntityDeleteOrUpdateAdapter<AccountInfo>() {
      protected override fun createQuery(): String {
        // OR ABORT makes a constraint violation fail this statement and undo its changes, which
        // surfaces as an exception from updateAccount.
        return "UPDATE OR ABORT `AccountInfo` SET `userId` = ?,`accountName` = ?,`scopes` = ?,`refreshToken` = ?,`accessToken` = ?,`createTime` = ?,`version` = ?,`expirationTime` = ?,`lastDefaultTime` = ?,`userInfoData` = ?,`masterToken` = ? WHERE `userId` = ?"
      }

      protected override fun bind(statement: SQLiteStatement, entity: AccountInfo) {
        statement.bindLong(1, entity.userId.toLong())
        statement.bindText(2, entity.accountName)
        statement.bindText(3, entity.scopes)
        statement.bindText(4, entity.refreshToken)
        statement.bindText(5, entity.accessToken)
        statement.bindLong(6, entity.createTime)
        statement.bindLong(7, entity.version.toLong())
        statement.bindLong(8, entity.expirationTime)
        statement.bindLong(9, entity.lastDefaultTime)
        statement.bindText(10, entity.userInfoData)
        statement.bindText(11, entity.masterToken)
        // Placeholder 12 is the WHERE userId and repeats position 1, so the row is located by the
        // entity's current userId.
        statement.bindLong(12, entity.userId.toLong())
      }
    }
  }

  /**
   * Runs in a write transaction and returns the SQLite rowid of the inserted row; because of OR
   * REPLACE, adding an account whose key already exists replaces that row instead of failing.
   */
  public override fun addAccount(accountInfo: AccountInfo): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfAccountInfo.insertAndReturnId(_connection, accountInfo)
  }

  /**
   * Returns the number of rows the DELETE removed, which is 0 when no row carries the entity's
   * userId, since handle reports the rows changed by the statement.
   */
  public override fun deleteAccountInfo(accountInfo: AccountInfo): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfAccountInfo.handle(_connection, accountInfo)
    _result
  }

  /**
   * Looks up by accountName on a read-only connection without a transaction; if several rows share
   * the name, only the first row SQLite yields is returned, because step is called once.
   */
  public override fun getAccountInfo(accountName: String): AccountInfo? {
    val _sql: String = "SELECT * FROM AccountInfo WHERE accountName=?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountName)
        // Column positions are resolved by name once, before stepping, so the mapping holds
        // whatever column order SELECT * yields; a missing column throws here instead of silently
        // reading wrong data.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfAccountName: Int = getColumnIndexOrThrow(_stmt, "accountName")
        val _columnIndexOfScopes: Int = getColumnIndexOrThrow(_stmt, "scopes")
        val _columnIndexOfRefreshToken: Int = getColumnIndexOrThrow(_stmt, "refreshToken")
        val _columnIndexOfAccessToken: Int = getColumnIndexOrThrow(_stmt, "accessToken")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfExpirationTime: Int = getColumnIndexOrThrow(_stmt, "expirationTime")
        val _columnIndexOfLastDefaultTime: Int = getColumnIndexOrThrow(_stmt, "lastDefaultTime")
        val _columnIndexOfUserInfoData: Int = getColumnIndexOrThrow(_stmt, "userInfoData")
        val _columnIndexOfMasterToken: Int = getColumnIndexOrThrow(_stmt, "masterToken")
        val _result: AccountInfo?
        if (_stmt.step()) {
          val _tmpUserId: Int
          // Stored integers are read as Long and narrowed with toInt, which keeps only the low 32
          // bits: a stored 4294967301 would come back as 5.
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpAccountName: String
          _tmpAccountName = _stmt.getText(_columnIndexOfAccountName)
          val _tmpScopes: String
          _tmpScopes = _stmt.getText(_columnIndexOfScopes)
          val _tmpRefreshToken: String
          _tmpRefreshToken = _stmt.getText(_columnIndexOfRefreshToken)
          val _tmpAccessToken: String
          _tmpAccessToken = _stmt.getText(_columnIndexOfAccessToken)
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpExpirationTime: Long
          _tmpExpirationTime = _stmt.getLong(_columnIndexOfExpirationTime)
          val _tmpLastDefaultTime: Long
          _tmpLastDefaultTime = _stmt.getLong(_columnIndexOfLastDefaultTime)
          val _tmpUserInfoData: String
          _tmpUserInfoData = _stmt.getText(_columnIndexOfUserInfoData)
          val _tmpMasterToken: String
          _tmpMasterToken = _stmt.getText(_columnIndexOfMasterToken)
          // Constructor arguments are positional, so their order must match AccountInfo's
          // parameter list.
          _result = AccountInfo(_tmpUserId,_tmpAccountName,_tmpScopes,_tmpRefreshToken,_tmpAccessToken,_tmpCreateTime,_tmpVersion,_tmpExpirationTime,_tmpLastDefaultTime,_tmpUserInfoData,_tmpMasterToken)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as the lookup by name, but filters on userId bound as a Long; it returns at most
   * one AccountInfo, or null when no row matches.
   */
  public override fun getAccountInfo(userId: Int): AccountInfo? {
    val _sql: String = "SELECT * FROM AccountInfo WHERE userId=?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfAccountName: Int = getColumnIndexOrThrow(_stmt, "accountName")
        val _columnIndexOfScopes: Int = getColumnIndexOrThrow(_stmt, "scopes")
        val _columnIndexOfRefreshToken: Int = getColumnIndexOrThrow(_stmt, "refreshToken")
        val _columnIndexOfAccessToken: Int = getColumnIndexOrThrow(_stmt, "accessToken")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfExpirationTime: Int = getColumnIndexOrThrow(_stmt, "expirationTime")
        val _columnIndexOfLastDefaultTime: Int = getColumnIndexOrThrow(_stmt, "lastDefaultTime")
        val _columnIndexOfUserInfoData: Int = getColumnIndexOrThrow(_stmt, "userInfoData")
        val _columnIndexOfMasterToken: Int = getColumnIndexOrThrow(_stmt, "masterToken")
        val _result: AccountInfo?
        if (_stmt.step()) {
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpAccountName: String
          _tmpAccountName = _stmt.getText(_columnIndexOfAccountName)
          val _tmpScopes: String
          _tmpScopes = _stmt.getText(_columnIndexOfScopes)
          val _tmpRefreshToken: String
          _tmpRefreshToken = _stmt.getText(_columnIndexOfRefreshToken)
          val _tmpAccessToken: String
          _tmpAccessToken = _stmt.getText(_columnIndexOfAccessToken)
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpExpirationTime: Long
          _tmpExpirationTime = _stmt.getLong(_columnIndexOfExpirationTime)
          val _tmpLastDefaultTime: Long
          _tmpLastDefaultTime = _stmt.getLong(_columnIndexOfLastDefaultTime)
          val _tmpUserInfoData: String
          _tmpUserInfoData = _stmt.getText(_columnIndexOfUserInfoData)
          val _tmpMasterToken: String
          _tmpMasterToken = _stmt.getText(_columnIndexOfMasterToken)
          _result = AccountInfo(_tmpUserId,_tmpAccountName,_tmpScopes,_tmpRefreshToken,_tmpAccessToken,_tmpCreateTime,_tmpVersion,_tmpExpirationTime,_tmpLastDefaultTime,_tmpUserInfoData,_tmpMasterToken)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row in whatever order SQLite yields, since the query has no ORDER BY; an empty
   * table gives an empty list, never null.
   */
  public override fun getAccounts(): List<AccountInfo> {
    val _sql: String = "SELECT * FROM AccountInfo"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfAccountName: Int = getColumnIndexOrThrow(_stmt, "accountName")
        val _columnIndexOfScopes: Int = getColumnIndexOrThrow(_stmt, "scopes")
        val _columnIndexOfRefreshToken: Int = getColumnIndexOrThrow(_stmt, "refreshToken")
        val _columnIndexOfAccessToken: Int = getColumnIndexOrThrow(_stmt, "accessToken")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfExpirationTime: Int = getColumnIndexOrThrow(_stmt, "expirationTime")
        val _columnIndexOfLastDefaultTime: Int = getColumnIndexOrThrow(_stmt, "lastDefaultTime")
        val _columnIndexOfUserInfoData: Int = getColumnIndexOrThrow(_stmt, "userInfoData")
        val _columnIndexOfMasterToken: Int = getColumnIndexOrThrow(_stmt, "masterToken")
        val _result: MutableList<AccountInfo> = mutableListOf()
        // Each step advances to the next row; the loop ends when step returns false, after the
        // last row or at once for an empty table.
        while (_stmt.step()) {
          val _item: AccountInfo
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpAccountName: String
          _tmpAccountName = _stmt.getText(_columnIndexOfAccountName)
          val _tmpScopes: String
          _tmpScopes = _stmt.getText(_columnIndexOfScopes)
          val _tmpRefreshToken: String
          _tmpRefreshToken = _stmt.getText(_columnIndexOfRefreshToken)
          val _tmpAccessToken: String
          _tmpAccessToken = _stmt.getText(_columnIndexOfAccessToken)
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpExpirationTime: Long
          _tmpExpirationTime = _stmt.getLong(_columnIndexOfExpirationTime)
          val _tmpLastDefaultTime: Long
          _tmpLastDefaultTime = _stmt.getLong(_columnIndexOfLastDefaultTime)
          val _tmpUserInfoData: String
          _tmpUserInfoData = _stmt.getText(_columnIndexOfUserInfoData)
          val _tmpMasterToken: String
          _tmpMasterToken = _stmt.getText(_columnIndexOfMasterToken)
          _item =
              AccountInfo(_tmpUserId,_tmpAccountName,_tmpScopes,_tmpRefreshToken,_tmpAccessToken,_tmpCreateTime,_tmpVersion,_tmpExpirationTime,_tmpLastDefaultTime,_tmpUserInfoData,_tmpMasterToken)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that runs the query on collection and again whenever Room sees a write to the
   * AccountInfo table, emitting the full list each time; the false argument runs the query outside
   * a transaction.
   */
  public override fun observeAccounts(): Flow<List<AccountInfo>> {
    val _sql: String = "SELECT * FROM AccountInfo"
    // The table-name array is what Room watches for changes, so a query reading another table
    // would need that table listed here too before its changes could trigger a refresh.
    return createFlow(__db, false, arrayOf<String>("AccountInfo"), fun SQLiteConnection.(): List<AccountInfo> {
      // The block runs with the connection as receiver, so prepare is called on it directly; the
      // explicit return below leaves this anonymous function, not observeAccounts.
      val _stmt: SQLiteStatement = prepare(_sql)
      try {
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfAccountName: Int = getColumnIndexOrThrow(_stmt, "accountName")
        val _columnIndexOfScopes: Int = getColumnIndexOrThrow(_stmt, "scopes")
        val _columnIndexOfRefreshToken: Int = getColumnIndexOrThrow(_stmt, "refreshToken")
        val _columnIndexOfAccessToken: Int = getColumnIndexOrThrow(_stmt, "accessToken")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfExpirationTime: Int = getColumnIndexOrThrow(_stmt, "expirationTime")
        val _columnIndexOfLastDefaultTime: Int = getColumnIndexOrThrow(_stmt, "lastDefaultTime")
        val _columnIndexOfUserInfoData: Int = getColumnIndexOrThrow(_stmt, "userInfoData")
        val _columnIndexOfMasterToken: Int = getColumnIndexOrThrow(_stmt, "masterToken")
        val _result: MutableList<AccountInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: AccountInfo
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpAccountName: String
          _tmpAccountName = _stmt.getText(_columnIndexOfAccountName)
          val _tmpScopes: String
          _tmpScopes = _stmt.getText(_columnIndexOfScopes)
          val _tmpRefreshToken: String
          _tmpRefreshToken = _stmt.getText(_columnIndexOfRefreshToken)
          val _tmpAccessToken: String
          _tmpAccessToken = _stmt.getText(_columnIndexOfAccessToken)
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpExpirationTime: Long
          _tmpExpirationTime = _stmt.getLong(_columnIndexOfExpirationTime)
          val _tmpLastDefaultTime: Long
          _tmpLastDefaultTime = _stmt.getLong(_columnIndexOfLastDefaultTime)
          val _tmpUserInfoData: String
          _tmpUserInfoData = _stmt.getText(_columnIndexOfUserInfoData)
          val _tmpMasterToken: String
          _tmpMasterToken = _stmt.getText(_columnIndexOfMasterToken)
          _item =
              AccountInfo(_tmpUserId,_tmpAccountName,_tmpScopes,_tmpRefreshToken,_tmpAccessToken,_tmpCreateTime,_tmpVersion,_tmpExpirationTime,_tmpLastDefaultTime,_tmpUserInfoData,_tmpMasterToken)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Picks the account with the largest lastDefaultTime, breaking ties by the largest createTime:
   * from rows (lastDefaultTime 100, createTime 5), (100, 9) and (50, 20) it returns the second.
   * Returns null on an empty table.
   */
  public override fun getDefaultAccountInfo(): AccountInfo? {
    // This ordering matches DefaultAccountComparator, so the first element after sorting
    // getAccounts with that comparator has the same lastDefaultTime and createTime as this result.
    val _sql: String = "SELECT * FROM AccountInfo ORDER BY lastDefaultTime DESC, createTime DESC LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfAccountName: Int = getColumnIndexOrThrow(_stmt, "accountName")
        val _columnIndexOfScopes: Int = getColumnIndexOrThrow(_stmt, "scopes")
        val _columnIndexOfRefreshToken: Int = getColumnIndexOrThrow(_stmt, "refreshToken")
        val _columnIndexOfAccessToken: Int = getColumnIndexOrThrow(_stmt, "accessToken")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfExpirationTime: Int = getColumnIndexOrThrow(_stmt, "expirationTime")
        val _columnIndexOfLastDefaultTime: Int = getColumnIndexOrThrow(_stmt, "lastDefaultTime")
        val _columnIndexOfUserInfoData: Int = getColumnIndexOrThrow(_stmt, "userInfoData")
        val _columnIndexOfMasterToken: Int = getColumnIndexOrThrow(_stmt, "masterToken")
        val _result: AccountInfo?
        if (_stmt.step()) {
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpAccountName: String
          _tmpAccountName = _stmt.getText(_columnIndexOfAccountName)
          val _tmpScopes: String
          _tmpScopes = _stmt.getText(_columnIndexOfScopes)
          val _tmpRefreshToken: String
          _tmpRefreshToken = _stmt.getText(_columnIndexOfRefreshToken)
          val _tmpAccessToken: String
          _tmpAccessToken = _stmt.getText(_columnIndexOfAccessToken)
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpExpirationTime: Long
          _tmpExpirationTime = _stmt.getLong(_columnIndexOfExpirationTime)
          val _tmpLastDefaultTime: Long
          _tmpLastDefaultTime = _stmt.getLong(_columnIndexOfLastDefaultTime)
          val _tmpUserInfoData: String
          _tmpUserInfoData = _stmt.getText(_columnIndexOfUserInfoData)
          val _tmpMasterToken: String
          _tmpMasterToken = _stmt.getText(_columnIndexOfMasterToken)
          _result = AccountInfo(_tmpUserId,_tmpAccountName,_tmpScopes,_tmpRefreshToken,_tmpAccessToken,_tmpCreateTime,_tmpVersion,_tmpExpirationTime,_tmpLastDefaultTime,_tmpUserInfoData,_tmpMasterToken)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the number of rows updated, 0 when no row has the entity's userId; it never inserts,
   * so an account that is not stored stays missing.
   */
  public override fun updateAccount(accountInfo: AccountInfo): Int = performBlocking(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfAccountInfo.handle(_connection, accountInfo)
    _result
  }

  public companion object {
    /**
     * Empty because every AccountInfo field maps directly to an SQLite integer or text column
     * without a type converter.
     */
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
