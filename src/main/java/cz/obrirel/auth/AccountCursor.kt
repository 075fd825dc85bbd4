package cz.obrirel.auth

import android.database.MatrixCursor
import android.os.Bundle
import cz.obrirel.auth.accountstorage.sqlitestorage.AccountInfo

internal class AccountCursor(columns: Array<String>) : MatrixCursor(columns) {
    /**
     * Unlike MatrixCursor's default, this bundle is mutable and shared with every caller of
     * getExtras.
     */
    private val extrasBundle: Bundle = Bundle()

    override fun getExtras(): Bundle {
        return extrasBundle
    }
}

/**
 * Adds this account as a row of [cursor] in the columns of SznAccountContentProvider.CURSOR_USER.
 */
internal fun AccountInfo.asCursor(
    cursor: AccountCursor = AccountCursor(SznAccountContentProvider.CURSOR_USER)
): AccountCursor {
    cursor.addRow(arrayOf<Any>(accountName, userId, masterToken, lastDefaultTime, userInfoData))
    return cursor
}
