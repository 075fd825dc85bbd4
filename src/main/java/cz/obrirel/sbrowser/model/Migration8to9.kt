/*
 * Upgrades from version 8 to 9 by creating three tables, one for web permission answers and two
 * for saved panel and closed-panel states.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import unnamed.Preconditions
import androidx.sqlite.db.SupportSQLiteDatabase as SQLiteDatabase2

class Migration8to9 : Migration(8, 9) {
    /**
     * Each table is unique on its key with ON CONFLICT REPLACE, so saving state for panel 5 twice
     * leaves only the newer row. Rows with a NULL key never collide.
     */
    override fun migrate(db: SQLiteDatabase2) {
        // Tabulky opravneni webu a stavu panelu
        Preconditions.execSQLChecked(db, "db",
                "create table if not exists web_permission_request(isAllowed integer ,origin text ,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement, UNIQUE(origin) ON CONFLICT REPLACE);",
                "create table if not exists panel_state(panelId integer ,stateBase64 text ,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , UNIQUE(panelId) ON CONFLICT REPLACE );",
                "create table if not exists closed_panel_state(closedPanelId integer ,stateBase64 text ,creationDate integer not null,modifiedDate integer not null,id integer not null primary key autoincrement , UNIQUE(closedPanelId) ON CONFLICT REPLACE );")
    }
}
