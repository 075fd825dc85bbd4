/*
 * Holds a version-3 ISplModel whose links are relative paths resolved against the base splUrl. The
 * top-level link and the subtitle links are resolved when the object is built, while MP4 links are
 * resolved on each read. Quality and MP4 entries order by bandwidth alone.
 */
package cz.obrirel.spl.model

import java.net.URL

data class Spl3Model(
    private val splUrl: URL,
    private val splHlsLink: String?,
    override val hlsQualities: Set<ISplModel.IQuality>?,
    private val splHlsFmp4Link: String?,
    override val hlsFmp4Qualities: Set<ISplModel.IQuality>?,
    override val mp4s: Set<ISplModel.IMp4>?,
    override val spriteImage: ISplModel.ISprite?,
    val duration: Long,
    override val subtitles: Set<ISplModel.ISubtitles>?
) : ISplModel {

    override val isRedirect: Boolean = false
    override val spriteSheet: List<ISplModel.ISpriteV2>? = null
    override val isSuccess: Boolean = true

    /**
     * The HLS path wins over the fMP4 HLS path when both are set, and the link is null when
     * neither is set. A malformed path throws here, during construction.
     */
    override val link: String? = when {
        splHlsLink != null -> URL(splUrl, splHlsLink).toString()
        splHlsFmp4Link != null -> URL(splUrl, splHlsFmp4Link).toString()
        else -> null
    }

    companion object {
        const val VERSION = 3
    }

    data class QualityModel(
        override val label: String,
        override val bandwidth: Int
    ) : ISplModel.IQuality {
        /**
         * The label is ignored, so two qualities with equal bandwidth compare as 0 even though
         * data-class equality tells them apart.
         */
        override fun compareTo(other: ISplModel.IQuality): Int {
            return bandwidth.compareTo(other.bandwidth)
        }
    }

    data class Mp4Model(
        private val splUrl: URL?,
        private val mp4Url: String?,
        override val quality: ISplModel.IQuality
    ) : ISplModel.IMp4 {
        override val link: String
            get() {
                // With a null splUrl, mp4Url must be an absolute URL. A malformed value throws on
                // every read rather than at construction.
                return URL(splUrl, mp4Url).toString()
            }

        override fun compareTo(other: ISplModel.IMp4): Int {
            return quality.bandwidth.compareTo(other.quality.bandwidth)
        }
    }

    data class SpriteModel(
        override val columns: Int,
        override val rows: Int,
        override val frameDuration: Int,
        override val frameWidth: Int,
        override val frameHeight: Int,
        override var urls: List<URL>
    ) : ISplModel.ISprite

    data class SubtitlesModel(
        private val splUrl: URL,
        private val relativeLink: String,
        override val language: String?,
        override val name: String?,
        override val mimeType: String?
    ) : ISplModel.ISubtitles {
        /**
         * Resolved once here, unlike Mp4Model.link, so a bad relativeLink fails as soon as the
         * model is built.
         */
        override val link: String = URL(splUrl, relativeLink).toString()
    }
}
