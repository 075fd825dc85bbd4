/*
 * Room entity for one stored account: its name, scopes, tokens, timestamps and user info. The
 * helper methods change only this in-memory object, so a caller must still pass it to the DAO's
 * update for the change to reach the table.
 */
package cz.obrirel.auth.accountstorage.sqlitestorage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AccountInfo(
    @PrimaryKey(autoGenerate = true) var userId: Int,
    @ColumnInfo(name = "accountName") var accountName: String,
    @ColumnInfo(name = "scopes") var scopes: String,
    @ColumnInfo(name = "refreshToken") var refreshToken: String,
    @ColumnInfo(name = "accessToken") var accessToken: String,
    @ColumnInfo(name = "createTime") var createTime: Long,
    @ColumnInfo(name = "version") var version: Int,
    @ColumnInfo(name = "expirationTime") var expirationTime: Long,
    @ColumnInfo(name = "lastDefault") var lastDefaultTime: Long,
    @ColumnInfo(name = "userInfoData", typeAffinity = ColumnInfo.TEXT) var userInfoData: String,
    @ColumnInfo(name = "masterToken") var masterToken: String

) {
    /**
     * expirationTime is compared with the current epoch milliseconds, so a row cleared by
     * setUnauthorized (expirationTime 0) never counts as valid.
     */
    fun isAccessTokenValid() = accessToken.isNotEmpty() && expirationTime > System.currentTimeMillis()
    /**
     * An access token alone does not count as authorized; a master or refresh token is needed.
     */
    fun isAuthorized() = masterToken.isNotEmpty() || refreshToken.isNotEmpty()
    /**
     * Clears credentials but keeps userId, accountName, scopes and timestamps, so the row can
     * still be found by id or name.
     */
    fun setUnauthorized() {
        accessToken = ""
        refreshToken = ""
        masterToken = ""
        expirationTime = 0L
        userInfoData = ""
    }
}
