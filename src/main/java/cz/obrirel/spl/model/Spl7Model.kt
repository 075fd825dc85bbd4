/*
 * Holds a successful version-7 SPL response. It matches the version-6 shape and adds a subtitle
 * set supplied by the caller. The playlist link is resolved on each read from the schemed SPL
 * location and the template. Each subtitle entry resolves its own link once, when it is
 * constructed.
 */
package cz.obrirel.spl.model

import cz.obrirel.spl.SplUtils
import java.net.MalformedURLException
import java.net.URL

data class Spl7Model(
    override val drm: DRM?,
    private val splLocation: String,
    private val plsUrlTempl: String,
    private val drmModes: List<String>,
    private val seekSpriteSheet: List<ISplModel.ISpriteV2>?,
    private val seekSpriteImage: ISplModel.ISprite?,
    override val subtitles: Set<ISplModel.ISubtitles>?
) : ISplModel {
    companion object {
        const val VERSION = 7
    }

    override val hlsFmp4Qualities: Set<ISplModel.IQuality>? = null
    override val hlsQualities: Set<ISplModel.IQuality>? = null
    /**
     * The link is resolved again on every access, so a bad location or template makes the read
     * throw rather than the constructor.
     */
    override val link get() =
        URL(URL(SplUtils.schemed(splLocation)), plsUrlTempl).toString()
    override val mp4s: Set<ISplModel.IMp4>? = null
    override val spriteImage: ISplModel.ISprite? get() = seekSpriteImage
    override val spriteSheet: List<ISplModel.ISpriteV2>? get() = seekSpriteSheet

    override val isRedirect: Boolean = false
    override val isSuccess: Boolean = true

    data class DRM(override val widevine: String?) : ISplModel.IDrm

    /**
     * The constructor can throw because the link field below is computed during construction.
     */
    data class SubtitlesModel @Throws(MalformedURLException::class) constructor(
        private val splUrl: URL,
        private val relativeLink: String?,
        private val type: String?,
        override val language: String?,
        override val name: String?,
        override val mimeType: String?
    ) : ISplModel.ISubtitles {
        /**
         * A relative link such as "sub/en.vtt" replaces the last path segment of splUrl, while an
         * absolute URL is used unchanged.
         */
        override val link: String = URL(splUrl, relativeLink).toString()
    }
}
