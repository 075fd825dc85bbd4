/*
 * Holds a location-by-name response (an error string plus an optional chain Data → LocalNews →
 * list of LocationByName, each with optional Meta → LocalMetaData) and flattens it into an Android
 * Parcel and back. A Parcel carries no field names, so each type's writeToParcel and its
 * CREATOR.createFromParcel must handle the same values in the same order. Each nullable nested
 * object is preceded by an int flag, 1 when present and 0 when null. The parent writes that flag
 * and then calls the child's writeToParcel, which may write its own flag for its own nullable
 * field, so the flags nest.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.response

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.sbrowser.nativehp.model.IModel

data class LocationsByNameResponse(
    val errors: String? = null,
    val data: Data? = null
) : IModel {

    /**
     * selected and showDistrict are mutable and travel through the parcel as 0/1 ints, so their
     * current values survive a round trip.
     */
    data class LocationByName(
        val id: String,
        val label: String?,
        val meta: Meta?,
        val slug: String?,
        var selected: Boolean = false,
        var showDistrict: Boolean = false
    ) : IModel {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LocationByName> = object : Parcelable.Creator<LocationByName> {
                override fun createFromParcel(source: Parcel): LocationByName {
                    // The read order matches writeToParcel: id, label, meta flag and meta, slug,
                    // selected, showDistrict; id is read with !! because it is always written from
                    // a non-null value.
                    return LocationByName(
                        source.readString()!!,
                        source.readString(),
                        source.readInt().takeIf { it != 0 }?.let { Meta.CREATOR.createFromParcel(source) },
                        source.readString(),
                        source.readInt() != 0,
                        source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<LocationByName?> = arrayOfNulls(size)

            }
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(label)
            // Meta writes its own inner flag after this one. For example, Meta(null) writes 1 then
            // 0 and reads back as Meta(null), not as a null meta.
            dest.writeInt(if (meta != null) 1 else 0)
            meta?.writeToParcel(dest, flags)
            dest.writeString(slug)
            dest.writeInt(if (selected) 1 else 0)
            dest.writeInt(if (showDistrict) 1 else 0)
        }

    }

    data class Meta(
        val localMetaData: LocalMetaData?
    ) : IModel {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Meta> = object : Parcelable.Creator<Meta> {
                // When the inner flag is 0 the chain yields null, but .let(::Meta) still builds
                // Meta(null), so this returns a Meta object even though its type allows null.
                override fun createFromParcel(source: Parcel): Meta? =
                    (source.readInt() != 0)
                        .takeIf { it }
                        ?.let { LocalMetaData.CREATOR.createFromParcel(source) }
                        .let(::Meta)

                override fun newArray(size: Int): Array<Meta?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (localMetaData != null) 1 else 0)
            localMetaData?.writeToParcel(dest, flags)
        }
    }

    data class LocalMetaData(
        val country: String?,
        val district: String?
    ) : IModel {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LocalMetaData> = object : Parcelable.Creator<LocalMetaData> {
                override fun createFromParcel(source: Parcel): LocalMetaData {
                    return LocalMetaData(
                        source.readString(),
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<LocalMetaData?> = arrayOfNulls(size)

            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(country)
            dest.writeString(district)
        }
    }

    data class Data(
        val localNews: LocalNews?
    ) : IModel {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
                // Like Meta, a 0 flag gives Data(null) rather than null; the flag read here is
                // Data's own, written by Data.writeToParcel.
                override fun createFromParcel(source: Parcel): Data? =
                    source.readInt().takeIf { it != 0 }
                        ?.let { LocalNews.CREATOR.createFromParcel(source) }
                        .let(::Data)

                override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)

            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (localNews != null) 1 else 0)
            localNews?.writeToParcel(dest, flags)
        }
    }

    data class LocalNews(
        val locationsByName: List<LocationByName>?
    ) : IModel {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LocalNews> = object : Parcelable.Creator<LocalNews> {
                // List(size) calls the LocationByName creator size times in sequence. Two
                // locations are stored as 1, 2, then two records. An empty list is stored as 1, 0
                // and reads back as an empty list, while a null list is just 0.
                override fun createFromParcel(source: Parcel): LocalNews? =
                    source.readInt().takeIf { it != 0 }
                        ?.let { List(source.readInt()) { LocationByName.CREATOR.createFromParcel(source) } }
                        .let(::LocalNews)

                override fun newArray(size: Int): Array<LocalNews?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (locationsByName != null) 1 else 0)
            // The size must come before the items because the reader builds the list from it.
            locationsByName?.let { locationsByName ->
                dest.writeInt(locationsByName.size)
                locationsByName.forEach { it.writeToParcel(dest, flags) }
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Order is errors, data flag, data, matching the CREATOR below.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(errors)
        dest.writeInt(if (data != null) 1 else 0)
        data?.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationsByNameResponse> = object : Parcelable.Creator<LocationsByNameResponse> {
            // Only the outer flag is read here; Data.CREATOR then reads Data's own flag, so a
            // present data with a present localNews begins with two consecutive 1s.
            override fun createFromParcel(source: Parcel): LocationsByNameResponse? {
                return LocationsByNameResponse(
                    source.readString(),
                    source.readInt().takeIf { it != 0 }
                        ?.let { Data.CREATOR.createFromParcel(source) }
                )
            }

            override fun newArray(size: Int): Array<LocationsByNameResponse?> = arrayOfNulls(size)
        }
    }

}
