/*
 * Parcelable, so a media can travel in a Bundle or Intent. Nullable members such as analytics,
 * adverts, VAST holder, DRM config and preview may be absent, while the link, SPL version and
 * custom data are non-null.
 */
package cz.obrirel.exo2.iface

import android.os.Parcelable
import cz.obrirel.exo2.model.DefaultSznExo2MediaPreview
import cz.obrirel.exo2.model.ad.DefaultSznExo2VastHolder
import cz.obrirel.spl.request.SplVersion

/**
 * A media to play or download, with its analytics, notification, adverts, DRM and preview.
 */
interface Media : Parcelable {
    val mediaType: Int
    val mediaLink: String
    val analytics: Analytics?
    val sdnFlags: Int
    val notificationMedia: NotificationMedia?
    val mediaArtSource: MediaArtSource?
    val advertPositions: Collection<AdvertPosition>?
    val vastHolder: DefaultSznExo2VastHolder?
    val userParameters: SznUserParameters?
    val drmConfiguration: DrmConfig?
    val prefferedSplVersion: SplVersion
    /**
     * Each value is Parcelable, as Media itself is.
     */
    val customData: Map<String, Parcelable>
    val tag: String?
    val preview: DefaultSznExo2MediaPreview?
}
