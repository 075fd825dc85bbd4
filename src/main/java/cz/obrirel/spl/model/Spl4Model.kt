package cz.obrirel.spl.model

import java.net.URL

data class Spl4Model(
    private val splUrl: URL, // for building relative link
    private val splHlsLink: String?,
    override val hlsQualities: Set<ISplModel.IQuality>?,
    private val splHlsFmp4Link: String?,
    override val hlsFmp4Qualities: Set<ISplModel.IQuality>?,
    override val mp4s: Set<ISplModel.IMp4>?,
    override val spriteImage: ISplModel.ISprite?,
    val duration: Long,
    override val subtitles: Set<ISplModel.ISubtitles>?
) : ISplModel {

    companion object {
        const val VERSION = 4
    }

    // HLS link is preferred, fMP4 HLS link is the fallback
    override val link = splHlsLink?.let { URL(splUrl, it).toString() } ?: splHlsFmp4Link?.let { URL(splUrl, it).toString() }
    /**
     * Always null here; this version exposes sprites through spriteImage.
     */
    override val spriteSheet: List<ISplModel.ISpriteV2>? = null
    override val isSuccess: Boolean = true
    override val isRedirect: Boolean = false

    data class Mp4Model(
        private val splUrl: URL?, // for building relative link
        private val mp4Url: String?, // for building relative link
        override val quality: ISplModel.IQuality
    ) : ISplModel.IMp4 {
        /**
         * Recomputed on every read. A null splUrl means mp4Url must be absolute, and a missing or
         * unparsable mp4Url throws MalformedURLException here.
         */
        override val link: String
            get() = URL(splUrl, mp4Url).toString()

        /**
         * Orders by bandwidth alone, so two MP4s of equal bandwidth compare as 0 even when
         * equals() says they differ.
         */
        override fun compareTo(other: ISplModel.IMp4): Int {
            return quality.bandwidth.compareTo(other.quality.bandwidth)
        }
    }

    data class QualityModel(override val label: String, override val bandwidth: Int) : ISplModel.IQuality {
        /**
         * Label is ignored; equal bandwidths compare as 0.
         */
        override fun compareTo(other: ISplModel.IQuality): Int {
            return bandwidth.compareTo(other.bandwidth)
        }
    }

    /**
     * @param columns number of columns in [urls] graph
     * @param rows number of rows in [urls] graph
     * @param frameDuration duration of one frame
     * @param frameWidth single frame width
     * @param frameHeight single frame height
     * @param urls gallery of frames
     */
    data class SpriteModel(
        override val columns: Int,
        override val rows: Int,
        override val frameDuration: Int,
        override val frameWidth: Int,
        override val frameHeight: Int,
        override var urls: List<URL>
    ) : ISplModel.ISprite

    data class SubtitlesModel(
        private val splUrl: URL, // for building relative link
        private val relativeLink: String,
        override val language: String?,
        override val name: String?,
        override val mimeType: String?,
    ) : ISplModel.ISubtitles {
        /**
         * Resolved once, at construction, so an unparsable relativeLink fails when the model is
         * built, not when link is read.
         */
        override val link: String = URL(splUrl, relativeLink).toString()
    }
}
