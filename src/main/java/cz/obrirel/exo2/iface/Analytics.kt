package cz.obrirel.exo2.iface

import android.os.Parcelable

/**
 * Parcelable, so an implementation can be carried in a Bundle or Intent. These fields match those
 * of Hit one for one.
 */
interface Analytics : Parcelable {
    val dopSeqNoSt: Int?
    val dopSeqNoHp: String
    val dopAbVariantHp: String?
    val dopAbVariantSt: Int?
    val dopSrc: String

    val service: String
    val apid: String
    val context: String
    val contextId: String?
    val cause: String
    val ccId: String?
    val videoId: String
    val videoName: String
    val videoType: String
    val showId: Int
    val sectionName: String
    val authorName: String
    val restrictionResultStatus: String
    val restrictionResultReason: String
    val restrictionTypes: List<String>
    val referrer: String
    val mmId: String
    val purchasedProductIds: List<String>?
    val contentProductIds: List<String>?

    val customAttributes: Map<String, *>?
    val vpid: String
    val restrictedPreview: Boolean?

    val isPip: Boolean
    val isPodcastMode: Boolean
}
