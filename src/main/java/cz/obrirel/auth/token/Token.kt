package cz.obrirel.auth.token

import android.os.Parcel
import android.os.Parcelable

/**
 * Class that hold all token relevant information.
 *
 * @param[accessToken] Access token
 * @param[expirationTime] Expiration time of access token in seconds from epoch
 * @param[tokenType] Token type (bearer)
 * @param[refreshToken] Refresh token
 * @param[userId] User ID
 * @param[accountName] Lowercase username of user account. If not available it will be empty string.
 */
data class Token(
        val accessToken: String,
        val expirationTime: Long,
        val tokenType: String,
        val refreshToken: String,
        val userId: Int,
        val accountName: String
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel field by field. Adding a field
     * means changing both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(accessToken)
        out.writeLong(expirationTime)
        out.writeString(tokenType)
        out.writeString(refreshToken)
        out.writeInt(userId)
        out.writeString(accountName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Token> = object : Parcelable.Creator<Token> {
            // The non-null assertions throw if the parcel holds null strings. writeToParcel never
            // writes null, because every field is non-null.
            override fun createFromParcel(inParcel: Parcel) = Token(
                    inParcel.readString()!!,
                    inParcel.readLong(),
                    inParcel.readString()!!,
                    inParcel.readString()!!,
                    inParcel.readInt(),
                    inParcel.readString()!!
            )

            override fun newArray(size: Int): Array<Token?> = arrayOfNulls(size)
        }
    }
}
