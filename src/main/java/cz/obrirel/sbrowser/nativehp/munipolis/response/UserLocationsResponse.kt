/*
 * Models a response that holds an optional error string and a nested tree: Data, then LocalNews,
 * then a list of UserLocation, each with Meta and LocalMetaData. Every level implements
 * Parcelable, so the whole tree can be written to a Parcel and rebuilt from it. Each writeToParcel
 * emits its fields in a fixed order and puts an int flag before every nullable child: 1 means the
 * child follows, 0 means it is absent. The matching CREATOR reads fields in the same order, checks
 * the flag and hands off to the child's CREATOR, so writer and reader must change together or
 * every later read shifts.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.response

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.sbrowser.nativehp.model.IModel

/**
 *  UserLocationsResponse
 *
 *      - errors        : errors of the response
 *      - data          : contains locations
 *
 */
data class UserLocationsResponse(val errors: String? = null, val data: Data? = null) : IModel {

    override fun describeContents(): Int = 0

    /**
     * The errors string goes first, and a null errors value is written as a null string. The Data
     * flag and body follow it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(errors)
        data?.let { dataModel ->
            dest.writeInt(1)
            dataModel.writeToParcel(dest, flags)
        } ?: run {
            dest.writeInt(0)
        }
    }

    /**
     * Data is parcelled as a single presence flag, followed by the LocalNews bytes only when the
     * flag is 1.
     */
    data class Data(val localNews: LocalNews?) : IModel {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            localNews?.let { news ->
                dest.writeInt(1)
                news.writeToParcel(dest, flags)
            } ?: run {
                dest.writeInt(0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {

                override fun createFromParcel(parcel: Parcel): Data {
                    // The flag read here is the one written in writeToParcel. A nonzero value
                    // means the LocalNews bytes start at the current parcel position.
                    return Data(if (parcel.readInt() != 0) LocalNews.CREATOR.createFromParcel(parcel) else null)
                }

                override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
            }
        }
    }

    data class LocalMetaData(val country: String, val district: String) : IModel {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(country)
            dest.writeString(district)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LocalMetaData> = object : Parcelable.Creator<LocalMetaData> {

                override fun createFromParcel(parcel: Parcel): LocalMetaData {
                    with(parcel) {
                        // Country is read before district, the same order writeToParcel uses. The
                        // !! throws if either string comes back null.
                        return LocalMetaData(readString()!!, readString()!!)
                    }
                }

                override fun newArray(size: Int): Array<LocalMetaData?> = arrayOfNulls(size)
            }
        }
    }

    data class Meta(val localMetaData: LocalMetaData?) : IModel {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            localMetaData?.let { local ->
                dest.writeInt(1)
                local.writeToParcel(dest, flags)
            } ?: run {
                dest.writeInt(0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Meta> = object : Parcelable.Creator<Meta> {

                override fun createFromParcel(parcel: Parcel): Meta {
                    // This mirrors Meta.writeToParcel: read the flag, and read the LocalMetaData
                    // body only when the flag is nonzero.
                    return Meta(
                        if (parcel.readInt() != 0) LocalMetaData.CREATOR.createFromParcel(parcel) else null
                    )
                }

                override fun newArray(size: Int): Array<Meta?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * showDistrict is the only var here. It is a constructor property, so it also takes part in
     * data-class equality and copy.
     */
    data class UserLocation(
        val id: String,
        val iconURL: String,
        val label: String?,
        val slug: String?,
        val meta: Meta?,

        /**
         *  Whether the district is shown for this location
         */
        var showDistrict: Boolean = false

    ) : IModel {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(iconURL)
            dest.writeString(label)
            dest.writeString(slug)

            meta?.let { metaModel ->
                dest.writeInt(1)
                metaModel.writeToParcel(dest, flags)
            } ?: run {
                dest.writeInt(0)
            }

            // showDistrict is written after the whole Meta block. The reader consumes it only
            // after Meta's bytes, whether the flag was 0 or 1.
            dest.writeInt(if(showDistrict) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UserLocation> = object : Parcelable.Creator<UserLocation> {

                override fun createFromParcel(parcel: Parcel): UserLocation {
                    // The argument order follows the write order: id, iconURL, label, slug, the
                    // Meta flag and body, then showDistrict. The first two reads use !!, so a null
                    // string there throws.
                    return UserLocation(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) Meta.CREATOR.createFromParcel(parcel) else null,
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<UserLocation?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The list is mutable, so callers holding this model can edit its locations in place.
     */
    data class LocalNews(val userLocations: MutableList<UserLocation>?) : IModel {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            userLocations?.let { locations ->
                dest.writeInt(1)
                // The size is written after the presence flag. Two locations give 1, 2 and then
                // two UserLocation records. An empty list gives 1, 0, which keeps it distinct from
                // null, written as a lone 0.
                dest.writeInt(locations.size)

                locations.forEach { location ->
                    location.writeToParcel(dest, flags)
                }
            } ?: run {
                dest.writeInt(0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LocalNews> = object : Parcelable.Creator<LocalNews> {

                override fun createFromParcel(parcel: Parcel): LocalNews {
                    val locations = if (parcel.readInt() != 0) {
                        val size: Int = parcel.readInt()
                        // MutableList calls the lambda size times in index order. Each call reads
                        // the next UserLocation record, so the list keeps its original order.
                        MutableList(size) {
                            UserLocation.CREATOR.createFromParcel(parcel)
                        }
                    } else null

                    return LocalNews(locations)
                }

                override fun newArray(size: Int): Array<LocalNews?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserLocationsResponse> = object : Parcelable.Creator<UserLocationsResponse> {

            override fun createFromParcel(parcel: Parcel): UserLocationsResponse {
                return UserLocationsResponse(
                    parcel.readString(),
                    if (parcel.readInt() != 0) Data.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<UserLocationsResponse?> = arrayOfNulls(size)
        }
    }
}
