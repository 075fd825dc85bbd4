/*
 * Parcelable pair of a user and a service name, stored by showPreview under KEY_GO_TO_PROPERTY;
 * writeToParcel writes the user, then the service.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.auth.SznUser

class PanelPreviewGoToProperty(val goToUser: SznUser, val goToService: String) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(goToUser, flags)
            writeString(goToService)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PanelPreviewGoToProperty> {
        override fun createFromParcel(parcel: Parcel): PanelPreviewGoToProperty {
            // Reads must follow the write order, user first; the non-null assertions throw if
            // either value comes back null.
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
