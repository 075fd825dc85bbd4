/*
 * Marks a failed SPL response that carries only an optional message. Every media field and link is
 * null, and isSuccess and isRedirect are both false.
 */
package cz.obrirel.spl.model

data class SplErrorModel(val msg: String?) : ISplModel {
    override val hlsFmp4Qualities: Set<ISplModel.IQuality>? = null
    override val hlsQualities: Set<ISplModel.IQuality>? = null
    override val link: String? = null
    override val mp4s: Set<ISplModel.IMp4>? = null
    override val spriteImage: ISplModel.ISprite? = null
    override val spriteSheet: List<ISplModel.ISpriteV2>? = null
    override val subtitles: Set<ISplModel.ISubtitles>? = null
    override val isRedirect: Boolean = false
    override val isSuccess: Boolean = false
}
