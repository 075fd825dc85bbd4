/*
 * Holds one ad's URL, timing, skip offset, position in its ad group, type and played flag, and
 * carries them through an Android Parcel. The companion extension builds one from an AdHolder,
 * taking the group size and position from the PlaybackStateHolder passed with it.
 */
package cz.obrirel.common.media.podcast.model

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.exo2.iface.AdHolder
import cz.obrirel.exo2.iface.PlaybackStateHolder
import java.util.concurrent.TimeUnit

class PodcastAdModel : IMediaAdModel {

    override var adURL: String? = null
        private set

    // Unset start time (Long.MIN_VALUE + 1)
    override var adStartTime: Long = -9223372036854775807L
        private set

    override var adDuration: Long = 0
        private set

    override var adSkipAfterMs: Long = Long.MIN_VALUE
        private set

    override var adGroupSize: Int = 0
        private set

    override var adIndexInGroup: Int = 0
        private set

    override var adType: Int = 0
        private set

    override var isPlayed:Boolean = false
        private set


    constructor(adURL: String?, adStartTimeMs: Long, adDurationMs: Long, adSkipAfterMs: Long,
                adGroupSize: Int, adIndexInGroup: Int, adType: Int, adIsPlayed: Boolean) {
        this.adURL = adURL
        this.adStartTime = adStartTimeMs
        this.adDuration = adDurationMs
        this.adSkipAfterMs = adSkipAfterMs
        this.adGroupSize = adGroupSize
        this.adIndexInGroup = adIndexInGroup
        this.adType = adType
        this.isPlayed = adIsPlayed
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later value.
     */
    constructor(parcel: Parcel) {
        this.adURL = parcel.readString()
        this.adStartTime = parcel.readLong()
        this.adDuration = parcel.readLong()
        this.adSkipAfterMs = parcel.readLong()
        this.adGroupSize = parcel.readInt()
        this.adIndexInGroup = parcel.readInt()
        this.adType = parcel.readInt()
        // The played flag travels as a single byte, and any non-zero byte reads back as true.
        this.isPlayed = (parcel.readByte() != 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adURL)
        parcel.writeLong(adStartTime)
        parcel.writeLong(adDuration)
        parcel.writeLong(adSkipAfterMs)
        parcel.writeInt(adGroupSize)
        parcel.writeInt(adIndexInGroup)
        parcel.writeInt(adType)
        parcel.writeByte((if (isPlayed) 1 else 0).toByte())
    }

    companion object {

        /**
         * adType defaults to -1 when the caller gives none.
         */
        fun AdHolder.toPodcastAdModel(
            playbackStateHolder: PlaybackStateHolder,
            adType: Int = -1,
        ): PodcastAdModel {
            // startTimeUs is in microseconds, and the conversion truncates: 1,500,999 µs becomes
            // 1500 ms.
            val startTimeMs = TimeUnit.MICROSECONDS.toMillis(this.startTimeUs)
            // Group size is read from the playback state holder, not counted from the group
            // matched below.
            val adGroupSize = playbackStateHolder.adsCountInAdGroup
            // Takes the first group whose ads list contains this holder by equals; groups with a
            // null ads list never match.
            val adGroupHolder = playbackStateHolder.adGroups.find { adGroup -> adGroup.ads?.contains(this) == true }
            // Falls back to -1 when no group contains this ad.
            val indexInGroup = adGroupHolder?.ads?.indexOf(this) ?: -1
            return PodcastAdModel(
                adURL = this.clickURL,
                adStartTimeMs = startTimeMs,
                adDurationMs = this.durationMs,
                adSkipAfterMs = this.skipAfterMs,
                adGroupSize = adGroupSize,
                adIndexInGroup = indexInGroup,
                adType = adType,
                adIsPlayed = this.isPlayed,
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PodcastAdModel> = object : Parcelable.Creator<PodcastAdModel> {
            override fun createFromParcel(parcel: Parcel): PodcastAdModel {
                return PodcastAdModel(parcel)
            }

            override fun newArray(size: Int): Array<PodcastAdModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
