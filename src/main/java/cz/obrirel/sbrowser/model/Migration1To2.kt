package cz.obrirel.sbrowser.model

import android.database.sqlite.SQLiteQueryBuilder
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.persistance.ImagePersistance

class Migration1To2 : Migration(1, 2) {

    override fun migrate(db: SupportSQLiteDatabase) {
        val COLUMN_DOMAINS = "domains"

        // Distinct domains from history with their summed visits, most visited first. Google search
        // urls and rows whose domain is search.obrirel.cz are left out.
        val query = SQLiteQueryBuilder.buildQueryString(true, "history",
                arrayOf(COLUMN_DOMAINS, "sum(urlVisited) as navstevy"),
                " url not like 'google.cz/search%' and url not like 'google.com/search%' and not " + COLUMN_DOMAINS + "='search.obrirel.cz' ",
                " " + COLUMN_DOMAINS + " ",
                null,
                " navstevy DESC ",
                null
        )!!
        val cursor = db.query(query)
        // Deletes the stored speed-nav image for each domain found. This step changes no table.
        while (cursor.moveToNext()) {
            val domain = cursor.getString(0)
            ImagePersistance.deleteSpeedNav(Application.getAppContext(), domain)
        }
        cursor.close()
    }

}
