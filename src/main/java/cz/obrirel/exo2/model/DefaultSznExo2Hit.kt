/*
 * Holds one playback analytics hit as an immutable record and passes it between components as a
 * Parcelable. Playback fields come straight from constructor parameters, while most content
 * metadata is read through the optional Analytics object. Required values throw when absent, and
 * isValid turns those throws into a false result by touching each one. writeToParcel and CREATOR
 * must list the fields in the same order and encode booleans as 1 or 0.
 */
package cz.obrirel.exo2.model

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.Analytics
import cz.obrirel.exo2.iface.Hit
import java.util.concurrent.TimeUnit

// -9223372036854775807 marks a time that was not set
data class DefaultSznExo2Hit(
  override val action: String,
  override val durationMs: Long,
  private val part: Long = SznExo2.Consts.TIME_UNSET,
  override val quality: String,
  private val time: Long = SznExo2.Consts.TIME_UNSET,
  private val fullscreen: Boolean,
  private val live: Boolean,
  private val replay: Boolean,
  private val analytics: Analytics?,
  private val previousId: String?,
  private val playbackSessionLength: Long,
  private val sbr: Boolean
) : Hit {

  /**
   * Reads each required getter only for its exception, and any throw, including one from a missing
   * Analytics, yields false. For example, a "part" action built without part fails here, while any
   * other action may leave part unset.
   */
  override fun isValid(): Boolean {
    return try {
      // Only part hits are required to carry part ms
      if (action == "part") {
        partMs
      }

      sectionName
      service
      showId
      timeMs
      videoId
      videoName
      videoType

      true
    } catch (e: Exception) {
      false
    }
  }

  /**
   * Throws instead of returning the unset marker, so callers and isValid can detect a hit that has
   * no part time.
   */
  override val partMs: Long get() {
    if (part == SznExo2.Consts.TIME_UNSET) {
      throw UnsupportedOperationException()
    }
    return part
  }

  /**
   * Follows the same rule as partMs: an unset time throws rather than handing out the marker
   * value.
   */
  override val timeMs: Long get() {
    if (time == SznExo2.Consts.TIME_UNSET) {
      throw UnsupportedOperationException()
    }
    return time
  }

  override val isFullscreen get() = fullscreen
  override val isLive get() = live
  override val isReplay get() = replay
  override val playbackSessionLengthMs get() = playbackSessionLength
  override val isSBR get() = sbr

  /**
   * Dividing by a float keeps the fraction, so 2500 ms gives 2.5 seconds.
   */
  override val playbackSessionLengthSec get() = playbackSessionLengthMs / SEC_AS_MS

  override val playerTech get() = PLAYER_TECH
  override val playerVersion get() = PLAYER_VERSION

  override val prevVideoId: String? get() = previousId

  /**
   * Optional metadata returns null when no Analytics is attached, instead of throwing.
   */
  override val apid get() = analytics?.apid
  override val authorName get() = analytics?.authorName
  override val cause get() = analytics?.cause
  override val ccId get() = analytics?.ccId
  override val contentProductIds get() = analytics?.contentProductIds
  override val context get() = analytics?.context
  override val contextId get() = analytics?.contextId
  override val customAttributes get() = analytics?.customAttributes
  override val dopAbVariantHp get() = analytics?.dopAbVariantHp
  override val dopAbVariantSt get() = analytics?.dopAbVariantSt
  override val dopSeqNoHp get() = analytics?.dopSeqNoHp
  override val dopSeqNoSt get() = analytics?.dopSeqNoSt
  override val dopSrc get() = analytics?.dopSrc
  override val mmId get() = analytics?.mmId
  override val purchasedProductIds get() = analytics?.purchasedProductIds
  override val referrer get() = analytics?.referrer
  override val restrictedPreview get() = analytics?.restrictedPreview
  override val restrictionResultReason get() = analytics?.restrictionResultReason
  override val restrictionResultStatus get() = analytics?.restrictionResultStatus
  override val restrictionTypes get() = analytics?.restrictionTypes

  /**
   * Required metadata throws when the Analytics object or the value is missing, and isValid relies
   * on these throws.
   */
  override val sectionName
    get() = analytics?.sectionName ?: throw IllegalStateException()

  override val service
    get() = analytics?.service ?: throw IllegalStateException()

  /**
   * Unlike its neighbours, this checks only the Analytics object and not the showId value.
   */
  override val showId
    get() = (analytics ?: throw IllegalStateException()).showId

  override val videoId
    get() = analytics?.videoId ?: throw IllegalArgumentException()

  override val videoName
    get() = analytics?.videoName ?: throw IllegalStateException()

  override val videoType
    get() = analytics?.videoType ?: throw IllegalStateException()

  override val vpid get() = analytics?.vpid

  /**
   * A missing Analytics reads as false for these flags.
   */
  override val isPip get() = analytics?.isPip ?: false
  override val isPodcastMode get() = analytics?.isPodcastMode ?: false

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(action)
    dest.writeLong(durationMs)
    // part and time are written raw, marker included, so an unset value survives the round trip.
    dest.writeLong(part)
    dest.writeString(quality)
    dest.writeLong(time)
    dest.writeInt(if (isFullscreen) 1 else 0)
    dest.writeInt(if (isLive) 1 else 0)
    dest.writeInt(if (isReplay) 1 else 0)
    // analytics may be null, and the matching readParcelable call with this class's loader
    // restores it.
    dest.writeParcelable(analytics, flags)
    dest.writeString(previousId)
    dest.writeLong(playbackSessionLengthMs)
    dest.writeInt(if (isSBR) 1 else 0)
  }

  companion object {

    private const val PLAYER_TECH = "android"
    /**
     * Yields "cz.obrirel.exo2-release.2.10.1".
     */
    private val PLAYER_VERSION = "%s.%s-%s.%s".format(
        "cz.obrirel",
        "exo2",
        "release",
        "2.10.1"
    )
    /**
     * One second in milliseconds as a float, 1000.0, used by playbackSessionLengthSec.
     */
    private val SEC_AS_MS = TimeUnit.SECONDS.toMillis(1).toFloat()

    @JvmField
    val CREATOR: Parcelable.Creator<DefaultSznExo2Hit> =
        object : Parcelable.Creator<DefaultSznExo2Hit> {

          override fun createFromParcel(parcel: Parcel): DefaultSznExo2Hit {
            // Reads in exactly the writeToParcel order, and the !! on action and quality throws if
            // either string was written as null.
            return DefaultSznExo2Hit(
                action = parcel.readString()!!,
                durationMs = parcel.readLong(),
                part = parcel.readLong(),
                quality = parcel.readString()!!,
                time = parcel.readLong(),
                fullscreen = parcel.readInt() != 0,
                live = parcel.readInt() != 0,
                replay = parcel.readInt() != 0,
                analytics = parcel.readParcelable(DefaultSznExo2Hit::class.java.classLoader),
                previousId = parcel.readString(),
                playbackSessionLength = parcel.readLong(),
                sbr = parcel.readInt() != 0
            )
          }

          override fun newArray(size: Int): Array<DefaultSznExo2Hit?> {
            return arrayOfNulls(size)
          }
        }
  }
}
