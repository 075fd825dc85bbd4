/*
 * Carries an ad together with two strings and flattens them to a Parcel; writeToParcel and CREATOR
 * must handle the fields in the same order: ad first, then articleLoadedType, then boxName.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.ads.model.Ad

data class AdvertorialModel(
    val ad: Ad,
    val articleLoadedType: String,
    val boxName: String
) : IModel {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdvertorialModel> {
            override fun createFromParcel(parcel: Parcel): AdvertorialModel {
                // readValue restores the ad with this class's loader; the cast throws if the
                // parcel held null or something other than an Ad.
                val ad = parcel.readValue(AdvertorialModel::class.java.classLoader) as Ad
                val articleLoadedType = parcel.readString()!!
                val boxName = parcel.readString()!!
                return AdvertorialModel(
                    ad, articleLoadedType, boxName
                )
            }
            override fun newArray(size: Int): Array<AdvertorialModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(ad)
        dest.writeString(articleLoadedType)
        dest.writeString(boxName)
    }
}
