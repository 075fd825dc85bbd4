/*
 * Models a result that carries only a link, while always reporting both success and redirect.
 */
package cz.obrirel.spl.model

data class SplLocationModel(override val link: String?) : ISplModel {
    /**
     * This and the other media fields start null; being body properties, they are ignored by the
     * data class's equals and toString.
     */
    override var spriteImage: ISplModel.ISprite? = null

    override var hlsQualities: Set<ISplModel.IQuality>? = null

    override var hlsFmp4Qualities: Set<ISplModel.IQuality>? = null

    override var mp4s: Set<ISplModel.IMp4>? = null

    override var subtitles: Set<ISplModel.ISubtitles>? = null

    override var spriteSheet: List<ISplModel.ISpriteV2>? = null

    override val isSuccess: Boolean = true

    override val isRedirect: Boolean = true
}
