package cz.obrirel.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * Class that wraps data identifying an account.
 *
 * @param accountName name that represents account
 * @param userId internal identifier of account
 */
data class SznUser(
    val accountName: String,
    val userId: Int
) : Parcelable {
    /**
     * The write order (name, then id) must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountName)
        parcel.writeInt(userId)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<SznUser> {
        /**
         * accountName is non-null, so a null string read from the parcel throws instead of
         * building a user.
         */
        override fun createFromParcel(parcel: Parcel): SznUser = SznUser(
            parcel.readString()!!,
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<SznUser?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SznUser> = Creator()
    }
}
