/*
 * Serves stored consent records to other components as a content provider backed by the
 * ConsentDatabase DAO. onCreate looks up the provider's declared authority and builds the
 * UriMatcher, and most other methods match against it, so until it is set every request lands in
 * the unknown-URI branch. Writes arrive as ContentValues converted to ConsentEntity, reads leave
 * as ConsentEntityCursor rows in CURSOR_CONSENT order, and successful writes call notifyChange on
 * a URI ending in the record's id, which is what observers of those URIs react to.
 */
package cz.obrirel.cmp.provider

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import cz.obrirel.cmp.db.ConsentDatabase
import cz.obrirel.cmp.db.ConsentEntity

internal class ConsentProvider : ContentProvider() {

    /**
     * Path patterns map to codes: consents is the whole list (CONTENTS), bare consent is the
     * update target (CONTENT), and consent/<id> selects one record for query or delete
     * (CONTENT_QUERY_DELETE).
     */
    companion object {
        const val CONSENT_PATH = "consent"
        const val CONSENTS_PATH = "consents"

        const val CONTENTS = 1
        const val CONTENT: Int = 2
        const val CONTENT_QUERY_DELETE: Int = 3

        const val CONTENT_SCHEME = "content"
    }

    /**
     * Both fields are set only in onCreate and stay null if there is no context or the manifest
     * entry has no authority.
     */
    private var authority: String? = null
    private var matcher: UriMatcher? = null

    /**
     * Column order must match the positions in the row array built by asCursor, since
     * MatrixCursor.addRow is positional.
     */
    internal val CURSOR_CONSENT = arrayOf(
        "_ID",
        "_TYPE",
        "_RAW",
        "_RAW_ITEMS",
        "_LOCK"
    )

    /**
     * Reads the authority from the manifest entry for this class; getProviderInfo throws
     * PackageManager.NameNotFoundException if the component is not declared.
     */
    private fun getAuthority(appContext: Context): String? {
        val provider = ComponentName(
            appContext,
            ConsentProvider::class.java.name
        )
        val info: ProviderInfo = appContext.packageManager.getProviderInfo(provider, 0)
        return info.authority
    }

    /**
     * Keys use the same column names as CURSOR_CONSENT, so a cursor row and these values describe
     * one record the same way.
     */
    fun ConsentEntity.asContentValues(): ContentValues {
        val values = ContentValues()
        values.put("_ID", id)
        values.put("_TYPE", type)
        values.put("_RAW", raw)
        values.put("_RAW_ITEMS", rawItems)
        values.put("_LOCK", lock)
        return values
    }

    /**
     * The default argument gives a fresh one-row cursor, while query passes its own cursor so that
     * every entity is appended to a single result.
     */
    fun ConsentEntity.asCursor(cursor: MatrixCursor = ConsentEntityCursor(CURSOR_CONSENT)): Cursor {
        // _LOCK goes out as an integer, which readers take with getInt.
        cursor.addRow(arrayOf<Any?>(id, type, raw, rawItems, if (lock) 1 else 0))
        return cursor
    }

    /**
     * Only consent/<id> is accepted and the last path segment is the id passed to the DAO; the
     * notification fires after dao.delete whatever count it returned, and a missing context or
     * segment yields 0.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        when (matcher?.match(uri)) {
            CONTENT_QUERY_DELETE -> {
                context?.let { c ->
                    val dao = ConsentDatabase.getInstance(c).consentDao()
                    uri.lastPathSegment?.let {
                        return dao.delete(it).also {
                            c.contentResolver.notifyChange(uri, null)
                        }
                    } ?: return 0
                } ?: return 0
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        context?.let { c ->
            values ?: return null
            when (matcher?.match(uri)) {
                CONTENTS -> {
                    val dao = ConsentDatabase.getInstance(c).consentDao()
                    ConsentEntity.fromContentValues(values)?.let { entity ->
                        val row = dao.insert(entity)
                        if (row != -1L) {
                            uri.buildUpon().appendEncodedPath(entity.id).build()
                                ?.also { context?.contentResolver?.notifyChange(it, null) }
                                .let { return it }
                        }
                        // Reached only when dao.insert returned -1, so the returned URI ends in
                        // /-1 and no change is notified.
                        return ContentUris.withAppendedId(uri, row)
                    }
                }
                CONTENT -> {
                    throw IllegalArgumentException("Invalid URI, cannot insert with ID: $uri")
                }
                else -> throw IllegalArgumentException("Unknown URI: $uri")
            }
        } ?: return null
        // Reached when fromContentValues produced no entity.
        return null
    }

    /**
     * Returns false only without a context; a missing authority still returns true but leaves
     * matcher null.
     */
    override fun onCreate(): Boolean {
        context?.also { c ->
            authority = getAuthority(c)
            authority?.let { authority ->
                val m = UriMatcher(UriMatcher.NO_MATCH)
                m.addURI(authority, CONSENTS_PATH, CONTENTS)
                m.addURI(authority, CONSENT_PATH, CONTENT)
                m.addURI(authority, "$CONSENT_PATH/*", CONTENT_QUERY_DELETE)
                matcher = m
            }
        } ?: return false
        return true
    }

    /**
     * Projection, selection and sort order are ignored: the cursor always carries all five columns
     * with rows in DAO order.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        context?.let { c ->
            val dao = ConsentDatabase.getInstance(c).consentDao()
            val items = when (matcher?.match(uri)) {
                CONTENTS -> {
                    dao.getAll()
                }
                CONTENT_QUERY_DELETE -> {
                    // For consent/<id>, segment 0 is "consent" and segment 1 is the id; an unknown
                    // id gives an empty cursor rather than null.
                    if (dao.getConsent(uri.pathSegments[1]) == null) {
                        emptyList()
                    } else {
                        listOf(dao.getConsent(uri.pathSegments[1]))
                    }
                }
                else -> {
                    throw IllegalArgumentException("Unknown URI: $uri")
                }
            }
            // create a new MatrixCursor and return the list as rows
            val cursor = ConsentEntityCursor(CURSOR_CONSENT)
            // Null entries from the DAO are skipped, so the cursor holds only real records.
            items?.forEach { item -> item?.asCursor(cursor) }
            return cursor
        } ?: return null
    }


    /**
     * Only the bare consent path updates; the id comes from the _ID in values, and a consent/<id>
     * URI matches CONTENT_QUERY_DELETE and falls into the unknown-URI branch.
     */
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        when (matcher?.match(uri)) {
            CONTENTS -> {
                throw IllegalArgumentException("Invalid URI, cannot update without ID$uri")
            }
            CONTENT -> {
                context?.let { c ->
                    values?.let { values ->
                        val dao =
                            ConsentDatabase.getInstance(c).consentDao()
                        ConsentEntity.fromContentValues(values)?.let { entity ->
                            return dao.update(entity)
                                .also {
                                    // Notifies on consent/<id>, the same form that query and
                                    // delete use for one record.
                                    uri.buildUpon().appendEncodedPath(entity.id).build()
                                        .let { uri -> c.contentResolver.notifyChange(uri, null) }
                                }
                        } ?: return 0
                    } ?: return 0
                } ?: return 0
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    /**
     * The authority is looked up again on each call instead of read from the field; for example,
     * consents gives vnd.android.cursor.dir/<authority>.consents.
     */
    override fun getType(uri: Uri): String? {
        context?.let { c -> c.let { c -> getAuthority(c)?.let { c to it } } }?.let { (_, authority) ->
            when (matcher?.match(uri)) {
                CONTENTS -> return "vnd.android.cursor.dir/${authority}.consents"
                CONTENT, CONTENT_QUERY_DELETE -> return "vnd.android.cursor.item/${authority}.consent"
                else -> throw IllegalArgumentException("Unknown URI: $uri")
            }
        } ?: return null
    }

    /**
     * Implementation of [MatrixCursor] that always returns the same `Bundle` from
     * [Cursor.getExtras].
     */
    class ConsentEntityCursor(columns: Array<out String>) : MatrixCursor(columns) {
        /**
         * One Bundle lives as long as the cursor, so extras added to it stay visible on later
         * getExtras calls.
         */
        private val extrasBundle: Bundle = Bundle()
        override fun getExtras(): Bundle {
            return extrasBundle
        }
    }

}
