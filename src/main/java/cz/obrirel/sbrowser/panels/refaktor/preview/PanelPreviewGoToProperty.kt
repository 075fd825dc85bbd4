/*
 * Carries a user and a service string between Android components as a Parcelable.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.auth.SznUser

class PanelPreviewGoToProperty(
    val goToUser: SznUser,
    val goToService: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match createFromParcel: the user is written first, then the service
     * string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(goToUser, flags)
        dest.writeString(goToService)
    }

    companion object CREATOR : Parcelable.Creator<PanelPreviewGoToProperty> {
        override fun createFromParcel(parcel: Parcel): PanelPreviewGoToProperty {
            return PanelPreviewGoToProperty(
                goToUser = parcel.readParcelable(PanelPreviewGoToProperty::class.java.classLoader)!!,
                goToService = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PanelPreviewGoToProperty?> {
            return arrayOfNulls(size)
        }
    }
}
