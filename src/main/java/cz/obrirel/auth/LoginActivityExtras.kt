/*
 * Carries the login screen's settings as a Parcelable value so they can cross component boundaries
 * in a Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the
 * same order. Stats sits in the second slot and is written and read by SznLoginStats' own parcel
 * code.
 */
package cz.obrirel.auth

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.auth.app.SznAccountActivity

data class LoginActivityExtras(
    val scopes: String,
    val stats: SznLoginStats,
    val accountManagerName: String = "accountDatabase",
    val accountName: String = "",
    val title: String? = "",
    val language: String = "",
    val extras: Bundle? = null,
    val themeMode: SznAccountActivity.ThemeMode = SznAccountActivity.ThemeMode.Light,
    val customUrlParams: String = ""
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(scopes)
        stats.writeToParcel(dest, flags)
        dest.writeString(accountManagerName)
        dest.writeString(accountName)
        dest.writeString(title)
        dest.writeString(language)
        dest.writeBundle(extras)
        // The theme is stored by enum name, and valueOf throws on reading if that name matches no
        // ThemeMode constant.
        dest.writeString(themeMode.name)
        dest.writeString(customUrlParams)
    }

    companion object CREATOR : Parcelable.Creator<LoginActivityExtras> {
        /**
         * Each non-null string is read with !!, so a parcel lacking one throws instead of falling
         * back to the constructor default; only title and extras may come back null.
         */
        override fun createFromParcel(parcel: Parcel) = LoginActivityExtras(
            scopes = parcel.readString()!!,
            stats = SznLoginStats.CREATOR.createFromParcel(parcel),
            accountManagerName = parcel.readString()!!,
            accountName = parcel.readString()!!,
            title = parcel.readString(),
            language = parcel.readString()!!,
            extras = parcel.readBundle(LoginActivityExtras::class.java.classLoader),
            themeMode = SznAccountActivity.ThemeMode.valueOf(parcel.readString()!!),
            customUrlParams = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<LoginActivityExtras?> = arrayOfNulls(size)
    }
}
