package cz.obrirel.exo2.model.ad

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.ads.vast.model.Ad
import cz.obrirel.ads.vast.model.VastTagModel
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.model.DefaultSznExo2Media

/**
 * Holds a serialized VAST tag model.
 *
 * @property serializedVastTagModel Serialized VAST tag model.
 */
class DefaultSznExo2VastHolder(
    private val serializedVastTagModel: String
) : Parcelable {

    /**
     * VAST tag model, decoded lazily from [serializedVastTagModel] on first access.
     */
    val vastTagModel by lazy {
        // Decoding is deferred, so construction and unparceling never parse the string; the
        // synchronized lazy parses it only once, on first access.
        VastTagModel.decodeFromString(serializedVastTagModel)
    }

    /**
     * Click-through URI of the first linear creative of the first inline ad, or null.
     * */
    val videoClick: String?
        get() =
            vastTagModel
                .adChains
                .filterIsInstance<Ad>()
                .firstOrNull()
                ?.inlajn
                ?.creatives
                ?.firstOrNull()
                ?.linears
                ?.firstOrNull()
                ?.videoClicks?.clickThrough?.uri

    /**
     * Converts vast tag model into [Media].
     * @return [Media], or null when no media file with a URI is found
     */
    fun toMedia(): Media? {
        // Like videoClick, the first ad chain that is an Ad is used, even when earlier chains are
        // not.
        val media = vastTagModel
            .adChains
            .filterIsInstance<Ad>()
            .firstOrNull()
            ?.inlajn
            ?.creatives
            ?.firstOrNull()
            ?.linears
            ?.firstOrNull()
            ?.let {
                // The first non-null source wins, in this order: spl, hls, the first mp4, the
                // first audio MPEG. If the winner has no uri, no other source is tried.
                it.spl
                    ?: it.hls
                    ?: it.mp4s?.firstOrNull()
                    ?: it.audioMpegs?.firstOrNull()
            }

        // Without a uri there is no Media. An unrecognised MIME type gets the same media type as
        // SPL.
        return media?.let { linearVideo ->
            linearVideo.uri?.let { uri ->
                DefaultSznExo2Media.Builder(uri)
                    .setSdnFlags(SznExo2.Types.SDN_FLAG_AUDIO_VIDEO)
                    .setMediaType(
                        // Media type is derived from the MIME type of the media file
                        when (linearVideo.type) {
                            "application/vnd.seznam-cz.spl+json" -> SznExo2.Types.MEDIA_SPL
                            "application/x-mpegURL" -> SznExo2.Types.MEDIA_HLS
                            "application/mp4" -> SznExo2.Types.MEDIA_MP4
                            else -> SznExo2.Types.MEDIA_SPL
                        }
                    )
                    .setVastHolder(this)
                    .build()
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Only the serialized string is written; the decoded model is rebuilt lazily after
     * unparceling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        writeString(serializedVastTagModel)
    }

    companion object {

        /**
         * JvmField exposes CREATOR as the static field that Android's Parcelable mechanism looks
         * up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultSznExo2VastHolder> = Creator()
    }

    /**
     * Used for creating [DefaultSznExo2VastHolder]
     */
    class Creator : Parcelable.Creator<DefaultSznExo2VastHolder> {
        override fun createFromParcel(parcel: Parcel): DefaultSznExo2VastHolder =
            with(parcel) {
                // The !! relies on writeToParcel always writing a non-null string; a null read
                // here throws.
                DefaultSznExo2VastHolder(readString()!!)
            }

        override fun newArray(size: Int): Array<DefaultSznExo2VastHolder?> = arrayOfNulls(size)
    }
}
