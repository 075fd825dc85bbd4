package cz.obrirel.auth

import android.database.MatrixCursor
import android.os.Bundle

internal class AccountCursor(columns: Array<String?>?) : MatrixCursor(columns) {
    /**
     * Unlike MatrixCursor's default, this bundle is mutable and shared with every caller of
     * getExtras.
     */
    private val extrasBundle: Bundle = Bundle()

    override fun getExtras(): Bundle {
        return extrasBundle
    }
}
