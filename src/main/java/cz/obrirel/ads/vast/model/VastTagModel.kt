/*
 * Models a parsed VAST tag as a serializable AdWrap whose wrapper state comes from its list of
 * chained ads, not from fields of its own. setParent and the wrapper queries pass through to
 * adChains, while error reporting and viewable tracking use the tag-level error URL and
 * viewableImpression. JSON conversion always goes through the shared JsonSerializer, and the
 * instance encoders simply call the companion ones.
 */
package cz.obrirel.ads.vast.model

import cz.obrirel.ads.serializers.JsonSerializer
import cz.obrirel.ads.vast.VastUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

@Serializable
class VastTagModel : AdWrap() {
    var version: Double = 0.0
    var error: String? = null
    var viewableImpression: ViewableImpression? = null
    var adChains: MutableList<AdWrap> = mutableListOf()
    var startTimeMs: Long = 0L

    /**
     * Passes wrap to every chained ad and does not call the base implementation, so the parent
     * that hitError reads is not set here.
     */
    override fun setParent(wrap: AdWrap?) {
        adChains.forEach { it.setParent(wrap) }
    }

    fun encodeToString(): String {
        return encodeToString(this)
    }

    fun encodeToJsonElement(): JsonElement {
        return encodeToJsonElement(this)
    }

    /**
     * The first wrapper in list order wins; the result is null when adChains is empty or holds no
     * wrapper.
     */
    override val wrapperUrl: String?
        get() {
            val chain = adChains.firstOrNull { it.isWrapper }
            return chain?.wrapperUrl
        }

    override val isWrapper: Boolean
        get() = adChains.any { it.isWrapper }

    /**
     * Builds a new list on each call with at most one entry, the tag-level viewableImpression.
     */
    override val viewables: List<ViewableImpression>
        get() {
            val viewableList: MutableList<ViewableImpression> = mutableListOf()
            viewableImpression?.let { viewableList.add(it) }

            return viewableList
        }

    /**
     * The parent is notified first, then this tag's own error URL is hit with the macro replaced,
     * so code 303 turns "[ERRORCODE]" into "303"; a null error passes a null uri on to hitUri.
     */
    override fun hitError(errorCode: Int) {
        parent?.hitError(errorCode)

        val errorUrl = error?.replace("[ERRORCODE]", errorCode.toString())
        VastUtils.hitUri(
            uri = errorUrl,
            contentPlayhead = 0,
            assetUri = null
        )
    }

    override fun hitImpression() {

    }

    override fun hitViewable() {
        this.viewables.forEach {
            it.hitViewable()
        }
    }

    companion object {
        fun encodeToString(vastTagModel: VastTagModel): String {
            return JsonSerializer.jsonSerializer.encodeToString(vastTagModel)
        }
        fun encodeToJsonElement(vastTagModel: VastTagModel): JsonElement {
            return JsonSerializer.jsonSerializer.encodeToJsonElement(vastTagModel)
        }
        fun decodeFromString(vastTagModel: String): VastTagModel {
            return JsonSerializer.jsonSerializer.decodeFromString(
                deserializer = serializer(),
                string = vastTagModel
            )
        }
        fun decodeFromJsonElement(jsonElement: JsonElement): VastTagModel {
            return JsonSerializer.jsonSerializer.decodeFromJsonElement(
                deserializer = serializer(),
                element = jsonElement
            )
        }
    }
}
