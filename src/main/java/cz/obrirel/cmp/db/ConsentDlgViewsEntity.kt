/*
 * Holds one consent dialog view record; the companion constants name the consentViews table and
 * its columns, and the migration SQL is built from them.
 */
package cz.obrirel.cmp.db

internal data class ConsentDlgViewsEntity(
    val id: String,
    val openTmp: Long,
    val successTmp: Long,
    val hash: Int,
    val manualOpen: Int,
    val tcString: String?
){
    companion object{
        const val TABLE_NAME: String = "consentViews"
        const val COLUMN_ID = "_ID"
        const val COLUMN_OPEN_TIMESTAMP = "_OPEN_TIMESTAMP"
        const val COLUMN_CLOSE_TIMESTAMP = "_CLOSE_TIMESTAMP"
        const val COLUMN_HASH = "_HASH"
        const val COLUMN_MANUAL_OPEN="_MANUAL_OPEN"
        const val COLUMN_TCSTRING="_TCSTRING"
    }
}
