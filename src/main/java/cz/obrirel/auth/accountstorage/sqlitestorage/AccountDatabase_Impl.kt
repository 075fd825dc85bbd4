/*
 * Backs AccountDatabase with Room's runtime hooks for a single AccountInfo table at schema version
 * 3. When the database opens, Room drives the delegate from createOpenDelegate. It creates tables
 * on a fresh database, runs onPreMigrate before upgrades, checks the real table against the
 * expected layout in onValidateSchema, and starts change tracking in onOpen. The DAO is built
 * lazily and then shared, and the tracker and clearAllTables name the same table.
 */
package cz.obrirel.auth.accountstorage.sqlitestorage

import kotlin.reflect.KClass
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Index
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class AccountDatabase_Impl : AccountDatabase() {
    /**
     * The DAO is created on the first accountInfoDao() call and reused afterwards. The default
     * lazy is synchronized, so concurrent first calls still get one instance.
     */
    private val _accountInfoDao: Lazy<AccountInfoDao> = lazy { AccountInfoDao_Impl(this) }

    override fun clearAllTables() {
        // Deletes every row of AccountInfo; false tells Room the schema has no foreign keys to
        // handle.
        performClear(false, "AccountInfo")
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap = mutableMapOf<String, String>()
        val _viewTables = mutableMapOf<String, MutableSet<String>>()
        // The maps are empty because the schema has no FTS shadow tables or views, so only changes
        // to AccountInfo notify observers.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "AccountInfo")
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // Version 3 equals the end version of MIGRATION_2_3. Room compares the identity hash
        // stored in room_master_table with these hashes to detect a schema mismatch.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3,
                "7e4d298ca01840119b04406bdbc7c6dc", "df4361533e2ecf84308041510fdb5f39") {
            override fun createAllTables(connection: SQLiteConnection) {
                // userId alone is the primary key, so a second row with an existing userId
                // conflicts.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `AccountInfo` (`userId` INTEGER NOT NULL, `accountName` TEXT NOT NULL, `scopes` TEXT NOT NULL, `refreshToken` TEXT NOT NULL, `accessToken` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `version` INTEGER NOT NULL, `expirationTime` INTEGER NOT NULL, `lastDefaultTime` INTEGER NOT NULL, `userInfoData` TEXT NOT NULL, `masterToken` TEXT NOT NULL, PRIMARY KEY(`userId`))")
                // Unique index over the pair; an insert repeating a (userId, accountName) pair
                // violates it.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountInfo_userId_accountName` ON `AccountInfo` (`userId`, `accountName`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Stores the same identity hash that is passed as the first hash to RoomOpenDelegate.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e4d298ca01840119b04406bdbc7c6dc')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                // Room calls this when it rebuilds the database destructively, which discards all
                // stored accounts and tokens.
                connection.execSQL("DROP TABLE IF EXISTS `AccountInfo`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                // Hooks the invalidation tracker to this connection so later writes to AccountInfo
                // reach observers.
                this@AccountDatabase_Impl.internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                // Clears any FTS sync triggers before migrations run.
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsAccountInfo: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
                // The arguments are name, SQL type, NOT NULL, position in the primary key (1 for
                // userId, 0 for other columns), default value and origin.
                _columnsAccountInfo.put("userId", TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccountInfo.put("accountName", TableInfo.Column("accountName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccountInfo.put("scopes", TableInfo.Column("scopes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccountInfo.put("refreshToken", TableInfo.Column("refreshToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccountInfo.put("accessToken", TableInfo.Column("accessToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccountInfo.put("createTime", TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccountInfo.put("version", TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccountInfo.put("expirationTime", TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccountInfo.put("lastDefaultTime", TableInfo.Column("lastDefaultTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccountInfo.put("userInfoData", TableInfo.Column("userInfoData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAccountInfo.put("masterToken", TableInfo.Column("masterToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysAccountInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesAccountInfo: MutableSet<Index> = mutableSetOf<Index>()
                // Must match the index created in createAllTables, including its name, uniqueness,
                // column order and sort order.
                _indicesAccountInfo.add(Index("index_AccountInfo_userId_accountName", true, listOf("userId", "accountName"), listOf("ASC", "ASC")))
                val _infoAccountInfo: TableInfo = TableInfo("AccountInfo", _columnsAccountInfo, _foreignKeysAccountInfo, _indicesAccountInfo)
                // Reads the table as it actually exists on disk, including after a migration.
                val _existingAccountInfo: TableInfo = TableInfo.read(connection, "AccountInfo")
                // Any difference in columns, types, nullability, key or index fails validation.
                // The message shows both layouts, and Room then refuses to open the database.
                if (!_infoAccountInfo.equals(_existingAccountInfo)) {
                    return RoomOpenDelegate.ValidationResult(false, "AccountInfo(cz.obrirel.auth.accountstorage.sqlitestorage.AccountInfo).\n Expected:\n" + _infoAccountInfo + "\n Found:\n" + _existingAccountInfo)
                }
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): MutableList<Migration> {
        // No auto-migrations exist, so upgrades depend on manual Migration objects such as those
        // in AccountDatabaseMigrations.
        return ArrayList()
    }

    override fun getRequiredTypeConverterClasses(): MutableMap<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // Room uses this map to check that each type converter the DAO needs was supplied when the
        // database was built.
        _typeConvertersMap.put(AccountInfoDao::class, AccountInfoDao_Impl.requiredConverters)
        return _typeConvertersMap
    }

    override fun getRequiredAutoMigrationSpecClasses(): MutableSet<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * Every call returns the same lazily created instance.
     */
    public override fun accountInfoDao(): AccountInfoDao = _accountInfoDao.value
}
