/*
 * Room database that exposes the DAO for AccountInfo rows.
 */
package cz.obrirel.auth.accountstorage.sqlitestorage

import androidx.room.RoomDatabase

abstract class AccountDatabase : RoomDatabase() {
    abstract fun accountInfoDao(): AccountInfoDao
}
