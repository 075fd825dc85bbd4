package cz.obrirel.cmp.db

/**
 * Access to the consentViews table, rows keyed by the dialog's hash; ContentDlgViewsDao_Impl
 * holds the SQL.
 */
internal interface ContentDlgViewsDao {
    fun setCloseTmp(hash: Int, closeTms: Long): Int

    fun setOpenTmp(hash: Int, openTms: Long): Int

    fun delete(hash: Int): Int

    fun setSuccess(hash: Int, tcString: String?): Int

    fun clearOldView(viewTMS: Long): Int

    fun getAll(): List<ConsentDlgViewsEntity>

    fun get(id: String, isManualOpen: Int): List<ConsentDlgViewsEntity>?

    fun insert(consentDlgViewsEntity: ConsentDlgViewsEntity): Long

    fun update(entity: ConsentDlgViewsEntity): Int

    fun upsert(entity: ConsentDlgViewsEntity) {
        if (insert(entity) == -1L) {
            update(entity)
        }
    }
}
