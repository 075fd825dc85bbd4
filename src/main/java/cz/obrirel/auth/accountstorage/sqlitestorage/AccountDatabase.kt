package cz.obrirel.auth.accountstorage.sqlitestorage

import unnamed.RoomDatabase

/**
 * AccountDatabase_Impl extends this class and supplies the schema and the DAO instance.
 */
internal abstract class AccountDatabase : RoomDatabase() {
    abstract fun accountInfoDao(): AccountInfoDao
}
