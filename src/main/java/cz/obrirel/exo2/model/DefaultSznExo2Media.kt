/*
 * Describes one playable media item as an immutable Parcelable value, and provides a Builder that
 * assembles it. Builder.build() guesses the media type from the link, drops adverts that start
 * inside the preview, and pushes the remaining overlapping adverts past the preview end. It also
 * wraps a positive preview duration in a preview object. writeToParcel and
 * Creator.createFromParcel must read and write the same fields in the same order. Nullable lists
 * and holders are framed with a 0/1 presence int.
 */
package cz.obrirel.exo2.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.AdvertPosition
import cz.obrirel.exo2.iface.Analytics
import cz.obrirel.exo2.iface.DrmConfig
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.MediaArtSource
import cz.obrirel.exo2.iface.NotificationMedia
import cz.obrirel.exo2.iface.SznUserParameters
import cz.obrirel.exo2.model.ad.DefaultSznExo2AdvertPosition
import cz.obrirel.exo2.model.ad.DefaultSznExo2VastHolder
import cz.obrirel.spl.request.SplVersion

/**
 * equals compares all fourteen constructor properties in declaration order. hashCode folds the
 * same fourteen, so equal instances always hash alike.
 */
data class DefaultSznExo2Media
constructor(override val mediaType: Int

            , override val mediaLink: String

            , override val analytics: Analytics?

            , override val sdnFlags: Int

            , override val notificationMedia: NotificationMedia?

            , override val mediaArtSource: MediaArtSource?

            , override val advertPositions: List<AdvertPosition>?

            , override val vastHolder: DefaultSznExo2VastHolder?

            , override val userParameters: SznUserParameters?

            , override val drmConfiguration: DrmConfig?

            , override val prefferedSplVersion: SplVersion

            , override val customData: Map<String, Parcelable>

            , override val tag: String? = null

            , override val preview: DefaultSznExo2MediaPreview? = null)
    : Media {

    companion object {
        private const val TAG = "DefaultSznExo2Media"

        @JvmField
        val CREATOR: Parcelable.Creator<DefaultSznExo2Media> = Creator()
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is DefaultSznExo2Media -> false
            this.mediaType != other.mediaType -> false
            this.mediaLink != other.mediaLink -> false
            this.analytics != other.analytics -> false
            this.sdnFlags != other.sdnFlags -> false
            this.notificationMedia != other.notificationMedia -> false
            this.mediaArtSource != other.mediaArtSource -> false
            this.advertPositions != other.advertPositions -> false
            this.vastHolder != other.vastHolder -> false
            this.userParameters != other.userParameters -> false
            this.drmConfiguration != other.drmConfiguration -> false
            this.prefferedSplVersion != other.prefferedSplVersion -> false
            this.customData != other.customData -> false
            this.tag != other.tag -> false
            this.preview != other.preview -> false
            else -> true
        }
    }

    // Uses the multiply-by-31 scheme (0x1f), so hash = (((mediaType*31 + linkHash)*31 +
    // analyticsHash)*31 ...) with Int overflow wrapping silently. Kotlin's hashCode on a null
    // receiver yields 0, so null fields are safe here.
    override fun hashCode(): Int {
        return mediaType.hashCode().times(0x1f)
            .plus(mediaLink.hashCode()).times(0x1f)
                .plus(analytics.hashCode()).times(0x1f)
                    .plus(sdnFlags.hashCode()).times(0x1f)
                        .plus(notificationMedia.hashCode()).times(0x1f)
                            .plus(mediaArtSource.hashCode()).times(0x1f)
                                .plus(advertPositions.hashCode()).times(0x1f)
                                    .plus(vastHolder.hashCode()).times(0x1f)
                                        .plus(userParameters.hashCode()).times(0x1f)
                                            .plus(drmConfiguration.hashCode()).times(0x1f)
                                                .plus(prefferedSplVersion.hashCode()).times(0x1f)
                                                    .plus(customData.hashCode()).times(0x1f)
                                                        .plus(tag.hashCode()).times(0x1f)
                                                            .plus(preview.hashCode())
    }

    // Prints only a subset of fields: adverts appear as their start times only, and analytics,
    // notification, art, VAST, user parameters and tag are omitted.
    override fun toString(): String {
        return "Type $mediaType\n" +
                "Link $mediaLink\n" +
                "PrefferedSplVersion $prefferedSplVersion\n" +
                "SdnFlags $sdnFlags\n" +
                "Adverts ${advertPositions?.map { advert -> advert.startAtMs }}\n" +
                "DrmConfig $drmConfiguration\n" +
                "CustomData $customData\n" +
                "Preview $preview\n"
    }

    // Every write here has a matching read in Creator.createFromParcel; adding, removing or
    // reordering a field on one side only corrupts every field read after it.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mediaType)
        dest.writeString(mediaLink)
        dest.writeParcelable(analytics, flags)
        dest.writeInt(sdnFlags)
        dest.writeParcelable(notificationMedia, flags)
        dest.writeParcelable(mediaArtSource, flags)
        // Null writes a single 0. A list writes 1, then its size, then each item, so an empty list
        // (1, 0) stays distinguishable from null after a round trip.
        advertPositions.let { list ->
            if (list == null) dest.writeInt(0)

            else run {
                dest.writeInt(1)
                dest.writeInt(list.size)
                for (item in list) dest.writeParcelable(item, flags)
            }
        }
        // The holder is written inline through its own writeToParcel, with no class name. The
        // reader must therefore call DefaultSznExo2VastHolder.CREATOR directly after the presence
        // flag.
        vastHolder.let { field ->
            if (field == null) dest.writeInt(0)

            else run {
                dest.writeInt(1)
                field.writeToParcel(dest, flags)
            }
        }
        // Because of the cast, any non-null SznUserParameters instance must also implement
        // Parcelable to be written.
        dest.writeParcelable(userParameters as Parcelable?, flags)
        dest.writeParcelable(drmConfiguration, flags)
        // The enum travels as its constant name and is restored with valueOf, so the name must
        // match a constant that exists in the reading process.
        dest.writeString(prefferedSplVersion.name)
        // Written as a count followed by alternating key string and Parcelable value.
        customData.let {
            dest.writeInt(it.size)
            for (item in it)
                dest.writeString(item.key).also { dest.writeParcelable(item.value, flags) }
        }
        dest.writeString(tag)
        preview.let { field ->
            if (field == null) dest.writeInt(0)

            else run {
                dest.writeInt(1)
                field.writeToParcel(dest, flags)
            }
        }
    }

    // Reads fields in exactly the order writeToParcel wrote them; each nullable parcelable is
    // resolved with this class's class loader.
    class Creator: Parcelable.Creator<DefaultSznExo2Media> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) =
            DefaultSznExo2Media(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readParcelable(DefaultSznExo2Media::class.java.classLoader),
                parcel.readInt(),
                parcel.readParcelable(DefaultSznExo2Media::class.java.classLoader),
                parcel.readParcelable(DefaultSznExo2Media::class.java.classLoader),
                if (parcel.readInt() == 0) null
                else List<AdvertPosition?>(parcel.readInt()) {
                    // The list length comes from the count int read just before; items are read as
                    // nullable, and the list is then cast to a non-null element type.
                    parcel.readParcelable<AdvertPosition>(DefaultSznExo2Media::class.java.classLoader)
                } as List<AdvertPosition>,
                if (parcel.readInt() == 0) null
                else DefaultSznExo2VastHolder.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(DefaultSznExo2Media::class.java.classLoader),
                parcel.readParcelable(DefaultSznExo2Media::class.java.classLoader),
                SplVersion.valueOf(parcel.readString()!!),
                LinkedHashMap<String?, Parcelable?>().apply {
                    // The count is read once, when the range is created, not on every iteration.
                    // LinkedHashMap keeps the entries in the order they were written.
                    for (i in 0 until parcel.readInt())
                        this[parcel.readString()] = parcel.readParcelable<Parcelable>(DefaultSznExo2Media::class.java.classLoader)
                } as Map<String, Parcelable>,
                parcel.readString(),
                if (parcel.readInt() == 0) null
                else DefaultSznExo2MediaPreview.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int) = arrayOfNulls<DefaultSznExo2Media?>(size)
    }

    // Only the link is required; every other property starts from the defaults declared below and
    // can be changed through chained setters.
    class Builder(val link: String) {

        /**
         * Copies an existing Media. setDrmConfig may force the latest SPL version, so
         * setPrefferedSplVersion runs afterwards to restore the source's version. The preview is
         * copied only as its duration, and adverts are appended to the (empty) list.
         */
        constructor(media: Media): this(media.mediaLink) {
            setAnalytics(media.analytics)
            setMediaType(media.mediaType)
            setSdnFlags(media.sdnFlags)
            setNotificationMedia(media.notificationMedia)
            setMediaArtSource(media.mediaArtSource)
            setUserParameters(media.userParameters)
            setDrmConfig(media.drmConfiguration)
            setVastHolder(media.vastHolder)
            media.advertPositions?.let(::addAdvertPositions)
            setCustomData(media.customData)
            setPreviewDurationMs(media.preview?.durationMs)
            setPrefferedSplVersion(media.prefferedSplVersion)
            setTag(media.tag)
        }

        private var analytics: Analytics? = null
        /**
         * Left unspecified, this triggers tryResolveMediaType in build().
         */
        private var mediaType = SznExo2.Types.MEDIA_UNSPECIFIED
        private var sdnFlags = SznExo2.Consts.DEFAULT_MEDIA_SDN_FLAGS
        private var notificationMedia: NotificationMedia? = null
        private var mediaArtSource: MediaArtSource? = null
        /**
         * Duplicates are allowed; build() copies this list, so later changes to the builder do not
         * affect built media.
         */
        private val advertPositions = ArrayList<AdvertPosition>()
        private var vastHolder: DefaultSznExo2VastHolder? = null
        private var userParameters: SznUserParameters? = null
        private var drmConfig: DrmConfig? = null
        private var prefferedSplVersion = SplVersion.SPL_2_4
        private var customData: Map<String, Parcelable> = emptyMap()
        private var tag: String? = null
        /**
         * Null, zero or negative means no preview: no preview object is built and no advert
         * filtering or postponing happens.
         */
        private var previewDurationMs: Long? = null

        // Adverts starting within the preview are dropped; Long.MIN_VALUE positions are always kept.
        private fun filterAdsInPreview(advertPositions: List<AdvertPosition>): List<AdvertPosition> {
            return ArrayList<AdvertPosition>()
                .apply {
                    for (advertPosition in advertPositions) {
                        // With a preview of 10000 ms, an advert at 5000 or at exactly 10000 is
                        // dropped, because only starts strictly after the preview survive. One at
                        // 10001 is kept, and a Long.MIN_VALUE start is always kept.
                        val isPreviewAdInvalid = previewDurationMs?.takeIf { it > 0L }.let { previewDurationMs ->

                            when {
                                previewDurationMs == null -> false
                                advertPosition.startAtMs > previewDurationMs -> false
                                advertPosition.startAtMs == Long.MIN_VALUE -> false
                                else -> true
                            }
                        }

                        when {
                            isPreviewAdInvalid -> Log.w(TAG, "build: filtering invalid advert during preview, not supported! " +
                                    "advertPosition.getStartAtMs() = ${advertPosition.startAtMs}; previewDurationMs = $previewDurationMs;")
                        }

                        if (!isPreviewAdInvalid) add(advertPosition)
                    }
                }
        }

        /**
         * Moves every advert starting at or before previewDurationMs + postponeMs to exactly that
         * point; later adverts are unchanged. With preview 10000 and postponeMs 200, an advert at
         * 10100 becomes 10200 and one at 10300 stays. A kept Long.MIN_VALUE advert also satisfies
         * the test and is moved. Without a positive preview, the input list is returned as is.
         */
        private fun postponePreviewOverlap(advertPositions: List<AdvertPosition>,
                                                  postponeMs: Long): List<AdvertPosition> {
            return previewDurationMs?.takeIf { it > 0L }?.let { previewDurationMs ->
                previewDurationMs + postponeMs

            }?.let { previewDurationMs ->
                advertPositions.map { advertPosition ->
                    when {
                        advertPosition.startAtMs <= previewDurationMs ->
                            DefaultSznExo2AdvertPosition.Builder(advertPosition)
                                .setStartAtMs(previewDurationMs).build()

                        else -> advertPosition
                    }
                }
            } ?: advertPositions
        }

        // Guesses the media type from the link's extension; unknown extensions leave it unset.
        private fun tryResolveMediaType() {

            if (mediaType == SznExo2.Types.MEDIA_UNSPECIFIED) {
                // substringAfterLast returns the whole link when it has no dot, so equality with
                // the link means there is no extension and the type becomes SPL. Matching is
                // case-sensitive, and "a.mp4?x=1" yields "mp4?x=1", which leaves the type
                // unspecified.
                val type = link.substringAfterLast(".")

                if (type != link) {
                    when (type) {
                        "m3u8" -> mediaType = SznExo2.Types.MEDIA_HLS
                        "m4a", "m4b", "m4p", "m4r", "m4v", "mp4" -> mediaType = SznExo2.Types.MEDIA_MP4
                    }
                } else {
                    mediaType = SznExo2.Types.MEDIA_SPL
                }
            }
        }

        /**
         * Steps run in order: resolve the type, snapshot the adverts, filter those inside the
         * preview, then postpone overlaps by adsAndPreviewOverlap. build() clears no state, so the
         * same builder can build again.
         */
        fun build(adsAndPreviewOverlap: Long = DefaultSznExo2PlayerListener.TICK): Media {
            tryResolveMediaType()

            return DefaultSznExo2Media(mediaType, link, analytics, sdnFlags, notificationMedia, mediaArtSource,
                postponePreviewOverlap(filterAdsInPreview(advertPositions.toList()), adsAndPreviewOverlap),
                 vastHolder, userParameters, drmConfig, prefferedSplVersion, customData, tag,
                 previewDurationMs?.takeIf { it > 0L }?.let { DefaultSznExo2MediaPreview(it) })
        }

        fun setAnalytics(analytics: Analytics?): Builder {
            this.analytics = analytics
            return this
        }

        fun setMediaType(mediaType: Int): Builder {
            this.mediaType = mediaType
            return this
        }

        fun setSdnFlags(sdnFlags: Int): Builder {
            this.sdnFlags = sdnFlags
            return this
        }

        /**
         * Sets bits with OR; setting an already present flag changes nothing.
         */
        fun addSdnFlag(sdnFlag: Int): Builder {
            this.sdnFlags = sdnFlags or sdnFlag
            return this
        }

        /**
         * Clears bits with AND of the inverse, e.g. flags 0b101 with sdnFlag 0b100 gives 0b001.
         */
        fun remSdnFlag(sdnFlag: Int): Builder {
            this.sdnFlags = sdnFlags and sdnFlag.inv()
            return this
        }

        fun setNotificationMedia(notificationMedia: NotificationMedia?): Builder {
            this.notificationMedia = notificationMedia
            return this
        }

        fun setMediaArtSource(mediaArtSource: MediaArtSource?): Builder {
            this.mediaArtSource = mediaArtSource
            return this
        }

        /**
         * No duplicate check; the same position added twice is kept twice.
         */
        fun addAdvertPosition(advertPosition: AdvertPosition): Builder {
            this.advertPositions.add(advertPosition)
            return this
        }

        fun addAdvertPositions(advertPositions: Collection<AdvertPosition>): Builder {
            this.advertPositions.addAll(advertPositions)
            return this
        }

        /**
         * Removes only the first element equal to the argument.
         */
        fun remAdvertPosition(advertPosition: AdvertPosition): Builder {
            this.advertPositions.remove(advertPosition)
            return this
        }

        /**
         * Removes every element equal to any member of the collection.
         */
        fun remAdvertPositions(advertPositions: Collection<AdvertPosition>): Builder {
            this.advertPositions.removeAll(advertPositions)
            return this
        }

        fun setVastHolder(vastHolder: DefaultSznExo2VastHolder?): Builder {
            this.vastHolder = vastHolder
            return this
        }

        fun setUserParameters(userParams: SznUserParameters?): Builder {
            this.userParameters = userParams
            return this
        }

        fun setDrmConfig(drmConfig: DrmConfig?): Builder {
            this.drmConfig = drmConfig
            // A non-null DRM config forces the latest SPL version, but a later
            // setPrefferedSplVersion call overrides it; passing null leaves the version untouched.
            if (drmConfig != null) setPrefferedSplVersion(SplVersion.LATEST_SPL_VERSION)
            return this
        }

        fun setPrefferedSplVersion(prefferedSplVersion: SplVersion): Builder {
            this.prefferedSplVersion = prefferedSplVersion
            return this
        }

        /**
         * The map is stored by reference as given, not copied.
         */
        fun setCustomData(customData: Map<String, Parcelable>): Builder {
            this.customData = customData
            return this
        }

        fun setTag(tag: String?): Builder {
            this.tag = tag
            return this
        }

        /**
         * Filtering and postponing use whatever value is set when build() runs, not the value at
         * the time adverts were added.
         */
        fun setPreviewDurationMs(previewDurationMs: Long?): Builder {
            this.previewDurationMs = previewDurationMs
            return this
        }
    }
}
