/*
 * Describes a media result through interfaces: status flags, an optional link, subtitle, MP4 and
 * HLS quality variants, sprite images and DRM data. Nested interfaces model each item, and MP4s
 * and qualities are Comparable so callers can sort them.
 */
package cz.obrirel.spl.model

import java.net.MalformedURLException
import java.net.URL

import org.json.JSONObject

interface ISplModel {

    val link: String?

    val isSuccess: Boolean

    val isRedirect: Boolean

    val subtitles: Set<ISubtitles>?

    val mp4s: Set<IMp4>?

    val hlsQualities: Set<IQuality>?

    val hlsFmp4Qualities: Set<IQuality>?

    val spriteImage: ISprite?

    val spriteSheet: List<ISpriteV2>?

    val drm: IDrm? get() = null

    interface IMp4: Comparable<IMp4> {

        /**
         * Makes the getter declare MalformedURLException to Java callers.
         */
        @get:Throws(MalformedURLException::class)
        val link: String

        val quality: IQuality

    }

    interface ISubtitles {

        val link: String

        val mimeType: String?

        val name: String?

        val language: String?

    }

    interface IQuality: Comparable<IQuality> {

        val label: String?

        val bandwidth: Int

    }

    interface ISprite {

        val columns: Int

        val rows: Int

        val frameDuration: Int

        val frameWidth: Int

        val frameHeight: Int

        var urls: List<URL>

    }

    interface ISpriteV2: ISprite {

        val spriteV2Config: JSONObject?

        val validFrom: Long

        val validTo: Long

    }

    interface IDrm {

        val widevine: String?

    }

}
