/*
 * Defines the SQLite schema for five media tables (playlist, downloads, queue, last played and
 * per-user progress), checks it and hands out the data-access objects. On first creation the
 * delegate's createAllTables builds the tables and indices and stamps room_master_table. On every
 * later open onValidateSchema rebuilds the same schema in memory as TableInfo values and compares
 * each one with what the file on disk reports. onOpen then starts the invalidation tracker over
 * those same five table names, which clearAllTables also uses. Because the table names, column
 * lists and indices are repeated in createAllTables, onValidateSchema, the tracker and
 * clearAllTables, any schema change has to be made in all of them at once.
 */
package cz.obrirel.common.media.offline.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Concrete database that Room instantiates. It wires the four DAO implementations to this instance
 * and supplies the open delegate, the invalidation tracker and the (empty) migration and converter
 * metadata that the base class requires.
 */
class MediaDatabase_Impl : MediaDatabase() {
  /**
   * Each DAO is built at most once, on first access through its accessor at the bottom of the
   * class. Kotlin's default lazy is synchronized, so concurrent first calls still share one
   * instance, and every DAO receives this database as its connection source.
   */
  private val _queueMediaDao: Lazy<QueueMediaDao_Impl> = lazy {
    QueueMediaDao_Impl(this)
  }

  private val _playlistMediaDao: Lazy<PlaylistMediaDao_Impl> = lazy {
    PlaylistMediaDao_Impl(this)
  }

  private val _downloadedMediaDao: Lazy<DownloadedMediaDao_Impl> = lazy {
    DownloadedMediaDao_Impl(this)
  }

  private val _mediaProgressDao: Lazy<MediaProgressDao_Impl> = lazy {
    MediaProgressDao_Impl(this)
  }

  /**
   * Called by the base class when the database is opened. The returned delegate decides whether to
   * create, validate or migrate the file based on the version and identity strings passed to its
   * constructor.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1000006,
        "26973c93e2fbd4ed97d839a77c9e05e7", "de805f025702a2262def274bfeffd977") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The unique index below spans user, media and playlist_order. The same media can
        // therefore appear several times in one user's playlist as long as each occurrence has a
        // different order value; only an exact triple duplicate violates the constraint.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_playlist` (`user_uid` TEXT NOT NULL, `media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_origin_author_name` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `tts_dataset` TEXT, `playlist_order` INTEGER NOT NULL, `available` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_playlist_user_uid_media_uid_playlist_order` ON `user_playlist` (`user_uid`, `media_uid`, `playlist_order`)")
        // Downloads have no user column, and their unique index is on media_uid alone. Each media
        // item can have at most one download row on the device, whichever user saved it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_origin_author_name` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `media_download_id` TEXT, `downloads_order` INTEGER NOT NULL, `media_save_timestamp` INTEGER NOT NULL, `media_download_state` INTEGER NOT NULL, `media_download_progress` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_downloads_media_uid` ON `downloads` (`media_uid`)")
        // The queue is not keyed by user either. Its uniqueness is on (media_uid, queue_order), so
        // a media item may be queued more than once at distinct positions.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `queue` (`media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_origin_author_name` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `tts_dataset` TEXT, `queue_order` INTEGER NOT NULL, `available` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_queue_media_uid_queue_order` ON `queue` (`media_uid`, `queue_order`)")
        // Unlike the other four tables, id here is a plain INTEGER PRIMARY KEY without
        // AUTOINCREMENT, and the table has no secondary index. SQLite may therefore reuse the
        // highest id after rows are deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `last_played` (`media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_origin_author_name` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `tts_dataset` TEXT, `available` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // One progress row per (user_uid, media_uid) pair is enforced by the unique index. A
        // second insert for the same pair either fails or replaces the row, depending on the
        // conflict strategy the DAO uses.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_media_progress` (`user_uid` TEXT NOT NULL, `media_uid` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_title` TEXT NOT NULL, `media_image_url` TEXT, `media_origin_id` TEXT, `media_origin_title` TEXT, `media_origin_image_url` TEXT, `media_origin_author_name` TEXT, `media_duration` INTEGER NOT NULL, `media_publication_date` INTEGER NOT NULL, `media_progress` INTEGER NOT NULL, `media_finished` INTEGER NOT NULL, `last_update_timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_media_progress_user_uid_media_uid` ON `user_media_progress` (`user_uid`, `media_uid`)")
        // The master table holds a single row with the schema identity string. It is written last,
        // so a file is only stamped once every table and index statement above has succeeded.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26973c93e2fbd4ed97d839a77c9e05e7')")
      }

      // Removes the five entity tables but leaves room_master_table in place. After this runs,
      // createAllTables must run again to restore both the tables and the stamp.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `user_playlist`")
        connection.execSQL("DROP TABLE IF EXISTS `downloads`")
        connection.execSQL("DROP TABLE IF EXISTS `queue`")
        connection.execSQL("DROP TABLE IF EXISTS `last_played`")
        connection.execSQL("DROP TABLE IF EXISTS `user_media_progress`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Must run on every open, not only after creation. Otherwise writes through the DAOs would
      // not reach observers registered with the invalidation tracker.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step. No table created here is an FTS table, so this only
      // matters if such triggers exist in the file for some other reason.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables in the same order they are created and stops at the first mismatch,
      // returning false with an Expected/Found message. For example, if the file's downloads table
      // lacks media_download_progress, user_playlist passes, downloads fails, and queue and the
      // later tables are never read.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Column arguments are name, SQL type, not-null flag, primary-key position (0 for non-key
        // columns), default value and origin. A LinkedHashMap keeps the insertion order, which
        // makes the printed Expected text follow the CREATE statement's column order.
        val _columnsUserPlaylist: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsUserPlaylist.put("user_uid", TableInfo.Column("user_uid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("media_uid", TableInfo.Column("media_uid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("media_type", TableInfo.Column("media_type", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("media_title", TableInfo.Column("media_title", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("media_image_url", TableInfo.Column("media_image_url", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("media_origin_id", TableInfo.Column("media_origin_id", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("media_origin_title", TableInfo.Column("media_origin_title",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("media_origin_image_url",
            TableInfo.Column("media_origin_image_url", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("media_origin_author_name",
            TableInfo.Column("media_origin_author_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("media_duration", TableInfo.Column("media_duration", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("media_publication_date",
            TableInfo.Column("media_publication_date", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("tts_dataset", TableInfo.Column("tts_dataset", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("playlist_order", TableInfo.Column("playlist_order", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPlaylist.put("available", TableInfo.Column("available", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Primary-key position 1 marks id as the sole key column. The AUTOINCREMENT keyword from
        // the CREATE statement is not part of this description.
        _columnsUserPlaylist.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys are declared for any table. A foreign key added to the CREATE statement
        // without a matching entry here would make validation fail.
        val _foreignKeysUserPlaylist: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserPlaylist: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesUserPlaylist.add(TableInfo.Index("index_user_playlist_user_uid_media_uid_playlist_order",
            true, listOf("user_uid", "media_uid", "playlist_order"), listOf("ASC", "ASC", "ASC")))
        val _infoUserPlaylist: TableInfo = TableInfo("user_playlist", _columnsUserPlaylist,
            _foreignKeysUserPlaylist, _indicesUserPlaylist)
        // Reads the live table, its columns, foreign keys and indices from the connection, so the
        // comparison reflects the actual file and not the entity definition.
        val _existingUserPlaylist: TableInfo = read(connection, "user_playlist")
        // A mismatch here stops the open instead of letting DAO queries run against columns that
        // may not exist or may have a different nullability.
        if (!_infoUserPlaylist.equals(_existingUserPlaylist)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_playlist(cz.obrirel.common.media.offline.db.PlaylistMediaEntity).
              | Expected:
              |${_infoUserPlaylist}
              | Found:
              |${_existingUserPlaylist}
              """.trimMargin())
        }
        // Same check for downloads. Note that media_download_id is the only nullable column among
        // the download-specific fields; state, progress, order and timestamp are all required.
        val _columnsDownloads: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDownloads.put("media_uid", TableInfo.Column("media_uid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_type", TableInfo.Column("media_type", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_title", TableInfo.Column("media_title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_image_url", TableInfo.Column("media_image_url", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_origin_id", TableInfo.Column("media_origin_id", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_origin_title", TableInfo.Column("media_origin_title", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_origin_image_url", TableInfo.Column("media_origin_image_url",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_origin_author_name",
            TableInfo.Column("media_origin_author_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_duration", TableInfo.Column("media_duration", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_publication_date",
            TableInfo.Column("media_publication_date", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_download_id", TableInfo.Column("media_download_id", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("downloads_order", TableInfo.Column("downloads_order", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_save_timestamp",
            TableInfo.Column("media_save_timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_download_state",
            TableInfo.Column("media_download_state", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("media_download_progress",
            TableInfo.Column("media_download_progress", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDownloads: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDownloads: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDownloads.add(TableInfo.Index("index_downloads_media_uid", true, listOf("media_uid"),
            listOf("ASC")))
        val _infoDownloads: TableInfo = TableInfo("downloads", _columnsDownloads,
            _foreignKeysDownloads, _indicesDownloads)
        val _existingDownloads: TableInfo = read(connection, "downloads")
        if (!_infoDownloads.equals(_existingDownloads)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |downloads(cz.obrirel.common.media.offline.db.DownloadedMediaEntity).
              | Expected:
              |${_infoDownloads}
              | Found:
              |${_existingDownloads}
              """.trimMargin())
        }
        // Queue check. Its columns match user_playlist except that there is no user_uid and
        // queue_order replaces playlist_order.
        val _columnsQueue: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsQueue.put("media_uid", TableInfo.Column("media_uid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("media_type", TableInfo.Column("media_type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("media_title", TableInfo.Column("media_title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("media_image_url", TableInfo.Column("media_image_url", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("media_origin_id", TableInfo.Column("media_origin_id", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("media_origin_title", TableInfo.Column("media_origin_title", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("media_origin_image_url", TableInfo.Column("media_origin_image_url",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("media_origin_author_name",
            TableInfo.Column("media_origin_author_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("media_duration", TableInfo.Column("media_duration", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("media_publication_date", TableInfo.Column("media_publication_date",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("tts_dataset", TableInfo.Column("tts_dataset", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("queue_order", TableInfo.Column("queue_order", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("available", TableInfo.Column("available", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQueue.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysQueue: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQueue: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesQueue.add(TableInfo.Index("index_queue_media_uid_queue_order", true, listOf("media_uid",
            "queue_order"), listOf("ASC", "ASC")))
        val _infoQueue: TableInfo = TableInfo("queue", _columnsQueue, _foreignKeysQueue,
            _indicesQueue)
        val _existingQueue: TableInfo = read(connection, "queue")
        if (!_infoQueue.equals(_existingQueue)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |queue(cz.obrirel.common.media.offline.db.QueueMediaEntity).
              | Expected:
              |${_infoQueue}
              | Found:
              |${_existingQueue}
              """.trimMargin())
        }
        // The last_played description carries the shared media columns plus tts_dataset and
        // available, with no order column.
        val _columnsLastPlayed: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsLastPlayed.put("media_uid", TableInfo.Column("media_uid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLastPlayed.put("media_type", TableInfo.Column("media_type", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLastPlayed.put("media_title", TableInfo.Column("media_title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLastPlayed.put("media_image_url", TableInfo.Column("media_image_url", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLastPlayed.put("media_origin_id", TableInfo.Column("media_origin_id", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLastPlayed.put("media_origin_title", TableInfo.Column("media_origin_title", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLastPlayed.put("media_origin_image_url", TableInfo.Column("media_origin_image_url",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLastPlayed.put("media_origin_author_name",
            TableInfo.Column("media_origin_author_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLastPlayed.put("media_duration", TableInfo.Column("media_duration", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLastPlayed.put("media_publication_date",
            TableInfo.Column("media_publication_date", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLastPlayed.put("tts_dataset", TableInfo.Column("tts_dataset", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLastPlayed.put("available", TableInfo.Column("available", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Key position 1 matches the PRIMARY KEY(id) clause. Because AUTOINCREMENT is not
        // described either way, this table and the auto-incrementing ones compare alike on their
        // id column.
        _columnsLastPlayed.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLastPlayed: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Left empty to match the absence of any CREATE INDEX for last_played. An index added to
        // createAllTables would need a matching entry here.
        val _indicesLastPlayed: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLastPlayed: TableInfo = TableInfo("last_played", _columnsLastPlayed,
            _foreignKeysLastPlayed, _indicesLastPlayed)
        val _existingLastPlayed: TableInfo = read(connection, "last_played")
        if (!_infoLastPlayed.equals(_existingLastPlayed)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |last_played(cz.obrirel.common.media.offline.db.LastPlayedMediaEntity).
              | Expected:
              |${_infoLastPlayed}
              | Found:
              |${_existingLastPlayed}
              """.trimMargin())
        }
        val _columnsUserMediaProgress: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsUserMediaProgress.put("user_uid", TableInfo.Column("user_uid", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("media_uid", TableInfo.Column("media_uid", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("media_type", TableInfo.Column("media_type", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("media_title", TableInfo.Column("media_title", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("media_image_url",
            TableInfo.Column("media_image_url", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("media_origin_id",
            TableInfo.Column("media_origin_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("media_origin_title",
            TableInfo.Column("media_origin_title", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("media_origin_image_url",
            TableInfo.Column("media_origin_image_url", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("media_origin_author_name",
            TableInfo.Column("media_origin_author_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("media_duration", TableInfo.Column("media_duration",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("media_publication_date",
            TableInfo.Column("media_publication_date", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // media_progress, media_finished and last_update_timestamp are all NOT NULL integers. Any
        // row must carry a value for each, including a finished flag stored as an integer.
        _columnsUserMediaProgress.put("media_progress", TableInfo.Column("media_progress",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("media_finished", TableInfo.Column("media_finished",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("last_update_timestamp",
            TableInfo.Column("last_update_timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMediaProgress.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserMediaProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserMediaProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesUserMediaProgress.add(TableInfo.Index("index_user_media_progress_user_uid_media_uid",
            true, listOf("user_uid", "media_uid"), listOf("ASC", "ASC")))
        val _infoUserMediaProgress: TableInfo = TableInfo("user_media_progress",
            _columnsUserMediaProgress, _foreignKeysUserMediaProgress, _indicesUserMediaProgress)
        val _existingUserMediaProgress: TableInfo = read(connection, "user_media_progress")
        if (!_infoUserMediaProgress.equals(_existingUserMediaProgress)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_media_progress(cz.obrirel.common.media.offline.db.MediaProgressEntity).
              | Expected:
              |${_infoUserMediaProgress}
              | Found:
              |${_existingUserMediaProgress}
              """.trimMargin())
        }
        // Reached only when all five tables matched their expected descriptions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Empty shadow-table and view maps mean no FTS tables or database views are tracked. Only the
   * five listed tables produce change notifications, so a new table must be added both here and in
   * clearAllTables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_playlist", "downloads",
        "queue", "last_played", "user_media_progress")
  }

  /**
   * The false argument tells the base class that no table has foreign keys, so it does not need to
   * handle foreign-key enforcement while deleting rows. The table list matches the tracker's, so
   * observers of each cleared table are notified.
   */
  public override fun clearAllTables() {
    super.performClear(false, "user_playlist", "downloads", "queue", "last_played",
        "user_media_progress")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares. Room checks
   * these against the converters supplied when the database is built, and an entry that lists a
   * converter which was not supplied causes an error at that point.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(QueueMediaDao::class, QueueMediaDao_Impl.getRequiredConverters().map { it.kotlin })
    _typeConvertersMap.put(PlaylistMediaDao::class, PlaylistMediaDao_Impl.getRequiredConverters().map { it.kotlin })
    _typeConvertersMap.put(DownloadedMediaDao::class,
        DownloadedMediaDao_Impl.getRequiredConverters().map { it.kotlin })
    _typeConvertersMap.put(MediaProgressDao::class, MediaProgressDao_Impl.getRequiredConverters().map { it.kotlin })
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are required, so the builder does not need any AutoMigrationSpec
   * instances.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations are produced. Any move from an older schema must come from migrations
   * registered on the builder, or from destructive fallback, which goes through dropAllTables and
   * createAllTables.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the lazily built singleton, so repeated calls on one database instance yield the same
   * DAO object.
   */
  internal override fun queueMediaDao(): QueueMediaDao = _queueMediaDao.value

  internal override fun playlistMediaDao(): PlaylistMediaDao = _playlistMediaDao.value

  internal override fun downloadedMediaDao(): DownloadedMediaDao = _downloadedMediaDao.value

  internal override fun mediaProgressDao(): MediaProgressDao = _mediaProgressDao.value
}
