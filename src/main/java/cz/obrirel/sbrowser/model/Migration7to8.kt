/*
 * Upgrades from version 7 to 8 through two BaseDatabase calls that share one try block. If the
 * first throws, the second is skipped and the error is logged.
 */
package cz.obrirel.sbrowser.model

import cz.obrirel.sbrowser.analytics.Analytics
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase as SQLiteDatabase2

class Migration7to8 : Migration(7, 8) {
    override fun migrate(db: SQLiteDatabase2) {
        try {
            BaseDatabase.stripWwwFromHttpPwd(db)
            BaseDatabase.stripWwwFromHttpPwdBlacklist(db)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }
    }
}
