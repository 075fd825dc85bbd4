/*
 * Room data-access interface for the AccountInfo table: lookups, insert, update, delete, and a
 * Flow that observes the whole table.
 */
package cz.obrirel.auth.accountstorage.sqlitestorage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface AccountInfoDao {
    /**
     * The default account is the row with the newest lastDefault value; returns null when the
     * table is empty.
     */
    @Query("select * from AccountInfo order by lastDefault DESC LIMIT 1")
    fun getDefaultAccountInfo(): AccountInfo?

    @Query("select * from AccountInfo where userId == :userId LIMIT 1")
    fun getAccountInfo(userId: Int): AccountInfo?

    @Query("select * from AccountInfo where accountName == :accountName LIMIT 1")
    fun getAccountInfo(accountName: String): AccountInfo?

    @Query("select * from AccountInfo")
    fun getAccounts(): List<AccountInfo>

    /**
     * With IGNORE, a conflicting insert returns -1 instead of the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addAccount(accountInfo: AccountInfo): Long

    /**
     * Matches the row by userId and returns the number of rows changed, 0 if none matched.
     */
    @Update
    fun updateAccount(accountInfo: AccountInfo): Int

    /**
     * Returns the number of rows deleted, matched by userId.
     */
    @Delete
    fun deleteAccountInfo(accountInfo: AccountInfo): Int

    /**
     * Emits the full list again, sorted by userId, whenever the table changes.
     */
    @Query("select * from AccountInfo order by userId")
    fun observeAccounts(): Flow<List<AccountInfo>>
}
