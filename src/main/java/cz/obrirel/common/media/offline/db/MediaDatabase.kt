/*
 * Defines the app's Room database of five media tables and hands out one shared instance of it,
 * built on the first getInstance call and reused after that. Each schema step between the version
 * constants is a Migration object whose migrate method runs raw SQL. getInstance registers all six
 * with the builder, and Room chains them by their start and end versions when an older file is
 * opened. If no chain reaches LATEST_DB_VERSION, the destructive fallback drops and recreates the
 * tables instead. The DAO accessors at the end are implemented by Room from these declarations.
 */
package cz.obrirel.common.media.offline.db

import android.content.Context
import androidx.core.content.edit
import androidx.room.Database
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import cz.obrirel.common.database.CnsDatabase
import cz.obrirel.common.util.CommonUtil

/**
 * The version argument must be a compile-time constant, which is why the versions below are const
 * vals. Room compares it with the version stored in the file to decide which migrations to run.
 */
@Database(
    entities = [
        LastPlayedMediaEntity::class,
        PlaylistMediaEntity::class,
        DownloadedMediaEntity::class,
        QueueMediaEntity::class,
        MediaProgressEntity::class,
    ],
    version = MediaDatabase.LATEST_DB_VERSION
)
abstract class MediaDatabase : CnsDatabase() {

    companion object {

        /**
         * These are consecutive schema versions. Each getter below maps one of them to a later
         * one; for example, getMigration4To5 goes from 1_000_004 to 1_000_005.
         */
        const val CNS_OLD_DB_VERSION = 1_000_000
        const val INIT_DB_VERSION = 1_000_001
        const val MIGRATION_1_DB_VERSION = 1_000_002
        const val MIGRATION_2_DB_VERSION = 1_000_003
        const val MIGRATION_3_DB_VERSION = 1_000_004
        const val MIGRATION_4_DB_VERSION = 1_000_005
        const val MIGRATION_5_DB_VERSION = 1_000_006
        /**
         * LATEST_DB_VERSION equals MIGRATION_5_DB_VERSION. Raising it without registering a
         * Migration that reaches the new number leaves Room no path, so the destructive fallback
         * wipes existing data.
         */
        const val LATEST_DB_VERSION = 1_000_006

        /**
         * Volatile so that a thread reading it outside the lock sees an instance published by
         * another thread.
         */
        @Volatile private var INSTANCE: MediaDatabase? = null

        /**
         * Uses double-checked locking: a lock-free read first, then a second read inside
         * synchronized on the companion, so only one thread ever builds the database. Later calls
         * return the cached instance. The builder takes applicationContext, so the instance keeps
         * no Activity alive.
         */
        fun getInstance(ctx : Context): MediaDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    val migration0To4 = getMigration0To4()
                    val migration1To2 = getMigration1To2(ctx)
                    val migration2To3 = getMigration2To3()
                    val migration3To4 = getMigration3To4()
                    val migration4To5 = getMigration4To5()
                    val migration5To6 = getMigration5To6()

                    // Reads roomVersion with a default of 1. When the key is absent or still 1, it
                    // writes LATEST_DB_VERSION once; after that, getInstance never rewrites it.
                    // The builder below does not take this value as input.
                    val sharedPrefDbVersion = ctx.applicationContext.getSharedPreferences("MediaDatabase_SHARED_PREF", Context.MODE_PRIVATE)
                    val previousDatabaseVersion = sharedPrefDbVersion.getInt("roomVersion", 1)
                    if (previousDatabaseVersion == 1){
                        sharedPrefDbVersion.edit {
                            putInt("roomVersion", LATEST_DB_VERSION)
                        }
                    }

                    // Migrations run when the database is first opened, not in build(). From the
                    // stored version, Room takes the registered migration that reaches furthest
                    // without passing the target. A file at 1_000_000 goes through 0To4 to
                    // 1_000_004, then 4To5 and 5To6. A file at 1_000_001 goes through 1To2, 2To3,
                    // 3To4, 4To5 and 5To6. A version with no route is recreated empty by
                    // fallbackToDestructiveMigration.
                    Room.databaseBuilder(ctx.applicationContext,
                        MediaDatabase::class.java, "MediaDatabase")
                        .addMigrations(
                            migration0To4,
                            migration1To2,
                            migration2To3,
                            migration3To4,
                            migration4To5,
                            migration5To6)
                        .fallbackToDestructiveMigration()
                        .build()
                        .also {
                            // Assigned while still holding the lock, so threads waiting on it find
                            // the instance on their second check and skip building.
                            INSTANCE = it
                        }
                }
            }
        }

        /**
         * Jumps in one step from 1_000_000 to 1_000_004 by creating every table in its 1_000_004
         * shape; available and media_origin_author_name come later from 4To5 and 5To6. Every
         * CREATE uses IF NOT EXISTS, so a table already present keeps its old columns. The
         * playlist table is dropped at the end, and this route copies none of its rows into
         * user_playlist.
         */
        private fun getMigration0To4() = object : Migration(CNS_OLD_DB_VERSION, MIGRATION_3_DB_VERSION) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Create new user_playlist table && index.
                database.execSQL("CREATE TABLE IF NOT EXISTS `user_playlist` (`user_uid` TEXT NOT NULL, `media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `tts_dataset` TEXT, `playlist_order` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                // With uniqueness over user, media and order, the same media can sit in a user's
                // playlist more than once, but only at different positions.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_playlist_user_uid_media_uid_playlist_order` ON `user_playlist` (`user_uid`, `media_uid`, `playlist_order`)")

                // Create downloads table
                database.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `media_download_id` TEXT, `downloads_order` INTEGER NOT NULL, `media_save_timestamp` INTEGER NOT NULL, `media_download_state` INTEGER NOT NULL, `media_download_progress` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                // Unique on media_uid alone, so each media has at most one downloads row.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_downloads_media_uid` ON `downloads` (`media_uid`)")

                // Create queue table
                database.execSQL("CREATE TABLE IF NOT EXISTS `queue` (`media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `tts_dataset` TEXT, `queue_order` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                // The order column is part of the key, so one media can be queued at several
                // positions.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_queue_media_uid_queue_order` ON `queue` (`media_uid`, `queue_order`)")

                // Create last_played table
                database.execSQL("CREATE TABLE IF NOT EXISTS `last_played` (`media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `tts_dataset` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")

                // Create user_media_progress table && index
                database.execSQL("CREATE TABLE IF NOT EXISTS `user_media_progress` (`user_uid` TEXT NOT NULL, `media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `media_progress` INTEGER NOT NULL, `media_finished` INTEGER NOT NULL, `last_update_timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                // Keeps one progress row per user and media pair.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_media_progress_user_uid_media_uid` ON `user_media_progress` (`user_uid`, `media_uid`)")

                // Delete old playlist table.
                database.execSQL("DROP TABLE IF EXISTS playlist")
            }
        }

        /**
         * ctx is needed only to look up the user whose id is stamped onto existing playlist rows.
         * That lookup runs on whichever thread first opens the database.
         */
        private fun getMigration1To2(ctx: Context) = object : Migration(INIT_DB_VERSION, MIGRATION_1_DB_VERSION) {
            // Besides creating queue and last_played, this adds user_uid and tts_dataset to
            // playlist and downloads_order to downloads. A NOT NULL column can only be added with
            // a default, so user_uid takes the current user's id, or -1 when there is none,
            // spliced into the SQL as a literal; every existing row gets that same value.
            // downloads_order is then set to id, so old rows keep their insertion order; for
            // example, ids 3 and 7 get orders 3 and 7.
            override fun migrate(database: SupportSQLiteDatabase) {
                // Create queue table
                database.execSQL("CREATE TABLE IF NOT EXISTS `queue` (`media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `tts_dataset` TEXT, `queue_order` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_queue_media_uid_queue_order` ON `queue` (`media_uid`,`queue_order`)")

                // Create last_played table
                database.execSQL("CREATE TABLE IF NOT EXISTS `last_played` (`media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `tts_dataset` TEXT, `id` INTEGER PRIMARY KEY NOT NULL)")
                // Get SznUser
                val user = CommonUtil.getUserBlocking(ctx)
                // Add column to save user id
                database.execSQL("ALTER TABLE `playlist` ADD COLUMN `user_uid` INTEGER NOT NULL DEFAULT ${user?.userId ?: -1}")
                // Add column to save tts dataset
                database.execSQL("ALTER TABLE `playlist` ADD COLUMN `tts_dataset` TEXT")

                // The old index is dropped before the new one, which adds user_uid in front. Since
                // all old rows share one user_uid, the new index holds whenever the old
                // (media_uid, playlist_order) pairs were distinct.
                database.execSQL("DROP INDEX IF EXISTS `index_playlist_media_uid_playlist_order`")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_playlist_user_uid_playlist_media_uid_playlist_order` ON `playlist` (`user_uid`,`media_uid`,`playlist_order`)")

                // Add order index to downloads table
                database.execSQL("ALTER TABLE `downloads` ADD COLUMN `downloads_order` INTEGER NOT NULL DEFAULT 0")
                // Set current order value to id value
                database.execSQL("UPDATE `downloads` SET `downloads_order` = `id`")

                // Delete index for media_uid column in downloads table
                database.execSQL("DROP INDEX IF EXISTS `index_downloads_media_uid`")
                // Create new index for combination of media_uid and downloads_order columns in downloads table
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_downloads_media_uid_downloads_order` ON `downloads` (`media_uid`,`downloads_order`)")
            }
        }

        /**
         * SQLite cannot change a table's unique constraint in place. This migration therefore
         * rebuilds downloads to be unique on media_uid alone: it drops the composite index,
         * creates downloads_new, copies the rows, drops the old table and renames the new one.
         */
        private fun getMigration2To3() = object : Migration(MIGRATION_1_DB_VERSION, MIGRATION_2_DB_VERSION) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP INDEX IF EXISTS `index_downloads_media_uid_downloads_order`")
                // The columns match the old downloads table one for one, so the copy below maps
                // each column directly.
                database.execSQL("CREATE TABLE IF NOT EXISTS `downloads_new` (`media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `media_download_id` TEXT," +
                        "`downloads_order` INTEGER NOT NULL, `media_save_timestamp` INTEGER NOT NULL, `media_download_state` INTEGER NOT NULL, `media_download_progress` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                // The index must exist before the copy, because it is what makes INSERT OR IGNORE
                // skip duplicates.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_downloads_new_media_uid` ON `downloads_new` (`media_uid`)")
                // When a media was saved at two orders, only one row survives. For example, rows
                // ("a", 1) and ("a", 2) collapse to one because the second insert violates the
                // media_uid index and is ignored. ids are copied, so surviving rows keep their
                // ids.
                database.execSQL("INSERT OR IGNORE INTO `downloads_new` (`media_uid`, `media_type`, `media_title`, `media_image_url`, `media_origin_id`, `media_origin_title`, `media_origin_image_url`, `media_duration`, `media_publication_date`, `media_download_id`,`downloads_order`, `media_save_timestamp`, `media_download_state`, `media_download_progress`, `id`)" +
                        " SELECT  `media_uid`, `media_type`, `media_title`, `media_image_url`, `media_origin_id`, `media_origin_title`, `media_origin_image_url`, `media_duration`, `media_publication_date`, `media_download_id`,`downloads_order`, `media_save_timestamp`, `media_download_state`, `media_download_progress`, `id` FROM downloads")
                // The old table must be gone before the rename, since the name downloads has to be
                // free.
                database.execSQL("DROP TABLE `downloads`")
                database.execSQL("ALTER TABLE `downloads_new` RENAME TO `downloads`")
            }
        }

        /**
         * Adds user_media_progress, converts stored durations from seconds to milliseconds, and
         * moves playlist into user_playlist. The copy also multiplies the duration by 1000.
         * user_uid goes from an INTEGER column into a TEXT one, where SQLite's text affinity
         * stores -1 as '-1'. Rows that clash on the new unique index are skipped by OR IGNORE, and
         * playlist is then dropped. The copy reads user_uid and tts_dataset, which only 1To2 adds
         * to playlist.
         */
        private fun getMigration3To4() = object : Migration(MIGRATION_2_DB_VERSION, MIGRATION_3_DB_VERSION) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Add user_media_progress table && index
                database.execSQL("CREATE TABLE IF NOT EXISTS `user_media_progress` (`user_uid` TEXT NOT NULL, `media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `media_progress` INTEGER NOT NULL, `media_finished` INTEGER NOT NULL, `last_update_timestamp` INTEGER NOT NULL,`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_media_progress_user_uid_media_uid` ON `user_media_progress` (`user_uid`,`media_uid`)")

                // Cursors for table existence check
                val queueOld = database.query("SELECT * FROM sqlite_master WHERE name ='queue' and type='table'")
                // Each sqlite_master query returns one row when the named table exists and none
                // otherwise.
                val downloadsOld = database.query("SELECT * FROM sqlite_master WHERE name ='downloads' and type='table'")
                val lastPlayedOld = database.query("SELECT * FROM sqlite_master WHERE name ='last_played' and type='table'")

                // Check where old data exists
                val isQueue = queueOld.count > 0
                // Only the row count matters here, so the counts are read before any statement
                // changes the schema.
                val isDownloads = downloadsOld.count > 0
                val isLastPlayed = lastPlayedOld.count > 0
                // All three cursors are closed right after counting, before more SQL runs on the
                // same connection.
                queueOld.close()
                downloadsOld.close()
                lastPlayedOld.close()

                // Fix values - change seconds to milliseconds
                if (isQueue) {
                    // An UPDATE on a missing table would throw and fail the whole migration, hence
                    // the existence checks. As an example, a duration stored as 245 seconds
                    // becomes 245000.
                    database.execSQL("UPDATE OR IGNORE queue SET media_duration = (media_duration * 1000)")
                }
                if (isDownloads) {
                    database.execSQL("UPDATE OR IGNORE downloads SET media_duration = (media_duration * 1000)")
                }
                if (isLastPlayed) {
                    database.execSQL("UPDATE OR IGNORE last_played SET media_duration = (media_duration * 1000)")
                }

                // This part is for fixing playlist -> user_playlist
                // Delete old unique index
                database.execSQL("DROP INDEX IF EXISTS `index_playlist_user_uid_playlist_media_uid_playlist_order`")
                // Create new table to save data
                database.execSQL("CREATE TABLE IF NOT EXISTS `user_playlist` (`user_uid` TEXT NOT NULL, `media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `tts_dataset` TEXT,`playlist_order` INTEGER NOT NULL,`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                // Create new unique index
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_playlist_user_uid_playlist_media_uid_playlist_order` ON `user_playlist` (`user_uid`,`media_uid`,`playlist_order`)")
                // Select old data && copy to new table
                database.execSQL("INSERT OR IGNORE INTO `user_playlist` (`user_uid`, `media_uid`, `media_type`, `media_title`, `media_image_url`, `media_origin_id`, `media_origin_title`, `media_origin_image_url`, `media_duration`,`media_publication_date`, `tts_dataset`, `playlist_order`, `id`) SELECT `user_uid`, `media_uid`, `media_type`, `media_title`, `media_image_url`, `media_origin_id`, `media_origin_title`, `media_origin_image_url`, `media_duration` * 1000,`media_publication_date`, `tts_dataset`, `playlist_order`, `id` FROM playlist")
                // Delete old table - the whole data will be inside user_playlist
                database.execSQL("DROP TABLE `playlist`")
            }
        }

        /**
         * DEFAULT 1 marks every existing row as available. downloads and user_media_progress do
         * not get this column.
         */
        private fun getMigration4To5() = object : Migration(MIGRATION_3_DB_VERSION, MIGRATION_4_DB_VERSION) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `user_playlist` ADD COLUMN `available` INTEGER NOT NULL DEFAULT 1")
                database.execSQL("ALTER TABLE `queue` ADD COLUMN `available` INTEGER NOT NULL DEFAULT 1")
                database.execSQL("ALTER TABLE `last_played` ADD COLUMN `available` INTEGER NOT NULL DEFAULT 1")
            }
        }

        /**
         * The new column is nullable text, so no default is needed and existing rows read NULL.
         * Both upgrade routes have created all five tables by the time this step runs.
         */
        private fun getMigration5To6() = object : Migration(MIGRATION_4_DB_VERSION, MIGRATION_5_DB_VERSION) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `downloads` ADD COLUMN `media_origin_author_name` TEXT")
                database.execSQL("ALTER TABLE `last_played` ADD COLUMN `media_origin_author_name` TEXT")
                database.execSQL("ALTER TABLE `user_media_progress` ADD COLUMN `media_origin_author_name` TEXT")
                database.execSQL("ALTER TABLE `user_playlist` ADD COLUMN `media_origin_author_name` TEXT")
                database.execSQL("ALTER TABLE `queue` ADD COLUMN `media_origin_author_name` TEXT")
            }
        }
    }

    /**
     * Room generates these implementations. Callers reach the tables through them on the instance
     * returned by getInstance.
     */
    internal abstract fun playlistMediaDao(): PlaylistMediaDao
    internal abstract fun downloadedMediaDao(): DownloadedMediaDao
    internal abstract fun queueMediaDao(): QueueMediaDao
    internal abstract fun mediaProgressDao(): MediaProgressDao
}
