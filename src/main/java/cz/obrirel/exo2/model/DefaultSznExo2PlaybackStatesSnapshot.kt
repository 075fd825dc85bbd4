/*
 * Captures a frozen copy of a player's playback, buffering, live, cast and ad state so it can be
 * read later or sent through a Parcel. Builder.buildUpon reads every value from a
 * PlaybackStateHolder in one pass and stamps the result with the wall-clock time. After that, the
 * snapshot only hands the stored values back through the PlaybackStatesSnapshot getters.
 * writeToParcel and CREATOR.createFromParcel are a matched pair that must handle fields in exactly
 * the same order, because a Parcel carries no field names. equals and hashCode are written by hand
 * so that the two array fields are compared by content rather than by reference.
 */
package cz.obrirel.exo2.model

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.exo2.iface.AdHolder
import cz.obrirel.exo2.iface.PlaybackStateHolder
import cz.obrirel.exo2.iface.PlaybackStatesSnapshot
import cz.obrirel.exo2.model.ad.DefaultSznExo2VastHolder
import cz.obrirel.exo2.model.ad.SznExo2AdGroup

/**
 * Immutable holder: every property is a private val set once by the constructor, so a snapshot
 * never changes its own fields. Positions, buffered amounts and durations come in two sets, the
 * content-only values and the overall values. The ad fields place the player within the ad
 * schedule. creationTimestamp takes part in equality, so two snapshots of identical player state
 * taken in different milliseconds are not equal.
 */
data class DefaultSznExo2PlaybackStatesSnapshot(
    private val isPlaying: Boolean,
    private val isPlayingAd: Boolean,
    private val isPlayingPreview: DefaultSznExo2MediaPreview?,
    private val vastAdvertsXmlHolder: DefaultSznExo2VastHolder?,
    private val playbackState: Int,
    private val playWhenReady: Boolean,
    private val isLoading: Boolean,
    private val contentPositionMs: Long,
    private val contentBufferedMs: Long,
    private val contentDurationMs: Long,
    private val positionMs: Long,
    private val bufferedMs: Long,
    private val durationMs: Long,
    private val isMuted: Boolean,
    private val isLive: Boolean,
    private val isOnLiveEdge: Boolean,
    private val isCasting: Boolean,
    private val isCastSessionAvailable: Boolean,
    private val castState: Int,
    private val adGroupIndex: Int,
    private val adIndexInAdGroup: Int,
    private val adsCountInAdGroup: Int,
    private val currentAdHolder: AdHolder?,
    private val adType: Int,
    private val adsStartPositions: LongArray,
    private val adGroups: Array<SznExo2AdGroup>,
    private val creationTimestamp: Long,
) : PlaybackStatesSnapshot
{

    override fun isPlaying(): Boolean = isPlaying

    override fun isPlayingAd(): Boolean = isPlayingAd

    // The getter name differs from the field: this returns the nullable preview stored as
    // isPlayingPreview.
    override fun getPreview(): DefaultSznExo2MediaPreview? = isPlayingPreview

    override fun getVastHolder(): DefaultSznExo2VastHolder? = vastAdvertsXmlHolder

    override fun getPlaybackState(): Int = playbackState

    override fun getPlayWhenReady(): Boolean = playWhenReady

    override fun isLoading(): Boolean = isLoading

    override fun getContentPositionMs(): Long = contentPositionMs

    override fun getContentBufferedMs(): Long = contentBufferedMs

    override fun getContentDurationMs(): Long = contentDurationMs

    override fun getPositionMs(): Long = positionMs

    override fun getBufferedMs(): Long = bufferedMs

    override fun getDurationMs(): Long = durationMs

    override fun isMuted(): Boolean = isMuted

    override fun isLive(): Boolean = isLive

    override fun isOnLiveEdge(): Boolean = isOnLiveEdge

    override fun isCasting(): Boolean = isCasting

    override fun isCastSessionAvailable(): Boolean = isCastSessionAvailable

    override fun getCastState(): Int = castState

    override fun getAdGroupIndex(): Int = adGroupIndex

    override fun getAdIndexInAdGroup(): Int = adIndexInAdGroup

    override fun getAdsCountInAdGroup(): Int = adsCountInAdGroup

    override fun getCurrentAdHolder(): AdHolder? = currentAdHolder

    override fun getAdType(): Int = adType

    // Returns the stored array itself, not a copy, so a caller that writes into it also changes
    // this snapshot's equals and hashCode results.
    override fun getAdsStartPositionsMs(): LongArray = adsStartPositions

    override fun getAdGroups(): Array<SznExo2AdGroup> = adGroups

    // The wall-clock time in milliseconds at which buildUpon ran, not a media position.
    override fun getTimestamp(): Long = creationTimestamp

    // Holds no state, so one instance can build any number of snapshots.
    class Builder {
        /**
         * Named arguments are evaluated in the order written, so all holder getters are read first
         * and System.currentTimeMillis is read last. Arrays are stored as the holder returns them;
         * this code makes no copy of its own.
         */
        fun buildUpon(holder: PlaybackStateHolder) : DefaultSznExo2PlaybackStatesSnapshot {
            return DefaultSznExo2PlaybackStatesSnapshot (
                isPlaying = holder.isPlaying(),
                isPlayingAd = holder.isPlayingAd(),
                isPlayingPreview = holder.getPreview(),
                vastAdvertsXmlHolder = holder.getVastHolder(),
                playbackState = holder.getPlaybackState(),
                playWhenReady = holder.getPlayWhenReady(),
                isLoading = holder.isLoading(),
                contentPositionMs = holder.getContentPositionMs(),
                contentBufferedMs = holder.getContentBufferedMs(),
                contentDurationMs = holder.getContentDurationMs(),
                positionMs = holder.getPositionMs(),
                bufferedMs = holder.getBufferedMs(),
                durationMs = holder.getDurationMs(),
                isMuted = holder.isMuted(),
                isLive = holder.isLive(),
                isOnLiveEdge = holder.isOnLiveEdge(),
                isCasting = holder.isCasting(),
                isCastSessionAvailable = holder.isCastSessionAvailable(),
                castState = holder.getCastState(),
                adGroupIndex = holder.getAdGroupIndex(),
                adIndexInAdGroup = holder.getAdIndexInAdGroup(),
                adsCountInAdGroup = holder.getAdsCountInAdGroup(),
                currentAdHolder = holder.getCurrentAdHolder(),
                adType = holder.getAdType(),
                adsStartPositions = holder.getAdsStartPositionsMs(),
                adGroups = holder.getAdGroups(),
                creationTimestamp = System.currentTimeMillis(),
            )
        }
    }

    // 0 declares that the flattened data contains no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Layout rules: booleans are written as int 1 or 0, nullable objects as a presence flag
    // followed by their body, and arrays as a length followed by their items. Any change here must
    // be mirrored at the same position in createFromParcel, or every later field is read from the
    // wrong offset.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isPlaying) 1 else 0)
        parcel.writeInt(if (isPlayingAd) 1 else 0)

        // A null preview writes only the 0 flag. Otherwise the 1 flag is followed by the preview's
        // own fields, which the reader passes to the preview's CREATOR.
        if (isPlayingPreview == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            isPlayingPreview.writeToParcel(parcel, flags)
        }

        // Uses the same flag-then-body scheme as the preview above.
        if (vastAdvertsXmlHolder == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            vastAdvertsXmlHolder.writeToParcel(parcel, flags)
        }

        parcel.writeInt(playbackState)
        parcel.writeInt(if (playWhenReady) 1 else 0)
        parcel.writeInt(if (isLoading) 1 else 0)
        // Six longs are written in constructor order: the three content values, then the three
        // overall values.
        parcel.writeLong(contentPositionMs)
        parcel.writeLong(contentBufferedMs)
        parcel.writeLong(contentDurationMs)
        parcel.writeLong(positionMs)
        parcel.writeLong(bufferedMs)
        parcel.writeLong(durationMs)
        parcel.writeInt(if (isMuted) 1 else 0)
        parcel.writeInt(if (isLive) 1 else 0)
        parcel.writeInt(if (isOnLiveEdge) 1 else 0)
        parcel.writeInt(if (isCasting) 1 else 0)
        parcel.writeInt(if (isCastSessionAvailable) 1 else 0)
        parcel.writeInt(castState)
        parcel.writeInt(adGroupIndex)
        parcel.writeInt(adIndexInAdGroup)
        parcel.writeInt(adsCountInAdGroup)
        // writeValue writes a type tag before the value and also accepts null, so no separate
        // presence flag is needed. The runtime type must be one that Parcel.writeValue supports,
        // or the call throws.
        parcel.writeValue(currentAdHolder)
        parcel.writeInt(adType)
        // Writes the length first, then the elements. For example, [0, 30000] is written as 2, 0,
        // 30000.
        parcel.writeLongArray(adsStartPositions)

        // The count goes first so the reader can size its array. For example, two groups are
        // written as 2 followed by two tagged values.
        val size = adGroups.size
        parcel.writeInt(size)
        for (i in 0 until size) {
            parcel.writeValue(adGroups[i])
        }

        // This is the last field written and must remain the last field read.
        parcel.writeLong(creationTimestamp)
    }

    // Written by hand because the generated data-class equality would compare the LongArray and
    // Array fields by reference. contentEquals compares them element by element instead.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This check also rejects null, because null?.javaClass is null, and it makes the cast
        // below succeed.
        if (javaClass != other?.javaClass) return false

        other as DefaultSznExo2PlaybackStatesSnapshot

        if (isPlaying != other.isPlaying) return false
        if (isPlayingAd != other.isPlayingAd) return false
        if (isPlayingPreview != other.isPlayingPreview) return false
        if (vastAdvertsXmlHolder != other.vastAdvertsXmlHolder) return false
        if (playbackState != other.playbackState) return false
        if (playWhenReady != other.playWhenReady) return false
        if (isLoading != other.isLoading) return false
        if (contentPositionMs != other.contentPositionMs) return false
        if (contentBufferedMs != other.contentBufferedMs) return false
        if (contentDurationMs != other.contentDurationMs) return false
        if (positionMs != other.positionMs) return false
        if (bufferedMs != other.bufferedMs) return false
        if (durationMs != other.durationMs) return false
        if (isMuted != other.isMuted) return false
        if (isLive != other.isLive) return false
        if (isOnLiveEdge != other.isOnLiveEdge) return false
        if (isCasting != other.isCasting) return false
        if (isCastSessionAvailable != other.isCastSessionAvailable) return false
        if (castState != other.castState) return false
        if (adGroupIndex != other.adGroupIndex) return false
        if (adIndexInAdGroup != other.adIndexInAdGroup) return false
        if (adsCountInAdGroup != other.adsCountInAdGroup) return false
        if (currentAdHolder != other.currentAdHolder) return false
        if (adType != other.adType) return false
        if (!adsStartPositions.contentEquals(other.adsStartPositions)) return false
        // Each element pair is compared with SznExo2AdGroup's own equals.
        if (!adGroups.contentEquals(other.adGroups)) return false
        if (creationTimestamp != other.creationTimestamp) return false

        return true
    }

    // Mirrors equals field for field, so equal snapshots get equal hashes. Arrays use
    // contentHashCode to match contentEquals. Each step computes 31 times the previous result plus
    // the next field's hash.
    override fun hashCode(): Int {
        var result = isPlaying.hashCode()
        result = 31 * result + isPlayingAd.hashCode()
        // A null nullable field contributes 0.
        result = 31 * result + (isPlayingPreview?.hashCode() ?: 0)
        result = 31 * result + (vastAdvertsXmlHolder?.hashCode() ?: 0)
        // Int fields are added directly, since an Int's hash is its own value.
        result = 31 * result + playbackState
        result = 31 * result + playWhenReady.hashCode()
        result = 31 * result + isLoading.hashCode()
        result = 31 * result + contentPositionMs.hashCode()
        result = 31 * result + contentBufferedMs.hashCode()
        result = 31 * result + contentDurationMs.hashCode()
        result = 31 * result + positionMs.hashCode()
        result = 31 * result + bufferedMs.hashCode()
        result = 31 * result + durationMs.hashCode()
        result = 31 * result + isMuted.hashCode()
        result = 31 * result + isLive.hashCode()
        result = 31 * result + isOnLiveEdge.hashCode()
        result = 31 * result + isCasting.hashCode()
        result = 31 * result + isCastSessionAvailable.hashCode()
        result = 31 * result + castState
        result = 31 * result + adGroupIndex
        result = 31 * result + adIndexInAdGroup
        result = 31 * result + adsCountInAdGroup
        result = 31 * result + (currentAdHolder?.hashCode() ?: 0)
        result = 31 * result + adType
        result = 31 * result + adsStartPositions.contentHashCode()
        result = 31 * result + adGroups.contentHashCode()
        result = 31 * result + creationTimestamp.hashCode()
        return result
    }

    // Prints only the core flags and state codes. Positions, ad data and the timestamp are left
    // out, so two unequal snapshots can print identically.
    override fun toString(): String = "PlaybackStateSnapshot[isPlaying = $isPlaying, isPlayingAd = $isPlayingAd, playbackState = $playbackState, playWhenReady = $playWhenReady, isLoading = $isLoading, isMuted = $isMuted, isLive = $isLive, isOnLiveEdge = $isOnLiveEdge, isCasting = $isCasting, isCastSessionAvailable = $isCastSessionAvailable, castState = $castState]"

    // Naming the companion CREATOR exposes a static field with that name, which Android's
    // Parcelable machinery looks up when reading this type.
    companion object CREATOR : Parcelable.Creator<DefaultSznExo2PlaybackStatesSnapshot> {
        /**
         * Reads values in exactly the order writeToParcel wrote them. Every boolean reads as true
         * for any non-zero int, and a nested CREATOR is called only when its presence flag is
         * non-zero.
         */
        override fun createFromParcel(parcel: Parcel): DefaultSznExo2PlaybackStatesSnapshot {

            // readValue resolves the tagged ad holder and ad group types with this class's class
            // loader. createLongArray returns null only for a stored length of -1, which
            // writeLongArray writes for a null array, and writeToParcel never passes a null array.
            // The Array lambda runs for indices 0 up to n-1 in order, matching the write loop; a
            // null element would fail the non-null cast.
            return DefaultSznExo2PlaybackStatesSnapshot(
                isPlaying = parcel.readInt() != 0,
                isPlayingAd = parcel.readInt() != 0,
                isPlayingPreview = if (parcel.readInt() == 0) null else DefaultSznExo2MediaPreview.CREATOR.createFromParcel(parcel),
                vastAdvertsXmlHolder = if (parcel.readInt() == 0) null else DefaultSznExo2VastHolder.CREATOR.createFromParcel(parcel),
                playbackState = parcel.readInt(),
                playWhenReady = parcel.readInt() != 0,
                isLoading = parcel.readInt() != 0,
                contentPositionMs = parcel.readLong(),
                contentBufferedMs = parcel.readLong(),
                contentDurationMs = parcel.readLong(),
                positionMs = parcel.readLong(),
                bufferedMs = parcel.readLong(),
                durationMs = parcel.readLong(),
                isMuted = parcel.readInt() != 0,
                isLive = parcel.readInt() != 0,
                isOnLiveEdge = parcel.readInt() != 0,
                isCasting = parcel.readInt() != 0,
                isCastSessionAvailable = parcel.readInt() != 0,
                castState = parcel.readInt(),
                adGroupIndex = parcel.readInt(),
                adIndexInAdGroup = parcel.readInt(),
                adsCountInAdGroup = parcel.readInt(),
                currentAdHolder = parcel.readValue(DefaultSznExo2PlaybackStatesSnapshot::class.java.classLoader) as AdHolder?,
                adType = parcel.readInt(),
                adsStartPositions = parcel.createLongArray()!!,
                adGroups = Array(parcel.readInt()) { parcel.readValue(DefaultSznExo2PlaybackStatesSnapshot::class.java.classLoader) as SznExo2AdGroup },
                creationTimestamp = parcel.readLong(),
            )
        }

        /**
         * Parcel uses this to allocate typed arrays. Every slot starts as null until it is filled.
         */
        override fun newArray(size: Int): Array<DefaultSznExo2PlaybackStatesSnapshot?> = arrayOfNulls(size)
    }
}
