/*
 * Describes a custom bottom-sheet action as a text label plus an icon resource. It is Parcelable,
 * so it can be written to a Parcel and rebuilt from one.
 */
package cz.obrirel.auth.app.accountdialog

import android.os.Parcel
import android.os.Parcelable

/**
 * Custom action for [SznAccountDialog] bottom sheet
 */
data class AccountDialogAction(
    override val label: String,
    override val iconRes: Int,
) : IAccountDialogAction, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeInt(iconRes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountDialogAction> {
        /**
         * Reads the fields in the order writeToParcel wrote them, label then iconRes. The non-null
         * assertion throws if no label string was written.
         */
        override fun createFromParcel(parcel: Parcel): AccountDialogAction {
            return AccountDialogAction(
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AccountDialogAction?> {
            return arrayOfNulls(size)
        }
    }
}
