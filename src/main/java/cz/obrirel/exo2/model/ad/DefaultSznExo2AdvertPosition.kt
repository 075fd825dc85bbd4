/*
 * Describes one advert slot, with its site, section, zone, size and the playback time at which it
 * starts, behind the AdvertPosition interface, and makes it Parcelable. Unless a type is passed
 * in, the position type is derived from startAtMs through AdvertPositionType.fromStartAtMs. The
 * parcel carries the type by enum name, so the exact value survives a round trip. The Builder
 * starts either from the required fields or from an existing AdvertPosition and fills defaults for
 * collocation and size. Its build() always lets the type be derived again from the current
 * startAtMs.
 */
package cz.obrirel.exo2.model.ad

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.exo2.iface.AdvertPosition
import cz.obrirel.exo2.model.AdvertPositionType

data class DefaultSznExo2AdvertPosition(
    private val collocation: String?,
    private val section: String,
    private val externalId: String?,
    private val width: Int,
    private val height: Int,
    private val zoneId: Long,
    private val startAtMs: Long,
    private val site: String,
    private val advertPositionType: AdvertPositionType = AdvertPositionType.fromStartAtMs(startAtMs)
) : AdvertPosition, Parcelable {

    override fun getAdvertPositionType(): AdvertPositionType = advertPositionType

    override fun getCollocation(): String? = collocation

    override fun getExternalId(): String? = externalId

    override fun getHeight(): Int = height

    override fun getSection(): String = section

    override fun getSite(): String = site

    override fun getStartAtMs(): Long = startAtMs

    override fun getWidth(): Int = width

    override fun getZoneId(): Long = zoneId

    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel field for field. Section and site are non-null
     * here, and the reader asserts them with !!.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(collocation)
        dest.writeString(section)
        dest.writeString(externalId)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeLong(zoneId)
        dest.writeLong(startAtMs)
        dest.writeString(site)
        // Writing the name instead of recomputing from startAtMs keeps an explicitly passed type
        // intact after unparcelling.
        dest.writeString(advertPositionType.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DefaultSznExo2AdvertPosition> {
            // Reads the values in write order. A missing section, site or type name throws
            // NullPointerException, and an unknown type name makes valueOf throw
            // IllegalArgumentException.
            override fun createFromParcel(p: Parcel) =
                DefaultSznExo2AdvertPosition(
                    p.readString(),
                    p.readString()!!,
                    p.readString(),
                    p.readInt(),
                    p.readInt(),
                    p.readLong(),
                    p.readLong(),
                    p.readString()!!,
                    AdvertPositionType.valueOf(p.readString()!!)
                )

            override fun newArray(size: Int): Array<DefaultSznExo2AdvertPosition?> = arrayOfNulls(size)
        }
    }

    /** Builder helper for [DefaultSznExo2AdvertPosition]. */
    class Builder(
        val section: String,
        val zoneId: Long,
        val site: String,
        var startAtMs: Long,
        private var collocation: String? = "/aplikace",
        private var width: Int = 1280,
        private var height: Int = 720,
        private var externalId: String? = null
    ) {
        /**
         * Copies every field except the position type. Section, zone id and site are fixed vals
         * after construction, while startAtMs can still change through its public var or
         * setStartAtMs.
         */
        constructor(advertPosition: AdvertPosition) : this(
            advertPosition.getSection(),
            advertPosition.getZoneId(),
            advertPosition.getSite(),
            advertPosition.getStartAtMs(),
            advertPosition.getCollocation(),
            advertPosition.getWidth(),
            advertPosition.getHeight(),
            advertPosition.getExternalId()
        )

        /**
         * Sets the collocation parameter.
         *
         * Optional parameter.
         */
        fun setCollocation(collocation: String?) = apply { this.collocation = collocation }

        /**
         * Sets the external id parameter.
         *
         * Optional parameter.
         */
        fun setExternalId(externalId: String?) = apply { this.externalId = externalId }

        /**
         * Sets the width parameter.
         *
         * Optional parameter.
         */
        fun setWidth(width: Int) = apply { this.width = width }

        /**
         * Sets the height parameter.
         *
         * Optional parameter.
         */
        fun setHeight(height: Int) = apply { this.height = height }

        /**
         * Sets advert start marker.
         */
        fun setStartAtMs(startAtMs: Long) = apply { this.startAtMs = startAtMs }

        /**
         * Leaves out advertPositionType, so the constructor default derives it from startAtMs. A
         * copied position whose type differed from that derivation therefore comes back with the
         * derived type.
         */
        fun build(): AdvertPosition {
            return DefaultSznExo2AdvertPosition(collocation, section, externalId, width, height, zoneId, startAtMs, site)
        }
    }
}
