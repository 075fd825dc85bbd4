package cz.obrirel.cmp.db

/**
 * Access to the consent table; ConsentDao_Impl holds the SQL.
 */
internal interface ConsentDao {
    fun delete(id: String): Int

    fun getConsent(id: String): ConsentEntity?

    fun getConsentForType(type: String): List<ConsentEntity>?

    fun getAll(): List<ConsentEntity>

    /** Returns -1 when a row with the same id is already stored. */
    fun insert(consent: ConsentEntity): Long

    fun update(consent: ConsentEntity): Int

    fun upsert(consent: ConsentEntity) {
        if (insert(consent) == -1L) {
            update(consent)
        }
    }
}
