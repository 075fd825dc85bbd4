/*
 * String extensions that find img tags in HTML and read, add, remove or rewrite their src
 * attribute and a data-szn-src attribute that holds a cid: reference.
 */
package cz.obrirel.emailclient.emaildetail.viewmodel

object AttachmentLinksHelper {

    /**
     * Matches only tags whose attributes all have quoted values and that end in a plain '>', so
     * '<img src="a"/>' is not found.
     */
    private val regexImg = Regex("<img(?:[\\s]*(?:[\\S]+\\s*=\\s*[\"'](?:[^\"']+)[\"']))*\\s*>")
    private val regexSrc = Regex("\\ssrc=[\"']([^\"']+)[\"']")
    private val regexSrcWithCid = Regex("\\ssrc=[\"']cid:([^\"']+)[\"']")
    private val regexDataSznSrc = Regex("\\sdata-szn-src=[\"']cid:([^\"']+)[\"']")

    /**
     * Helper method for adding "data-szn-src" attribute to the img tag, placed before the original src.
     */
    fun String.addDataSrc(cid: String): String {
        return regexSrc.find(this)
            ?.let { matchResult ->
                val originalSrc = matchResult.groupValues[0]
                regexSrc.replace(this, Regex.escapeReplacement(""" data-szn-src="cid:$cid"$originalSrc"""))
            }
            ?: this
    }

    fun String.getImgTags(): List<String> = regexImg.findAll(this)
        .map { it.groupValues.first() }
        .toList()

    fun String.hasDataSrc() = regexDataSznSrc.find(this) != null

    fun String.removeDataSrc() = regexDataSznSrc.replace(this, "")

    fun String.getSrcCid() = regexSrcWithCid.find(this)?.groups?.get(1)?.value

    fun String.hasSrcWithCid() = regexSrcWithCid.find(this) != null

    fun String.replaceSrc(srcLink: String): String {
        return regexSrc.replace(this, Regex.escapeReplacement(" src=\"$srcLink\""))
    }

    fun String.getDataSrcCid() = regexDataSznSrc.find(this)?.groups?.get(1)?.value
}
