/*
 * Implements the version-two sprite contract as a data class, generating equals, hashCode,
 * toString and copy from all ten constructor fields.
 */
package cz.obrirel.spl.model

import java.net.URL

import org.json.JSONObject

data class SeekSpriteV2(

    override val columns: Int,

    override val rows: Int,

    override val frameDuration: Int,

    override val frameWidth: Int,

    override val frameHeight: Int,

    override var urls: List<URL>,

    override val spriteV2Config: JSONObject?,

    val templatedPreviewUrl: String,

    override val validFrom: Long,

    override val validTo: Long,

    ): ISplModel.ISpriteV2
