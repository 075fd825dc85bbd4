/*
 * Upgrades the app's main SQLite database schema step by step and moves old data into newer
 * tables. The database layer calls onUpgrade, and only the database named "sbrowser.db" is
 * handled. The private switch starts at the stored old version and falls through every later case
 * in order, so each step can rely on the tables and columns made by the steps before it. Helper
 * methods read rows from an old table, write them into the new one and usually drop the old table.
 * Most of these helpers are wrapped so that an exception is logged and the schema steps still go
 * on. The public SQL constants define a suggestion table, its index and two sync views.
 */
package cz.obrirel.sbrowser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.persistance.ImagePersistance;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils;
import cz.obrirel.sbrowser.synchro.hist.HistorySync;

import eu.janmuller.android.dao.api.MultipleDroidDao;
import eu.janmuller.android.dao.api.SimpleDroidDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Upgrade handler for the shared DAO layer. The only state it keeps is the Context that the
 * image-file cleanup calls need.
 */
public class DatabaseUpgrader implements SimpleDroidDao.IUpgradeHandler {

    /**
     * Passed to ImagePersistance when speed-nav images, favourite images and cache files are
     * deleted during an upgrade.
     */
    private Context context;

    public DatabaseUpgrader(Context context) {
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, String databaseName, int oldVersion, int newVersion) {
        // The name is logged before the filter, so upgrades of other databases are logged too,
        // even though nothing else is done for them.
        Timber.d("dbUpgrade " + databaseName);
        // Other databases the DAO layer opens, such as the secondary "sbrowser2.db", pass through
        // here unchanged.
        if ("sbrowser.db".equals(databaseName)) {
            onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * No case has a break, so matching is only the entry point and every later case also runs. For
     * example, oldVersion 21 runs the steps for 21, 22 and 23. newVersion is not read, and an
     * oldVersion with no matching case runs nothing. Statements run in the order written, so
     * moving a case changes which columns exist when the later steps run.
     */
    private void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                //smazani nezajimavych srcopisu
                Cursor c = db.query(true, "history", new String[] { "domains",
                        "sum(urlVisited) as navstevy" },
                        " url not like 'google.cz/search%' and url not like 'google.com/search%' and not domains='search.obrirel.cz' ",
                        null, " domains ", null, " navstevy DESC ", null);
                String domain;
                // Deletes the stored speed-nav image for each returned domain. Nothing is written
                // back to the database in this step.
                while(c.moveToNext()) {
                    domain = c.getString(0);
                    ImagePersistance.deleteSpeedNav(context, domain);
                }
                c.close();

            case 2:
                //panely anonymous mode
                db.execSQL("ALTER TABLE panels ADD COLUMN isAnonymous INTEGER NOT NULL DEFAULT 0;");
            case 3:
                // Each table replaces on conflict, so a second insert for the same key overwrites
                // the earlier row. For example, a second save for the same domain and username
                // replaces the first.
                db.execSQL("CREATE TABLE IF NOT EXISTS form_pass (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT, username TEXT, password TEXT, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain, username) ON CONFLICT REPLACE);");
                db.execSQL("CREATE TABLE IF NOT EXISTS form_pass_blacklist (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain) ON CONFLICT REPLACE);");
                db.execSQL("CREATE TABLE IF NOT EXISTS form_http_pass (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT, realm TEXT, username TEXT, password TEXT, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain, realm, username) ON CONFLICT REPLACE);");
                db.execSQL("CREATE TABLE IF NOT EXISTS form_http_pass_blacklist (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT, realm TEXT, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain, realm) ON CONFLICT REPLACE);");

                // In this first favorite schema, order is held as numeric links. parentId is a
                // folder id and predId is the id of the previous sibling, with 0 meaning none.
                db.execSQL("CREATE TABLE IF NOT EXISTS favorite (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL,normalizedTitle TEXT,url TEXT, normalizedUrl TEXT, domain TEXT, color INTEGER NOT NULL, parentId INTEGER NOT NULL, predId INTEGER NOT NULL, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL);");
                // If the migration fails it is logged and the upgrade goes on with an empty
                // favorite table. The old favs table is then left in place, because the drop runs
                // only after a full copy.
                try {
                    migrateOldFavorites(db);
                } catch (Exception e) { Analytics.logNonFatalException(e); }

                db.execSQL("ALTER TABLE panels ADD COLUMN title TEXT;");
                db.execSQL("ALTER TABLE closed_panels ADD COLUMN title TEXT;");
                // Existing history rows get color -1, the same value the migrations and views
                // below use for rows that have no color of their own.
                db.execSQL("ALTER TABLE history ADD COLUMN color INTEGER NOT NULL DEFAULT -1;");
                db.execSQL("ALTER TABLE history ADD COLUMN normalizedUrl TEXT;");
                db.execSQL("DROP TABLE IF EXISTS domain_color");

                try {
                    // Must come after normalizedUrl is added above, because updateOldHistory
                    // writes that column for every row.
                    updateOldHistory(db);
                } catch (Exception e) {Analytics.logNonFatalException(e);}

                // Clears every file in the image cache directory. Cached images made under the old
                // schema are thrown away rather than converted.
                for (File f : ImagePersistance.getCacheDirFiles(context))
                    f.delete();

                // This closed_panels change comes after the history work. Its position does not
                // depend on the steps before it.
                db.execSQL("ALTER TABLE closed_panels ADD COLUMN color INTEGER NOT NULL DEFAULT -1;");
            case 4:
                // now card
                db.execSQL("create table if not exists now_alarms(type integer not null, widId integer, param text, errCount integer, widgetErr integer, widgetMinHeightDip integer, widgetMaxHeightDip integer, widgetState integer, creationDate integer not null, modifiedDate integer not null, id integer not null primary key autoincrement);");
                db.execSQL(" create table if not exists now_namedays(alarmId integer not null,name text not null,holiday text not null,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );");
                db.execSQL("CREATE INDEX IF NOT EXISTS now_namedays_alarmId_idx ON now_namedays(alarmId);");
                db.execSQL("create table if not exists now_weather(alarmId integer not null,place text ,desc text,url text ,time integer not null,actualTemperature integer ,afternextTemperature integer ,afternextType integer ,nextTemperature integer ,nextType integer ,startIndex integer ,type integer ,creationDate integer not null, image blob, modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );");
                db.execSQL("CREATE INDEX IF NOT EXISTS now_weather_alarmId_idx ON now_weather(alarmId);");
                db.execSQL("create table if not exists now_zodiacs(alarmId integer not null,perex text not null,sign integer not null,url text not null,linkLabelIndex integer,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );");
                db.execSQL("CREATE INDEX IF NOT EXISTS now_zodiacs_alarmId_idx ON now_zodiacs(alarmId);");
                db.execSQL("create table if not exists content_articles(date integer not null,image blob ,imageUrl text not null,perex text not null,title text not null,url text not null,alarmId integer not null,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );");
                db.execSQL("CREATE INDEX IF NOT EXISTS content_articles_alarmId_idx ON content_articles(alarmId);");
                db.execSQL(" create table if not exists tv_programme(end text not null,name text not null,start text not null,station text not null,alarmId integer not null,creationDate integer not null, image blob, isTip integer not null default 0, modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );");
                db.execSQL("CREATE INDEX IF NOT EXISTS tv_programme_alarmId_idx ON tv_programme(alarmId);");
                db.execSQL("create table if not exists stream(date integer not null,image blob ,imageUrl text not null,time text not null,title text not null,url text not null,alarmId integer not null, show text, creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );");
                db.execSQL("CREATE INDEX IF NOT EXISTS stream_alarmId_idx ON stream(alarmId);");

                // Drops emails before creating it, so the new column layout applies and any
                // existing email rows are discarded rather than migrated.
                db.execSQL("DROP TABLE IF EXISTS emails");
                db.execSQL("create table if not exists emails(body text ,date integer ,flag text ,folder text ,fromAddress text not null,messageId integer not null,subject text ,alarmId integer not null,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE); CREATE INDEX IF NOT EXISTS emails_alarmId_idx ON emails(alarmId);");

                // Removes the per-source article tables. Only the card tables created above are
                // kept.
                db.execSQL("DROP TABLE IF EXISTS horoskop_articles");
                db.execSQL("DROP TABLE IF EXISTS novinky_articles");
                db.execSQL("DROP TABLE IF EXISTS pocasi_articles");
                db.execSQL("DROP TABLE IF EXISTS prozeny_articles");
                db.execSQL("DROP TABLE IF EXISTS sport_articles");
                db.execSQL("DROP TABLE IF EXISTS super_articles");
                db.execSQL("DROP TABLE IF EXISTS stream_articles");
                db.execSQL("DROP TABLE IF EXISTS tv_articles");
            case 5:
                // Merges form logins and HTTP-auth credentials into one table. realm is '' for
                // form logins and holds the realm name for HTTP auth, and NOT NULL DEFAULT ''
                // keeps it comparable in the UNIQUE key.
                db.execSQL("CREATE TABLE IF NOT EXISTS pwd (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT NOT NULL, realm TEXT NOT NULL DEFAULT '', username TEXT NOT NULL, password TEXT NOT NULL, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain, realm, username) ON CONFLICT REPLACE);");
                db.execSQL("CREATE TABLE IF NOT EXISTS pwd_blacklist (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT NOT NULL, realm TEXT NOT NULL DEFAULT '', creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain, realm) ON CONFLICT REPLACE);");
                db.execSQL("CREATE TABLE IF NOT EXISTS synchro_pwd_lru (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, domain TEXT NOT NULL, realm TEXT NOT NULL DEFAULT '', usernameMd5 TEXT NOT NULL, creationDate INTEGER NOT NULL, modifiedDate INTEGER NOT NULL, UNIQUE(domain) ON CONFLICT REPLACE);");
                // Each of the four copies has its own try, so a failure in one old table does not
                // stop the others from being migrated or dropped.
                try {
                    migrateOldFormPass(db);
                } catch (Exception e) { Analytics.logNonFatalException(e); }

                try {
                    migrateOldFormHttpPass(db);
                } catch (Exception e) { Analytics.logNonFatalException(e); }

                try {
                    migrateOldFormPassBlacklist(db);
                } catch (Exception e) { Analytics.logNonFatalException(e); }

                try {
                    migrateOldFormHttpPassBlacklist(db);
                } catch (Exception e) { Analytics.logNonFatalException(e); }
            case 6:
                // Renames the table first so its rows survive while the keyed favorite table is
                // created under the same name. After the rename, the following DROP finds nothing
                // to remove in the usual case.
                db.execSQL("ALTER TABLE favorite RENAME TO favorite_old;");
                db.execSQL("DROP TABLE IF EXISTS favorite");
                // Favorites are now identified by a text key and linked through parentKey and
                // predKey instead of numeric ids. UNIQUE(key) replaces on conflict.
                db.execSQL("create table if not exists favorite(clientTime integer not null,color integer not null,domain text,key text not null,normalizedTitle text,normalizedUrl text,parentKey text,predKey text,special text,syncState integer not null,title text not null,url text,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement, UNIQUE(key) ON CONFLICT REPLACE);");
                try {
                    // Reads favorite_old and drops it when done. A failure is logged, which leaves
                    // favorite empty and favorite_old still in place.
                    migrateOldFavoritesToSynchro(db);
                } catch (Exception e) { Analytics.logNonFatalException(e); }
                db.execSQL("create table if not exists favorite_backup(data text,key text not null,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement, UNIQUE(key) ON CONFLICT REPLACE );");
                db.execSQL("create table if not exists favorite_changelog(key text not null,orderNum integer,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement, UNIQUE(key) ON CONFLICT REPLACE );");
                db.execSQL("DROP TABLE IF EXISTS synchro_pwd_lru");
            case 7:
                // Both rewrites share one try, so an exception in the password pass skips the
                // blacklist pass.
                try {
                    stripWwwFromHttpPwd(db);
                    stripWwwFromHttpPwdBlacklist(db);
                } catch (Exception e) { Analytics.logNonFatalException(e); }

            case 8:
                //webperms
                db.execSQL(
                        "create table if not exists web_permission_request(isAllowed integer "
                                + ",origin text "
                                + ",creationDate integer not null"
                                + ",modifiedDate integer not null"
                                + ",id integer not null primary key autoincrement"
                                + ", UNIQUE(origin) ON CONFLICT REPLACE"
                                + ");");
                //panelstate
                db.execSQL(
                        "create table if not exists panel_state(panelId integer "
                                + ",stateBase64 text "
                                + ",creationDate integer not null"
                                + ",modifiedDate integer not null"
                                + ",id integer not null primary key autoincrement "
                                + ", UNIQUE(panelId) ON CONFLICT REPLACE "
                                + ");");
                //closedPanelstate
                db.execSQL(
                        "create table if not exists closed_panel_state(closedPanelId integer "
                                + ",stateBase64 text "
                                + ",creationDate integer not null"
                                + ",modifiedDate integer not null"
                                + ",id integer not null primary key autoincrement "
                                + ", UNIQUE(closedPanelId) ON CONFLICT REPLACE "
                                + ");");
            case 9:
                // Deletes every saved panel state and closed-panel state, while keeping both
                // tables.
                db.delete("panel_state", null, null);
                db.delete("closed_panel_state", null, null);
            case 10:
                //read later list
                db.execSQL("create table if not exists read_later_item(url text not null,title text"
                    +",failureCount integer not null,creationDate integer not null,modifiedDate integer not null"
                    +",id integer not null primary key autoincrement"
                    +", UNIQUE(url) ON CONFLICT REPLACE"
                    +");");
            case 11:
                //two factor authentication
                db.execSQL("create table if not exists tfa_account(name text not null,userId integer not null"
                        +",deviceId text,deviceCount integer not null,lastSuccessfulPushRegistrationInMillis integer not null"
                        +",creationDate integer not null,modifiedDate integer not null"
                        +",id integer not null primary key autoincrement"
                        +", UNIQUE(name) ON CONFLICT REPLACE"
                        +");");
            case 12:
                //parent panel
                db.execSQL("ALTER TABLE panels ADD COLUMN parentPanelId INTEGER NOT NULL DEFAULT -1;");
            case 13:
                // historie
                db.execSQL(
                    "create table if not exists history_changelog(key text not null"
                        + ",clientTime integer not null,state integer not null,originalValue text"
                        + ",parent text,predecessor text,id integer not null"
                        + " primary key autoincrement, changeOrder integer, creationDate integer not null, modifiedDate integer not null"
                            + ",UNIQUE(key) ON CONFLICT REPLACE "
                            + ");"
                );
                // Holds the synced history entries themselves. Both tables use UNIQUE(key) with
                // replace, so one row exists per key.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS history_sync ("
                            + "key text not null"
                            + ",url TEXT NOT NULL"
                            + ", title TEXT"
                            + ", historyId integer"
                            + ", deviceId TEXT"
                            + ", domains TEXT"
                            + ", urlNameCzech TEXT"
                            + ", normalizedUrl TEXT"
                            + ", creationDate integer not null, modifiedDate integer not null"
                            + ", id integer not null primary key autoincrement"
                            + ", UNIQUE(key) ON CONFLICT REPLACE"
                            + ");"
                );
            case 14:
                // Added as nullable text with no default, so existing panels have a NULL key.
                db.execSQL("ALTER TABLE panels ADD COLUMN key text;");
                // Same layout as history_changelog, used as the metadata for handoff_sync_data.
                // The two are joined on key in HANDOFF_VIEW_CREATE_SQL.
                db.execSQL(
                        "create table if not exists handoff_sync_meta(key text not null"
                                + ",clientTime integer not null,state integer not null,originalValue text"
                                + ",parent text,predecessor text,id integer not null"
                                + " primary key autoincrement, changeOrder integer, creationDate integer not null, modifiedDate integer not null"
                                + ",UNIQUE(key) ON CONFLICT REPLACE "
                                + ");"
                );
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS handoff_sync_data ("
                                + "key text not null"
                                + ",url TEXT"
                                + ", title TEXT"
                                + ", name TEXT"
                                + ", type TEXT"
                                + ", creationDate integer not null, modifiedDate integer not null"
                                + ", id integer not null primary key autoincrement"
                                + ", UNIQUE(key) ON CONFLICT REPLACE"
                                + ");"
                );

            case 15:
                db.execSQL("ALTER TABLE panels ADD COLUMN isTempAnonymous integer;");
            case 16:
                //migration from history to history_deprecated
                db.execSQL("ALTER TABLE history RENAME TO history_deprecated;");
                db.execSQL("DROP TABLE IF EXISTS history;");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS history ("
                         + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
                         + ", key text"
                         + ", creationDate INTEGER NOT NULL"
                         + ", modifiedDate INTEGER"
                         + ", url TEXT"
                         + ", normalizedUrl TEXT"
                         + ", title TEXT"
                         + ", normalizedTitle TEXT"
                         + ", domain TEXT"
                         + ", urlVisited INTEGER"
                         + ", lastVisit INTEGER"
                         + ", color INTEGER NOT NULL"
                         + ", category INTEGER"
                         + ");"
                );

                // Unlike the other data migrations, this call has no try, so an exception here
                // leaves onUpgrade and the later steps do not run.
                migrateHistoryDeprecatedToHistory(db);
                // The view reads the new history columns such as domain and color, so it is
                // dropped and created again from the current definition.
                db.execSQL("DROP VIEW IF EXISTS history_sync_view;");
                db.execSQL(HISTORY_VIEW_CREATE_SQL);
            case 17:
                //autofill sync
                db.execSQL(
                        "create table if not exists autofill_sync_meta(key text not null"
                                + ",clientTime integer not null,state integer not null,originalValue text"
                                + ",parent text,predecessor text,id integer not null"
                                + " primary key autoincrement, changeOrder integer, creationDate integer not null, modifiedDate integer not null"
                                + ",UNIQUE(key) ON CONFLICT REPLACE "
                                + ");"
                );
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS autofill_sync_data ("
                                + "key text not null"
                                + ",value TEXT"
                                + ", creationDate integer not null, modifiedDate integer not null"
                                + ", id integer not null primary key autoincrement"
                                + ", UNIQUE(key) ON CONFLICT REPLACE"
                                + ");"
                );
            case 18:
                //read_later_item
                db.execSQL("ALTER TABLE read_later_item ADD COLUMN readLaterId text;");
                db.execSQL("ALTER TABLE read_later_item ADD COLUMN request text;");
                db.execSQL("ALTER TABLE read_later_item ADD COLUMN perex text;");
                db.execSQL("ALTER TABLE read_later_item ADD COLUMN preview text;");
                db.execSQL("ALTER TABLE read_later_item ADD COLUMN created integer;");
                db.execSQL("ALTER TABLE read_later_item ADD COLUMN archived integer;");
                db.execSQL("ALTER TABLE read_later_item ADD COLUMN readed integer;");
            case 19:
                // Also ends and restarts the current transaction. Every step before this one is
                // committed here, even if a later step fails.
                migrateTablesToSecondaryDb(db);
            case 20:
                db.execSQL("ALTER TABLE panels ADD COLUMN isAutoclosable integer;");
            case 21:
                // Five nullable text columns are added, one for each weather data set.
                db.execSQL("ALTER TABLE now_weather ADD COLUMN data text;");
                db.execSQL("ALTER TABLE now_weather ADD COLUMN dataNext text;");
                db.execSQL("ALTER TABLE now_weather ADD COLUMN dataAfterNext text;");
                db.execSQL("ALTER TABLE now_weather ADD COLUMN dataHourly text;");
                db.execSQL("ALTER TABLE now_weather ADD COLUMN dataActual text;");
            case 22:
                //source id
                db.execSQL("ALTER TABLE panels ADD COLUMN sourceId INTEGER NOT NULL DEFAULT -1;");
            case 23:
                // Programme rows are discarded rather than converted, because start and end change
                // from text to integer startTime and endTime.
                db.execSQL("DROP TABLE tv_programme");
                db.execSQL(" create table if not exists tv_programme("
                        +"name text not null,station text not null"
                        +",startTime integer not null,endTime integer not null"
                        + ",channelIconUrl text"
                        + ",alarmId integer not null"
                        + ",creationDate integer not null, modifiedDate integer not null"
                        + ",id integer not null primary key autoincrement "
                        + ", CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) "
                        +"REFERENCES now_alarms(id) ON DELETE CASCADE "
                        + ");"
                );
                // Dropping a table also removes its indexes, so the alarmId index must be created
                // again for the new table.
                db.execSQL("CREATE INDEX IF NOT EXISTS tv_programme_alarmId_idx ON tv_programme(alarmId);");
        }
    }

    /**
     * Fills the normalized search columns for every history row. urlName is normalized into
     * urlNameCzech and url into normalizedUrl, one update per row by id.
     */
    private void updateOldHistory(SQLiteDatabase db) {

        Cursor c = db.rawQuery(
                "SELECT id, url, urlName FROM " + "history", null);
        while (c.moveToNext()) {
            long historyId = c.getLong(0);
            String url = c.getString(1);
            String urlName = c.getString(2);

            ContentValues values = new ContentValues();
            values.put("urlNameCzech", SuggestionsUtils.normalize(urlName));
            values.put("normalizedUrl", SuggestionsUtils.normalize(url));
            String id = String.valueOf(historyId);
            // The id is passed as a bound argument. It comes from the row just read, so only that
            // row is changed.
            db.update("history", values, "id=?", new String[] { id });

        }

        c.close();
    }

    /**
     * Schema for a history suggestion table. It stores each URL with its normalized title, URL and
     * domain forms plus visit data.
     */
    public static final String HISTORY_SUGGESTION_TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " +
            "history_suggestion ( " +
            "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            "url TEXT NOT NULL, " +
            "title TEXT, " +
            "domain TEXT, " +
            "normalizedTitle TEXT, " +
            "normalizedUrl TEXT, " +
            "normalizedDomainUrl TEXT, " +
            "urlVisited integer, " +
            "color integer, " +
            "lastVisit integer); ";

    /**
     * One index covering the url, domain and title columns of history_suggestion.
     */
    public static final String HISTORY_SUGGESTION_TABLE_CREATE_INDEX_SQL = "CREATE INDEX IF NOT " +
            "EXISTS idx_url_domain_title ON history_suggestion (url, domain, title);";

    /**
     * Merges synced and local history into one row per URL. The inner synced part joins
     * history_sync with history_changelog, keeps rows whose state is not '3' and whose deviceId is
     * set, counts rows per URL as visits and uses the newest clientTime. A NULL changelog state
     * fails the != test, so entries with no changelog row drop out. The outer GROUP BY sums visits
     * and takes the largest lastVisit and color. For example, a URL with two kept synced rows and
     * a local row with urlVisited 5 gives 7. Synced rows carry color -1, so the local color wins
     * when it is higher.
     */
    public static final String HISTORY_VIEW_CREATE_SQL =
            "CREATE VIEW IF NOT EXISTS history_sync_view AS " +
            "SELECT url, title, domain, normalizedTitle, normalizedUrl, SUM(urlVisited) AS urlVisited, MAX(lastVisit) AS lastVisit, MAX(color) AS color " +
            "FROM (SELECT t1.key, t1.url, t1.title, t1.deviceId, t1.domains AS domain, -1 AS color, t1.urlNameCzech AS normalizedTitle, t1.normalizedUrl, t2.parent, t2.predecessor, t2.clientTime, t2.state, count(url) AS urlVisited, MAX(t2.clientTime) AS lastVisit " +
            "FROM history_sync t1 LEFT JOIN history_changelog t2 ON t1.key = t2.key " +
            "WHERE t2.state != '3' AND t1.deviceId is not null " +
            "GROUP BY t1.url " +
            "UNION ALL " +
            "SELECT null as key, url, title, null as deviceId, domain, color, normalizedTitle, normalizedUrl, null as parent, null as predecessor, lastVisit AS clientTime, -1 as state, urlVisited, lastVisit " +
            "FROM history) " +
            "GROUP BY url;";


    /**
     * Joins handoff data with its metadata and leaves out keys whose state is '3'. A data row with
     * no meta row has a NULL state, which fails != '3', so it is left out as well.
     */
    public static final String HANDOFF_VIEW_CREATE_SQL =
            "CREATE VIEW IF NOT EXISTS handoff_sync_view AS " +
            "SELECT t1.key AS key, t1.url AS url, t1.title AS title, t1.name AS name, t1.type AS type, t2.parent AS parent, t2.predecessor AS predecessor, t2.clientTime AS clientTime, t2.state AS state " +
            "FROM handoff_sync_data t1 LEFT JOIN handoff_sync_meta t2 ON t1.key = t2.key " +
            "WHERE t2.state != '3';";

    /**
     * Turns each history_deprecated row into one or more rows in the new history table, matched to
     * history_sync by old id or URL. Without a match, one unkeyed row is written. With matches,
     * one row is written per sync record, plus an unkeyed row for any visits left over. It is
     * public and static so tests can call it on a prepared database.
     */
    @VisibleForTesting public static void migrateHistoryDeprecatedToHistory(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT * FROM history_deprecated", null);

        while(c.moveToNext()) {

            // Columns are looked up by name, so the method does not depend on the column order of
            // history_deprecated.
            long id = c.getLong(c.getColumnIndex("id"));
            long creationDate = c.getLong(c.getColumnIndex("creationDate"));
            long lastVisit = c.getLong(c.getColumnIndex("lastVisit"));
            long modifiedDate = c.getLong(c.getColumnIndex("modifiedDate"));
            String url = c.getString(c.getColumnIndex("url"));
            String normalizedUrl = c.getString(c.getColumnIndex("normalizedUrl"));
            String urlName = c.getString(c.getColumnIndex("urlName"));
            String urlNameCzech = c.getString(c.getColumnIndex("urlNameCzech"));
            String domains = c.getString(c.getColumnIndex("domains"));
            int urlVisited = c.getInt(c.getColumnIndex("urlVisited"));
            long color = c.getLong(c.getColumnIndex("color"));

            //history table column
            ContentValues historyTableRow = new ContentValues();
            historyTableRow.put("creationDate", creationDate);
            historyTableRow.put("lastVisit", lastVisit);
            historyTableRow.put("modifiedDate", modifiedDate);
            historyTableRow.put("url", url);
            historyTableRow.put("normalizedUrl", normalizedUrl);
            historyTableRow.put("title", urlName);
            historyTableRow.put("normalizedTitle", urlNameCzech);
            historyTableRow.put("domain", domains);
            historyTableRow.put("urlVisited", urlVisited);
            historyTableRow.put("color", color);
            // Every migrated row starts with category 0.
            historyTableRow.put("category", 0);



            // May return several records for one old row, because it matches on history id or URL.
            List<HistorySync> syncList = HistorySync.findRecordsByHistoryIdOrUrl(String.valueOf(id), url, db);

            if (syncList != null && syncList.size() != 0) {
                for(HistorySync historySync : syncList) {
                    String key = historySync.key;

                    // The same ContentValues is reused, so key and lastVisit are overwritten on
                    // each pass. urlVisited keeps the original count on every keyed row.
                    historyTableRow.put("key", key);
                    historyTableRow.put("lastVisit", HistorySync.findLastVisitForKey(key, db));

                    db.insert("history", null, historyTableRow);
                }

                // Visits beyond the number of sync records go into one extra row with no key. For
                // example, urlVisited 5 with 2 records gives two keyed rows and one row with
                // urlVisited 3. With 5 or more records, no extra row is written.
                long difference = urlVisited - syncList.size();
                if (difference > 0) {
                    // Clears the key left from the last sync record, and restores the original
                    // lastVisit in place of the last synced value.
                    historyTableRow.putNull("key");
                    historyTableRow.put("lastVisit", lastVisit);
                    historyTableRow.put("urlVisited", difference);
                    db.insert("history", null, historyTableRow);
                }
            } else {
                //rowka history jeste neni syncovana / nemaji takovy zaznam v history_sync
                db.insert("history", null, historyTableRow);
            }
        }
        c.close();
    }

    @SuppressWarnings("deprecation")
    private void migrateOldFavorites(SQLiteDatabase db) {
        Cursor c = db.rawQuery(
                "SELECT id, url, urlName, creationDate, modifiedDate FROM "
                        + "favs ORDER BY position ASC", null);
        // Holds the new id of the last favorite inserted. It starts at 0 so the first favorite has
        // no predecessor.
        long prev = 0;
        while(c.moveToNext()) {
            long dbid = c.getLong(0);
            String url = c.getString(1);
            String title = c.getString(2);
            long creationDate = c.getLong(3);
            long modifiedDate = c.getLong(4);
            if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                String domain;
                if(!url.startsWith("http")) {
                    domain = Utils.urlToDomain("http://" + url, false);
                } else {
                    domain = Utils.urlToDomain(url, false);
                }

                ImagePersistance.deleteFavourite(context, dbid);

                ContentValues values = new ContentValues();
                // A NULL id lets AUTOINCREMENT choose the new id, because old favs ids are not
                // kept.
                values.putNull("id");
                values.put("title", title);
                values.put("normalizedTitle", SuggestionsUtils.normalize(title));
                values.put("url", url);
                values.put("normalizedUrl", SuggestionsUtils.normalize(url));
                values.put("domain", domain);
                values.put("color", -1);
                values.put("parentId", 0L);
                values.put("predId", prev);
                values.put("creationDate", creationDate);
                values.put("modifiedDate", modifiedDate);

                // With new ids 10, 11 and 12 for three rows, the predIds become 0, 10 and 11. A
                // failed insert returns -1 and leaves prev unchanged, so the next row links to the
                // last row that was inserted.
                long newid = db.insert("favorite", null, values);
                if(newid != -1) {
                    prev = newid;
                }
            }
        }
        c.close();
        // Reached only when every row has been read without an exception. Otherwise the caller
        // logs the error and favs remains.
        db.execSQL("DROP TABLE IF EXISTS favs");
    }

    /**
     * Moves favorite_old into the key-based favorite table in two passes. The first pass reads
     * every row and gives each old id a random UUID key. The second pass turns parentId and predId
     * into parentKey and predKey. The lookups need all keys made first, because a parent or
     * predecessor can come later in cursor order.
     */
    private void migrateOldFavoritesToSynchro(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT * FROM favorite_old", null);
        HashMap<Long, String> keysMap = new HashMap<Long, String>();
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
        while(c.moveToNext()) {
            int idIndex = c.getColumnIndex("id");
            int titleIndex = c.getColumnIndex("title");
            int normalizedTitleIndex = c.getColumnIndex("normalizedTitle");
            int urlIndex = c.getColumnIndex("url");
            int normalizedUrlIndex = c.getColumnIndex("normalizedUrl");
            int domainIndex = c.getColumnIndex("domain");
            int colorIndex = c.getColumnIndex("color");
            int parentIdIndex = c.getColumnIndex("parentId");
            int predIdIndex = c.getColumnIndex("predId");
            int creationDateIndex = c.getColumnIndex("creationDate");
            int modifiedDateIndex = c.getColumnIndex("modifiedDate");

            long dbid = c.getLong(idIndex);
            long parentid = c.getLong(parentIdIndex);
            long predid = c.getLong(predIdIndex);
            String title = c.getString(titleIndex);
            String normalizedTitle = null;
            // Optional text columns are read only when not NULL, so SQL NULL stays a Java null and
            // goes back in as NULL.
            if(!c.isNull(normalizedTitleIndex)) {
                normalizedTitle = c.getString(normalizedTitleIndex);
            }
            String url = null;
            if(!c.isNull(urlIndex)) {
                url = c.getString(urlIndex);
            }
            String normalizedUrl = null;
            if(!c.isNull(normalizedUrlIndex)) {
                normalizedUrl = c.getString(normalizedUrlIndex);
            }
            String domain = null;
            if(!c.isNull(domainIndex)) {
                domain = c.getString(domainIndex);
            }
            int color = c.getInt(colorIndex);
            long creationDate = c.getLong(creationDateIndex);
            long modifiedDate = c.getLong(modifiedDateIndex);

            ContentValues values = new ContentValues();
            // The old id is held here only until the second pass, where it is replaced with NULL
            // before the insert.
            values.put("id", dbid);
            values.put("title", title);
            values.put("normalizedTitle", normalizedTitle);
            values.put("url", url);
            values.put("normalizedUrl", normalizedUrl);
            values.put("domain", domain);
            values.put("color", color);
            values.put("parentId", parentid);
            values.put("predId", predid);
            values.put("creationDate", creationDate);
            values.put("modifiedDate", modifiedDate);
            String key = UUID.randomUUID().toString();
            keysMap.put(dbid, key);
            values.put("key", key);
            // clientTime falls back to the current time when modifiedDate is 0 or negative. The
            // modifiedDate column has already been put with the original value, so the stored
            // modifiedDate is not changed.
            if(modifiedDate <= 0) {
                modifiedDate = Calendar.getInstance().getTimeInMillis();
            }
            values.put("clientTime", modifiedDate);
            values.putNull("special");
            // Every migrated favorite starts with syncState 1.
            values.put("syncState", 1);

            valuesList.add(values);
        }
        c.close();

        for(ContentValues values : valuesList) {
            Long parentid = values.getAsLong("parentId");
            Long predid = values.getAsLong("predId");
            // An id of 0 means none. An id with no key in the map also gives null, so links to
            // rows that are not present are stored as NULL.
            String parentkey = parentid != 0 ? keysMap.get(parentid) : null;
            String predkey = predid != 0 ? keysMap.get(predid) : null;
            if(parentkey != null) {
                values.put("parentKey", parentkey);
            } else {
                values.putNull("parentKey");
            }
            if(predkey != null) {
                values.put("predKey", predkey);
            } else {
                values.putNull("predKey");
            }
            // A NULL id makes the database assign a new id. parentId and predId are removed
            // because the new table has no such columns.
            values.putNull("id");
            values.remove("parentId");
            values.remove("predId");
            db.insert("favorite", null, values);
        }

        // Skipped if any insert above throws, so favorite_old is kept when the copy stops early.
        db.execSQL("DROP TABLE IF EXISTS favorite_old");
    }

    /**
     * Copies HTTP-auth credentials into pwd and then drops the old table. Rows with an empty
     * domain or username are skipped, and a NULL realm becomes '' to fit pwd's NOT NULL realm.
     * Because pwd replaces on conflict over (domain, realm, username), a later duplicate
     * overwrites an earlier one.
     */
    private void migrateOldFormHttpPass(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT domain, realm, username, password, creationDate, modifiedDate FROM form_http_pass", null);
        while(c.moveToNext()) {
            String domain = c.getString(0);
            String realm = c.getString(1);
            String username = c.getString(2);
            String password = c.getString(3);
            long creationDate = c.getLong(4);
            long modifiedDate = c.getLong(5);
            if(TextUtils.isEmpty(domain) || TextUtils.isEmpty(username)) {
                continue;
            }
            if(realm == null) {
                realm = "";
            }
            ContentValues values = new ContentValues();
            values.putNull("id");
            values.put("domain", domain);
            values.put("realm", realm);
            values.put("username", username);
            values.put("password", password);
            values.put("creationDate", creationDate);
            values.put("modifiedDate", modifiedDate);
            db.insert("pwd", null, values);
        }
        c.close();
        db.execSQL("DROP TABLE IF EXISTS form_http_pass");
    }

    /**
     * Copies the HTTP-auth blacklist into pwd_blacklist. Rows with an empty domain are skipped,
     * and a NULL realm becomes ''.
     */
    private void migrateOldFormHttpPassBlacklist(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT domain, realm, creationDate, modifiedDate FROM form_http_pass_blacklist", null);
        while(c.moveToNext()) {
            String domain = c.getString(0);
            String realm = c.getString(1);
            long creationDate = c.getLong(2);
            long modifiedDate = c.getLong(3);
            if(TextUtils.isEmpty(domain)) {
                continue;
            }
            if(realm == null) {
                realm = "";
            }
            ContentValues values = new ContentValues();
            values.putNull("id");
            values.put("domain", domain);
            values.put("realm", realm);
            values.put("creationDate", creationDate);
            values.put("modifiedDate", modifiedDate);
            db.insert("pwd_blacklist", null, values);
        }
        c.close();
        db.execSQL("DROP TABLE IF EXISTS form_http_pass_blacklist");
    }

    /**
     * Copies form logins into pwd with realm '', which is how form logins are told apart from
     * HTTP-auth credentials there.
     */
    private void migrateOldFormPass(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT domain, username, password, creationDate, modifiedDate FROM form_pass", null);
        while(c.moveToNext()) {
            String domain = c.getString(0);
            String username = c.getString(1);
            String password = c.getString(2);
            long creationDate = c.getLong(3);
            long modifiedDate = c.getLong(4);
            if(TextUtils.isEmpty(domain) || TextUtils.isEmpty(username)) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.putNull("id");
            values.put("domain", domain);
            values.put("realm", "");
            values.put("username", username);
            values.put("password", password);
            values.put("creationDate", creationDate);
            values.put("modifiedDate", modifiedDate);
            db.insert("pwd", null, values);
        }
        c.close();
        db.execSQL("DROP TABLE IF EXISTS form_pass");
    }

    /**
     * Copies the form blacklist into pwd_blacklist with realm '', skipping rows with an empty
     * domain.
     */
    private void migrateOldFormPassBlacklist(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT domain, creationDate, modifiedDate FROM form_pass_blacklist", null);
        while(c.moveToNext()) {
            String domain = c.getString(0);
            long creationDate = c.getLong(1);
            long modifiedDate = c.getLong(2);
            if(TextUtils.isEmpty(domain)) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.putNull("id");
            values.put("domain", domain);
            values.put("realm", "");
            values.put("creationDate", creationDate);
            values.put("modifiedDate", modifiedDate);
            db.insert("pwd_blacklist", null, values);
        }
        c.close();
        db.execSQL("DROP TABLE IF EXISTS form_pass_blacklist");
    }

    /**
     * Moves the history and handoff tables into the secondary database by attaching its file to
     * this connection. Each table is copied with INSERT ... SELECT * and then dropped here. SQLite
     * does not allow ATTACH inside an open transaction, so the upgrade transaction is committed
     * first.
     */
    private static void migrateTablesToSecondaryDb(SQLiteDatabase db) {
        try  {
            // The secondary database is opened only to find its file path, which the ATTACH
            // statement needs.
            SQLiteDatabase open = MultipleDroidDao
                .getOpenedDatabaseForReading("sbrowser2.db");
            String databasePath = open.getPath();

            Timber.d("Migration from 19 to 20, file path "+databasePath);
            // Marks the work so far as successful before ending it, so every earlier upgrade step
            // is committed rather than rolled back.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.execSQL("ATTACH DATABASE '"+databasePath+"' AS sbrowser2");
            List<Pair<String, String>> dbs = db.getAttachedDbs();
            Timber.d("Attached db name if any "+dbs.size());

            // SELECT * copies columns by position, so each target table in the secondary database
            // must have the same columns in the same order. If any copy throws, the drops below do
            // not run and the original tables stay here.
            db.execSQL("INSERT INTO sbrowser2.history SELECT * FROM history");
            db.execSQL("INSERT INTO sbrowser2.history_sync SELECT * FROM history_sync");
            db.execSQL("INSERT INTO sbrowser2.history_changelog "
                +" SELECT * FROM history_changelog");
            db.execSQL("INSERT INTO sbrowser2.handoff_sync_data "
                + " SELECT * FROM handoff_sync_data");
            db.execSQL("INSERT INTO sbrowser2.handoff_sync_meta "
                + " SELECT * FROM handoff_sync_meta");

            db.execSQL("DROP TABLE IF EXISTS history");
            db.execSQL("DROP TABLE IF EXISTS history_sync");
            db.execSQL("DROP TABLE IF EXISTS history_changelog");
            db.execSQL("DROP TABLE IF EXISTS handoff_sync_data");
            db.execSQL("DROP TABLE IF EXISTS handoff_sync_meta");

            // Runs only after a full copy. On an exception, the catch logs the error and the
            // database stays attached to this connection.
            db.execSQL("DETACH sbrowser2");
        } catch(Exception ex) {
            Analytics.logNonFatalException(ex);
        } finally {
            // A new transaction is started here when none is open, so that the caller's later
            // transaction end has one to close. Steps after this one run inside it.
            if (!db.inTransaction()) {
                db.beginTransaction();
            }
        }
    }

    private void stripWwwFromHttpPwd(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT id, domain, realm, username, password, creationDate, modifiedDate FROM pwd", null);
        while(c.moveToNext()) {
            long id = c.getLong(0);
            String domain = c.getString(1);
            String realm = c.getString(2);
            String username = c.getString(3);
            String password = c.getString(4);
            long creationDate = c.getLong(5);
            long modifiedDate = c.getLong(6);
            if(TextUtils.isEmpty(domain) || realm.equals("") || !domain.startsWith("www.")) {
                continue;
            }
            String domainWithoutWww = Utils.urlToDomain("http://" + domain, false);
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("domain", domainWithoutWww);
            values.put("realm", realm);
            values.put("username", username);
            values.put("password", password);
            values.put("creationDate", creationDate);
            values.put("modifiedDate", modifiedDate);
            // With CONFLICT_REPLACE, if the new domain matches another row's (domain, realm,
            // username), that other row is deleted and this one keeps its id.
            db.updateWithOnConflict("pwd", values, "id=" + id, null, SQLiteDatabase.CONFLICT_REPLACE);
        }
        c.close();
    }

    private void stripWwwFromHttpPwdBlacklist(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT id, domain, realm, creationDate, modifiedDate FROM pwd_blacklist", null);
        while(c.moveToNext()) {
            long id = c.getLong(0);
            String domain = c.getString(1);
            String realm = c.getString(2);
            long creationDate = c.getLong(3);
            long modifiedDate = c.getLong(4);
            if(TextUtils.isEmpty(domain) || realm.equals("") || !domain.startsWith("www.")) {
                continue;
            }
            String domainWithoutWww = Utils.urlToDomain("http://" + domain, false);
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("domain", domainWithoutWww);
            values.put("realm", realm);
            values.put("creationDate", creationDate);
            values.put("modifiedDate", modifiedDate);
            // If the rewritten (domain, realm) already exists in another blacklist row,
            // CONFLICT_REPLACE removes that row and keeps this one.
            db.updateWithOnConflict("pwd_blacklist", values, "id=" + id, null, SQLiteDatabase.CONFLICT_REPLACE);
        }
        c.close();
    }
}
