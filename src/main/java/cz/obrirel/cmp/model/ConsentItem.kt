/*
 * ConsentItem is one named consent flag with an on/off state and an expiration time, built from a
 * JSON object and passed through Parcels via its CREATOR.
 */
package cz.obrirel.cmp.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ConsentItem : Parcelable {

    var name: String? = null
    var state: Boolean = false
    var expirationTime: Long = Long.MIN_VALUE

    /**
     * Missing keys fall back to the opt defaults: name becomes "", state false, and expirationTime
     * 0.
     */
    constructor(json: JSONObject) {
        name = json.optString("name")
        state = json.optBoolean("state", false)
        expirationTime = json.optLong("expirationTime")
    }

    /**
     * Reads name and then the state byte, matching the order writeToParcel uses.
     */
    internal constructor(parcel: Parcel) {
        name = parcel.readString()
        state = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(name)
        parcel.writeByte(if(state) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ConsentItem> {
        override fun createFromParcel(parcel: Parcel): ConsentItem {
            return ConsentItem(parcel)
        }

        override fun newArray(size: Int): Array<ConsentItem?> {
            return arrayOfNulls(size)
        }
    }
}
