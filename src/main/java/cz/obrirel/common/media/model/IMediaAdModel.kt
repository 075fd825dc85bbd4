/*
 * Describes one ad inside a group of ads, with its timing, skip delay and played state.
 */
package cz.obrirel.common.media.model

import android.os.Parcelable

interface IMediaAdModel : Parcelable {
    val adType: Int

    val adGroupSize: Int
    val adIndexInGroup: Int

    val adURL: String?
    val adStartTime: Long
    val adDuration: Long

    val adSkipAfterMs: Long

    val isPlayed: Boolean

    /**
     * Joins the start, duration and group index, e.g. 5000, 30000 and 1 give "5000_30000_1".
     */
    val key: String
        get() = "${adStartTime}_${adDuration}_${adIndexInGroup}"
}
