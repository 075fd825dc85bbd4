/*
 * Holds a successful version-6 SPL response whose only media source is a playlist link built from
 * a URL template. The link is resolved on each read against the SPL location, while the HLS, MP4
 * and subtitle sets are fixed at null and the sprite data comes straight from the constructor.
 */
package cz.obrirel.spl.model

import cz.obrirel.spl.SplUtils
import java.net.URL

data class Spl6Model(
        override val drm: DRM?,
        private val splLocation: String,
        private val plsUrlTempl: String,
        private val drmModes: List<String>,
        private val seekSpriteSheet: List<ISplModel.ISpriteV2>?,
        private val seekSpriteImage: ISplModel.ISprite?
) : ISplModel {
    companion object {
        const val VERSION = 6
    }

    override val hlsFmp4Qualities: Set<ISplModel.IQuality>? = null
    override val hlsQualities: Set<ISplModel.IQuality>? = null
    override val link get() =
        URL(URL(SplUtils.schemed(splLocation)), plsUrlTempl).toString()
    override val mp4s: Set<ISplModel.IMp4>? = null
    override val spriteImage: ISplModel.ISprite? get() = seekSpriteImage
    override val spriteSheet: List<ISplModel.ISpriteV2>? get() = seekSpriteSheet
    override val subtitles: Set<ISplModel.ISubtitles>? = null

    override val isRedirect: Boolean = false
    override val isSuccess: Boolean = true

    data class DRM(override val widevine: String?) : ISplModel.IDrm
}
