/*
 * Upgrades the Room database from version 4 to 5 by building a set of content tables tied to
 * now_alarms and removing the older article tables. Every child table has an alarmId foreign key
 * to now_alarms with ON DELETE CASCADE, plus an index on that column. The statements go in groups
 * to the Preconditions helpers, and the last two drops go straight to execSQL. All creates come
 * before the old drops, and the emails table is rebuilt rather than kept.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import unnamed.Preconditions
import androidx.sqlite.db.SupportSQLiteDatabase as SQLiteDatabase2

class Migration4to5 : Migration(4, 5) {
    override fun migrate(db: SQLiteDatabase2) {
        // now_alarms is created before the tables whose alarmId references it. ON DELETE CASCADE
        // removes an alarm's rows only while SQLite foreign keys are enabled. Several tables are
        // followed by a CREATE INDEX on alarmId, each a statement of its own.
        Preconditions.execSQLChecked(db, "db",
                // Now tabulky
                "create table if not exists now_alarms(type integer not null, widId integer, param text, errCount integer, widgetErr integer, widgetMinHeightDip integer, widgetMaxHeightDip integer, widgetState integer, creationDate integer not null, modifiedDate integer not null, id integer not null primary key autoincrement);",
                " create table if not exists now_namedays(alarmId integer not null,name text not null,holiday text not null,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );", "CREATE INDEX IF NOT EXISTS now_namedays_alarmId_idx ON now_namedays(alarmId);",
                "create table if not exists now_weather(alarmId integer not null,place text ,desc text,url text ,time integer not null,actualTemperature integer ,afternextTemperature integer ,afternextType integer ,nextTemperature integer ,nextType integer ,startIndex integer ,type integer ,creationDate integer not null, image blob, modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );", "CREATE INDEX IF NOT EXISTS now_weather_alarmId_idx ON now_weather(alarmId);")

        // now_zodiacs, content_articles, tv_programme and stream share one shape: data columns, a
        // NOT NULL alarmId, creationDate and modifiedDate, an autoincrement id and a cascading
        // foreign key. Each is paired with its alarmId index, so lookups and cascade deletes by
        // alarm need not scan the whole table. In tv_programme, isTip defaults to 0, so inserts
        // that omit it store 0 rather than NULL.
        Preconditions.execSQLBatch(db,
                "create table if not exists now_zodiacs(alarmId integer not null,perex text not null,sign integer not null,url text not null,linkLabelIndex integer,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );", "CREATE INDEX IF NOT EXISTS now_zodiacs_alarmId_idx ON now_zodiacs(alarmId);",
                // Content tabulky
                "create table if not exists content_articles(date integer not null,image blob ,imageUrl text not null,perex text not null,title text not null,url text not null,alarmId integer not null,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );", "CREATE INDEX IF NOT EXISTS content_articles_alarmId_idx ON content_articles(alarmId);",
                " create table if not exists tv_programme(end text not null,name text not null,start text not null,station text not null,alarmId integer not null,creationDate integer not null, image blob, isTip integer not null default 0, modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );", "CREATE INDEX IF NOT EXISTS tv_programme_alarmId_idx ON tv_programme(alarmId);",
                "create table if not exists stream(date integer not null,image blob ,imageUrl text not null,time text not null,title text not null,url text not null,alarmId integer not null, show text, creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE );", "CREATE INDEX IF NOT EXISTS stream_alarmId_idx ON stream(alarmId);")
        // emails is dropped before the create because CREATE TABLE IF NOT EXISTS leaves an
        // existing table untouched. Without the drop, a database that already had emails would
        // keep its old columns instead of this layout. With it, the old rows are discarded.
        Preconditions.execSQLBatch(db,
                "DROP TABLE IF EXISTS emails",
                "create table if not exists emails(body text ,date integer ,flag text ,folder text ,fromAddress text not null,messageId integer not null,subject text ,alarmId integer not null,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id) ON DELETE CASCADE);", "CREATE INDEX IF NOT EXISTS emails_alarmId_idx ON emails(alarmId);",
                // Drop stare tabulky
                "DROP TABLE IF EXISTS horoskop_articles",
                "DROP TABLE IF EXISTS novinky_articles")

        // IF EXISTS makes each drop a no-op on a database that never had the table, so the
        // migration does not fail there.
        Preconditions.execSQLBatch(db,
                "DROP TABLE IF EXISTS pocasi_articles",
                "DROP TABLE IF EXISTS prozeny_articles",
                "DROP TABLE IF EXISTS sport_articles",
                "DROP TABLE IF EXISTS super_articles")

        // Together with the drops above, this removes all the old article tables, and none of
        // their rows are copied into the new tables.
        db.execSQL("DROP TABLE IF EXISTS stream_articles")
        db.execSQL("DROP TABLE IF EXISTS tv_articles")
    }
}
