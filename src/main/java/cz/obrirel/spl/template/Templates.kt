/*
 * Holds shared string constants and fixed ITemplate instances, each a key/value pair tagged with
 * an integer type code. The is…Template predicates sort any template by that code, and SPL_ENDINGS
 * gathers the mode value strings. The MimeTypes and Types annotations are kept only in source and
 * have no members.
 */
package cz.obrirel.spl.template

@Suppress("unused", "MemberVisibilityCanBePrivate")
object Templates {

    const val XML = "XML"
    const val SA = "SA"
    const val SAV = "SAV"
    const val LIVE_VAL = "EVENT"
    const val EVENT_VAL = "EVENT"
    const val VOD_VAL = "VOD"
    const val FMP4 = "FMP4"
    /**
     * Type codes 1 to 4 are what the is…Template predicates compare; no template defined here
     * carries ENTITY_FILTER.
     */
    const val HLS = 2
    const val SPL = 1
    const val SUBS_CONTAINER = 3
    const val ENTITY_FILTER = 4

    /**
     * Placeholders in double braces; the audio, container and DRM templates use them as keys, with
     * a literal mode string as value.
     */
    const val HLS_MODE_TEMPLATE = "{{HLS_MODE}}"
    const val CONTAINER_TEMPLATE = "{{CONTAINER}}"
    const val DRM_MODE = "{{DRM_MODE}}"
    const val ENTITY_ID_TEMPLATE = "{{ENTITY_ID}}"
    const val ENTITY_IDS_TEMPLATE = "{{ENTITY_IDS}}"

    private const val WIDEVINE_CBCS_VAL = "wb"
    private const val WIDEVINE_CENC_VAL = "we"

    @Retention(AnnotationRetention.SOURCE)
    annotation class MimeTypes

    @Retention(AnnotationRetention.SOURCE)
    annotation class Types

    val SPL_ENDINGS: List<String> = listOf(VOD_VAL, EVENT_VAL, LIVE_VAL, SA, SAV)

    @JvmStatic
    val AUDIO: ITemplate = Template(HLS_MODE_TEMPLATE, SA, SPL)
    @JvmStatic
    val AUDIO_VIDEO: ITemplate = Template(HLS_MODE_TEMPLATE, SAV, SPL)
    val CONTAINER_XML: ITemplate = Template(CONTAINER_TEMPLATE, XML, SUBS_CONTAINER)
    val CONTAINER_FMP4: ITemplate = Template(CONTAINER_TEMPLATE, FMP4, SUBS_CONTAINER)
    /**
     * EVENT uses key "VOD" and value "EVENT", while VOD uses the reverse pair, so each mode's key
     * is the other mode's value.
     */
    @JvmStatic
    val EVENT: ITemplate = Template(VOD_VAL, EVENT_VAL, HLS)
    @JvmStatic
    val VOD: ITemplate = Template(EVENT_VAL, VOD_VAL, HLS)
    @JvmStatic
    val DRM_WIDEVINE_CENC: ITemplate = Template(DRM_MODE, WIDEVINE_CENC_VAL, HLS)
    @JvmStatic
    val DRM_WIDEVINE_CBCS: ITemplate = Template(DRM_MODE, WIDEVINE_CBCS_VAL, HLS)

    /**
     * Each predicate returns false for null and otherwise compares only the type code, not key or
     * value.
     */
    @JvmStatic
    val isHlsTemplate: (ITemplate?) -> Boolean = { it != null && it.type == HLS }
    @JvmStatic
    val isSplTemplate: (ITemplate?) -> Boolean = { it != null && it.type == SPL }
    @JvmStatic
    val isEntityFilterTemplate: (ITemplate?) -> Boolean = { it != null && it.type == ENTITY_FILTER }
    @JvmStatic
    val isContainerTemplate: (ITemplate?) -> Boolean = { it != null && it.type == SUBS_CONTAINER }

    data class Template constructor(override val key: String, override val value: String, override val type: Int) : ITemplate
    const val MIME_TYPE_APPLICATION_TTML = "application/ttml+xml"
    const val MIME_TYPE_VTT = "text/vtt"
}
