package cz.obrirel.exo2.iface

import android.os.Parcelable

import cz.obrirel.exo2.SznExo2

/**
 * [Hit] interface holds all information needed for tracking media playback ([PlayerListener])
 * and its state.
 */
interface Hit : Parcelable {
    val timeMs: Long
    /**
     * Derived from timeMs through SznExo2.Factory.convertMsToSec, so an implementation that
     * supplies only timeMs gets this value in step with it.
     */
    val timeSec: Long
        get() = SznExo2.Factory.convertMsToSec(timeMs)
    val partMs: Long
    /**
     * Follows partMs the same way timeSec follows timeMs.
     */
    val partSec: Long
        get() = SznExo2.Factory.convertMsToSec(partMs)
    val durationMs: Long
    val durationSec: Long
        get() = SznExo2.Factory.convertMsToSec(durationMs)
    val quality: String

    val prevVideoId: String?

    val action: String
    val playbackSessionLengthMs: Long
    /**
     * Unlike the other Sec values, this is a separate Float and is not derived from
     * playbackSessionLengthMs. An implementation keeps the two consistent itself.
     */
    val playbackSessionLengthSec: Float

    val playerVersion: String
    val playerTech: String

    val isSBR: Boolean
    val isLive: Boolean
    val isReplay: Boolean
    val isFullscreen: Boolean

    val dopSeqNoSt: Int?
    val dopSeqNoHp: String?
    val dopAbVariantHp: String?
    val dopAbVariantSt: Int?
    val dopSrc: String?

    val service: String?
    val apid: String?
    val context: String?
    val contextId: String?
    val cause: String?
    val ccId: String?
    val videoId: String?
    val videoName: String?
    val videoType: String?
    val showId: Int?
    val sectionName: String?
    val authorName: String?
    val restrictionResultStatus: String?
    val restrictionResultReason: String?
    val restrictionTypes: List<String>?
    val referrer: String?
    val mmId: String?
    val purchasedProductIds: List<String>?
    val contentProductIds: List<String>?

    val customAttributes: Map<String, *>?
    val vpid: String?
    val restrictedPreview: Boolean?

    val isPip: Boolean
    val isPodcastMode: Boolean

    /**
     * Determines if the media hit contains enough information to be reported to the analytics service
     * @return true - if the hit is ready to be sent out
     */
    fun isValid(): Boolean {
        return true
    }
}
