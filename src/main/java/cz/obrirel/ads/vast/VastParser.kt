/*
 * Parses VAST ad responses from XML text into model objects and follows wrapper ads over HTTP
 * until inline ads are reached. parseForVastNode escapes CDATA bodies, decodes the text into a DOM
 * element, checks the root and version, and hands the root to parseForAdNodes. parseForAdNodes
 * builds each Ad through parseWrapper and parseForInline, which delegate to the smaller parse
 * functions. Each wrapper URL is requested and its body goes back into parseForVastNode with a
 * higher wrapper count. After that, pods are renumbered and filled from standalone ads, and icons
 * from ancestor wrappers are merged into linears. Most problems are reported through
 * VastUtils.hitError on the containing ad instead of being thrown.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.vast.model.Ad
import cz.obrirel.ads.vast.model.AdParameters
import cz.obrirel.ads.vast.model.AdSystem
import cz.obrirel.ads.vast.model.AdWrap
import cz.obrirel.ads.vast.model.Category
import cz.obrirel.ads.vast.model.Click
import cz.obrirel.ads.vast.model.ClosedCaptionFile
import cz.obrirel.ads.vast.model.Creative
import cz.obrirel.ads.vast.model.Extension
import cz.obrirel.ads.vast.model.Icon
import cz.obrirel.ads.vast.model.Impression
import cz.obrirel.ads.vast.model.Inline
import cz.obrirel.ads.vast.model.InteractiveCreativeFile
import cz.obrirel.ads.vast.model.Linear
import cz.obrirel.ads.vast.model.MediaFile
import cz.obrirel.ads.vast.model.NonLinear
import cz.obrirel.ads.vast.model.NonLinearAds
import cz.obrirel.ads.vast.model.Pricing
import cz.obrirel.ads.vast.model.Survey
import cz.obrirel.ads.vast.model.Tracking
import cz.obrirel.ads.vast.model.VastException
import cz.obrirel.ads.vast.model.VastTagModel
import cz.obrirel.ads.vast.model.Verification
import cz.obrirel.ads.vast.model.VideoClick
import cz.obrirel.ads.vast.model.ViewableImpression
import cz.obrirel.ads.vast.model.Wrapper

import io.ktor.client.request.request
import io.ktor.client.statement.bodyAsText

import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.roundToInt

import nl.adaptivity.xmlutil.serialization.DefaultXmlSerializationPolicy
import nl.adaptivity.xmlutil.serialization.ElementSerializer
import nl.adaptivity.xmlutil.serialization.XML
import nl.adaptivity.xmlutil.serialization.XmlConfig
import nl.adaptivity.xmlutil.serialization.XmlParsingException
import nl.adaptivity.xmlutil.serialization.XmlSerializationPolicy

import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * Holds no parsing state between calls apart from the shared xml configuration, so every parse
 * function works only on the node and ad it is given.
 */
object VastParser {

    // MARK: - Public API

    /** XML parser instance for VAST parsing. */
    val xml: XML = XML {
        // The parser is set to repair namespaces, and the policy below is not pedantic, so loosely
        // formed ad server responses can still be decoded.
        repairNamespaces = true
        // Ignore unknown elements instead of throwing
        val xmlPolicy = DefaultXmlSerializationPolicy(
            pedantic = false,
            encodeDefault = XmlSerializationPolicy.XmlEncodeDefault.ANNOTATED,
            unknownChildHandler = XmlConfig.IGNORING_UNKNOWN_CHILD_HANDLER
        )
        // The policy must be assigned inside this builder block, because the XML instance reads
        // its configuration only when it is built.
        policy = xmlPolicy
        // Runs once, when the object is first initialized, because the builder lambda runs only
        // while xml is created.
        Vast.debugLog("XML parser config", xmlPolicy.toString())
    }

    // Escapes the content of CDATA sections so that it survives the XML parsing
    private fun replaceInvalidXMLCharactersInCDATA(input: String): String {
        // Splitting on "![CDATA[" puts each section's body at the start of a part. Only the text
        // up to the first "]]" is escaped, and the rest of the part is kept. A part without "]]",
        // such as the text before the first section, stays as it is. Example:
        // "<a><![CDATA[x&y]]></a>" becomes "<a><![CDATA[x&amp;y]]></a>".
        val parts = input.split("![CDATA[")
        // Every part is mapped, including the text before the first section, so the output keeps
        // exactly as many parts as the input had.
        val processed = parts.map { part ->
            val end = part.indexOf("]]")
            val replaced = part.substringBefore("]]")
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;")
            // replaceRange swaps only the characters before "]]" for their escaped form. The "]]>"
            // and anything after it in that part stay untouched.
            if (end != -1) {
                part.replaceRange(0, end, replaced)
            } else {
                part
            }
        }
        // Joining with the same marker puts back the text that split removed, so the result
        // differs from the input only inside section bodies.
        val str = processed.joinToString("![CDATA[")
        Vast.debugLog("replaceInvalidXMLCharactersInCDATA", "Result $str")
        return str
    }

    /**
     * Undoes the escaping done before decoding. "&amp;" is replaced last, so "&amp;lt;" turns into
     * "&lt;" and not into "<", which keeps text that was already escaped in the source as it was.
     */
    private fun returnInvalidXMLCharactersInCDATA(input: String): String {
        return input
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&apos;", "'")
            .replace("&amp;", "&")
    }

    // MARK: - XML DOM helpers

    fun Node.allNodes(name: String?): List<Node> {
        // Looks only at direct children, not deeper descendants, and matches the node name
        // exactly, including case.
        fun getNodesInternal(node: Node, nodeName: String?): List<Node> {
            val childNodes = node.childNodes as NodeList
            return (0 until childNodes.length).asSequence()
                .map { childNodes.item(it) }
                .filter { it.nodeName == nodeName }
                .toList()
        }

        // Keeps the order of the children in the document, which later code relies on, for example
        // to treat Ad nodes in their listed order.
        val nodes = getNodesInternal(this, name)
        // The second lookup runs only when the plain name matched nothing. It tries the name with
        // a leading ":" for documents whose node names carry an empty prefix.
        return if (nodes.isEmpty()) getNodesInternal(this, ":$name") else nodes
    }

    /**
     * Reads an attribute from the node when it is a DOM Element. Both a missing attribute and an
     * empty one come back as null, so callers treat value="" as absent.
     */
    fun Node.firstAttribute(name: String): String? {
        fun firstAttributeInternal(node: Node, attributeName: String): String? {
            val element = node as? Element
            return element?.getAttribute(attributeName)
        }

        var attr = firstAttributeInternal(this, name)
        // The prefixed retry happens only when the first lookup gave null, which here means the
        // node is not an Element.
        if (attr == null) {
            attr = firstAttributeInternal(this, ":$name")
        }
        return attr.takeIf { !it.isNullOrEmpty() }
    }

    /**
     * Returns the first direct child with the given name, or, if there is none, the first one with
     * the name prefixed by ":". Otherwise it returns null.
     */
    fun Node.firstNode(name: String?): Node? {
        fun firstNodeInternal(node: Node, nodeName: String?): Node? {
            val childNodes = node.childNodes as NodeList
            return (0 until childNodes.length).asSequence()
                .map { childNodes.item(it) }
                .firstOrNull { it.nodeName == nodeName }
        }

        return firstNodeInternal(this, name)
            ?: firstNodeInternal(this, ":$name")
    }

    // MARK: - Parse methods

    fun parseAdParameters(parentNode: Node?): AdParameters? {
        Vast.debugLog(::parseAdParameters, "Parsing AdParameters...")

        var adParameters: AdParameters? = null
        val adParametersNode = parentNode?.firstNode("AdParameters")

        adParametersNode?.let { node ->
            val params = AdParameters()
            params.content = node.textContent
            // Only "true" and "1" set xmlEncoded to true, and any other value sets it to false. A
            // missing attribute leaves the default of AdParameters.
            node.firstAttribute("xmlEncoded")?.let { xmlEncoded ->
                params.xmlEncoded = xmlEncoded == "true" || xmlEncoded == "1"
            }
            adParameters = params
        }

        Vast.debugLog(::parseAdParameters, "Parsing AdParameters success $adParameters")
        return adParameters
    }

    /**
     * Always returns an AdSystem object, even when the node is missing. Callers therefore never
     * get null, and the missing node is reported as error 101 on containingAd instead.
     */
    fun parseAdSystem(parentNode: Node?, containingAd: AdWrap): AdSystem {
        Vast.debugLog(::parseAdSystem, "Parsing AdSystem...")

        val adSystemNode = parentNode?.firstNode("AdSystem")
        val adSystem = AdSystem()

        if (adSystemNode != null) {
            adSystem.name = adSystemNode.textContent
            adSystemNode.firstAttribute("version")?.let { version ->
                adSystem.version = version
            }
        } else {
            Vast.debugLog(::parseAdSystem, "Invalid Ad", "No AdSystem node")
            // The error is tied to containingAd, so the ad whose Inline or Wrapper lacks AdSystem
            // is the one that records the failure.
            VastUtils.hitError(containingAd, 101)
        }

        Vast.debugLog(::parseAdSystem, "Parsing AdSystem success $adSystem")
        return adSystem
    }

    /**
     * Returns an empty list, never null, when AdVerifications is absent. Each Verification child
     * is judged on its own.
     */
    fun parseAdVerifications(parentNode: Node?): List<Verification> {
        Vast.debugLog(::parseAdVerifications, "Parsing AdVerification...")

        val verificationsNode = parentNode?.firstNode("AdVerifications")
        val verifications = mutableListOf<Verification>()

        verificationsNode?.let { node ->
            node.allNodes("Verification").forEach { verificationNode ->
                val verification = Verification()
                // A Verification is kept only if at least one of JavaScriptResource,
                // FlashResource, ViewableImpression or a non-empty vendor attribute was found. A
                // node with none of these is dropped silently.
                var valid = false

                verificationNode.firstNode("JavaScriptResource")?.let { jsNode ->
                    verification.javascriptResource = unwrapCDATA(jsNode)
                    jsNode.firstAttribute("apiFramework")?.let { framework ->
                        verification.javascriptApiFramework = framework
                    }
                    valid = true
                }

                verificationNode.firstNode("FlashResource")?.let { flashNode ->
                    verification.flashResource = unwrapCDATA(flashNode)
                    flashNode.firstAttribute("apiFramework")?.let { framework ->
                        verification.flashApiFramework = framework
                    }
                    valid = true
                }

                // The flag is set as soon as the ViewableImpression child exists, whatever
                // parseViewableImpressions returns for it.
                verificationNode.firstNode("ViewableImpression")?.let { viewableImpressionNode ->
                    verification.viewableImpression = parseViewableImpressions(viewableImpressionNode)
                    valid = true
                }

                verificationNode.firstAttribute("vendor")?.let { vendor ->
                    verification.vendor = vendor
                    valid = true
                }

                if (valid) {
                    Vast.debugLog(::parseAdVerifications, "Valid AdVerification $verification")
                    verifications.add(verification)
                }
            }
        }

        Vast.debugLog(::parseAdVerifications, "Parsing AdVerification success $verifications")
        return verifications
    }

    /**
     * With a null node this returns an empty Click with default fields, so callers can assign the
     * result without checks.
     */
    fun parseClicks(node: Node?): Click {
        val click = Click()

        node?.let {
            click.uri = unwrapCDATA(it)
            it.firstAttribute("id")?.let { id ->
                click.id = id
            }
        }

        return click
    }

    /**
     * parseLinears passes the MediaFiles node here, so caption files are looked for under
     * MediaFiles and not under Linear.
     */
    fun parseClosedCaptions(parentNode: Node?): List<ClosedCaptionFile> {
        val closedCaptionsNode = parentNode?.firstNode("ClosedCaptionFiles")
        if (closedCaptionsNode == null) {
            return emptyList()
        }

        val closedCaptionsList = mutableListOf<ClosedCaptionFile>()
        Vast.debugLog(::parseClosedCaptions, "Parsing ClosedCaptions...")

        // Every ClosedCaptionFile child is kept without validation. Missing type or language
        // attributes simply leave those fields at their defaults.
        closedCaptionsNode.allNodes("ClosedCaptionFile").forEach { captionNode ->
            val closedCaptionFile = ClosedCaptionFile()
            closedCaptionFile.uri = unwrapCDATA(captionNode)

            captionNode.firstAttribute("type")?.let { type ->
                closedCaptionFile.type = type
            }

            captionNode.firstAttribute("language")?.let { language ->
                closedCaptionFile.language = language
            }

            Vast.debugLog(::parseClosedCaptions, "Valid ClosedCaptions $closedCaptionFile")
            closedCaptionsList.add(closedCaptionFile)
        }

        Vast.debugLog(::parseClosedCaptions, "Parsing ClosedCaptions success $closedCaptionsList")
        return closedCaptionsList
    }

    /**
     * The result holds only creatives that produced at least one linear or a NonLinearAds block,
     * and their order follows the Creative nodes.
     */
    fun parseCreatives(parentNode: Node?, containingAd: AdWrap): List<Creative> {
        val creatives = mutableListOf<Creative>()
        val creativesNode = parentNode?.firstNode("Creatives")

        Vast.debugLog(::parseCreatives, "Parsing Creatives....")

        creativesNode?.let { creativesNode ->
            creativesNode.allNodes("Creative").forEach { creativeNode ->
                val creative = Creative()

                creativeNode.firstAttribute("id")?.let { id ->
                    creative.id = id
                }

                creativeNode.firstAttribute("adId")?.let { adId ->
                    creative.adId = adId
                }

                creativeNode.firstAttribute("sequence")?.let { sequence ->
                    creative.sequence = sequence.toIntOrNull() ?: 0
                }

                creativeNode.firstAttribute("apiFramework")?.let { apiFramework ->
                    creative.apiFramework = apiFramework
                }

                // Without UniversalAdId the AdID attribute is used instead
                val universalAdIdNode = creativeNode.firstNode("UniversalAdId")
                // When UniversalAdId exists, its idRegistry and idValue are read, and a missing
                // one is only logged. The elvis branch runs only when firstAttribute gave null,
                // because the assignment lambda yields a non-null Unit.
                if (universalAdIdNode != null) {
                    universalAdIdNode.firstAttribute("idRegistry")?.let { registry ->
                        creative.universalAdIdRegistry = registry
                    } ?: Vast.debugLog(::parseCreatives, "Povolene poruseni specifikace", "No idRegistry in UniversalAdId")
                    universalAdIdNode.firstAttribute("idValue")?.let { value ->
                        creative.universalAdIdValue = value
                    } ?: Vast.debugLog(::parseCreatives, "Povolene poruseni specifikace", "No idValue in UniversalAdId")
                } else {
                    Vast.debugLog(::parseCreatives, "Povolene poruseni specifikace", "No UniversalAdId node")
                    // Note the capitalised "AdID" here, which is a different attribute from the
                    // "adId" read above. Its value goes into universalAdIdValue only when no
                    // UniversalAdId node exists.
                    creativeNode.firstAttribute("AdID")?.let { adID ->
                        creative.universalAdIdValue = adID
                    }
                }

                // Linears get the same containingAd, so errors from missing Duration or MediaFiles
                // are recorded on the ad that owns this creative.
                creative.linears = parseLinears(creativeNode, containingAd)
                creative.nonLinearAds = parseNonLinears(creativeNode)

                if (creative.hasLinears() || creative.hasNonLinears()) {
                    Vast.debugLog(::parseCreatives, "Valid creative $creative")
                    creatives.add(creative)
                }
            }
        } ?: run {
            // A missing Creatives node is reported as error 101, and an empty list comes back
            // through the early return. Callers such as parseForAdNodes then drop non-wrapper ads
            // with no creatives.
            Vast.debugLog(::parseCreatives, "Invalid Creatives", "No Creatives node")
            VastUtils.hitError(containingAd, 101)
            return creatives
        }

        Vast.debugLog(::parseCreatives, "Parsing creatives success")
        return creatives
    }

    /**
     * Reads only SznAd extensions. Extension nodes without a usable SznAd/Skippable entry add
     * nothing, so the list may be empty even when Extensions exists.
     */
    fun parseExtensions(parentNode: Node?): List<Extension> {
        Vast.debugLog(::parseExtensions, "Parsing Extensions...")

        val extensionsNode = parentNode?.firstNode("Extensions")
        val extensions = mutableListOf<Extension>()

        extensionsNode?.let {
            // The layout is chosen by whether SznAd sits directly under Extensions. In that case
            // at most one extension is returned, and any Extension children are ignored.
            if (it.firstNode("SznAd") != null) {
                // VAST 3: SznAd directly under Extensions
                parseSznAdNode(it)?.let { extension ->
                    Vast.debugLog(::parseExtensions, "Valid Extensions VAST 3 $extension")
                    extensions.add(extension)
                }
            } else {
                // VAST 4: SznAd inside single Extension nodes
                it.allNodes("Extension").forEach { extensionNode ->
                    parseSznAdNode(extensionNode)?.let { extension ->
                        Vast.debugLog(::parseExtensions, "Valid Extensions VAST 4 $extension")
                        extensions.add(extension)
                    }
                }
            }
        }

        Vast.debugLog(::parseExtensions, "Parsing Extensions success $extensions")
        return extensions
    }

    /**
     * Builds the ads listed under one VAST root. parent is the wrapper ad whose URL produced this
     * document, or null at the top level, and previousWrapperCount counts the wrappers above.
     * Inline ads go into the result directly, while wrapper ads are replaced there by the ads
     * their chain resolves to.
     */
    suspend fun parseForAdNodes(
        vast_node: Node,
        parent: AdWrap?,
        previousWrapperCount: Int
    ): List<AdWrap> {
        Vast.debugLog(::parseForAdNodes, "Parsing \"Ad\" nodes...")

        // Number of previous wrappers at which following further wrappers stops
        val wrapperLimit = 4

        var ads = mutableListOf<AdWrap>()

        for (node in vast_node.allNodes("Ad")) {
            val ad = Ad()
            // The parent link lets later code walk up to ancestor wrappers for skip offsets,
            // fallbackOnNoAd and icons.
            ad.setParent(parent)
            ad.id = node.firstAttribute("id")
            // conditionalAd stays null when the attribute is absent, and it is true only for
            // "true" or "1".
            ad.conditionalAd = node.firstAttribute("conditionalAd")?.let { it == "true" || it == "1" }
            // A sequence of 0 marks a standalone ad, and it is also what a missing or non-numeric
            // sequence gives. Values above 0 make the ad part of a pod.
            ad.sequence = node.firstAttribute("sequence")?.toIntOrNull() ?: 0
            node.firstAttribute("adType")?.let { adType ->
                ad.adType = adType
            }

            // This is the wrapper that pointed to the current document. It is null at the top
            // level or when the parent is not an Ad.
            val wrapper = (parent as? Ad)?.wrapper

            // The previous wrapper may forbid pods
            if (ad.sequence > 0 && wrapper != null && !wrapper.allowMultipleAds) {
                Vast.debugLog(::parseForAdNodes, "Invalid Ad", "Pod, ktery dle predchozi wrapperu podem byt nesmi")
                continue
            }

            if (node.firstNode("InLine") == null && node.firstNode("Wrapper") == null) {
                Vast.debugLog(::parseForAdNodes, "Invalid Ad", "No Inline, no wrapper")
                // The error goes to the parent, because the Ad being built is discarded. At the
                // top level the parent is null.
                VastUtils.hitError(parent, 101)
                continue
            }

            // Both are parsed on every Ad node. Each returns null when its child node is missing,
            // so at most the present one is set.
            ad.wrapper = parseWrapper(node, ad)
            ad.inlajn = parseForInline(node, ad)

            // An inline ad whose Creatives produced nothing is dropped at this level. When inlajn
            // is null the comparison is false, so such an ad is not dropped here.
            if (!ad.isWrapper && ad.inlajn?.creatives?.isEmpty() == true) {
                Vast.debugLog(::parseForAdNodes, "Invalid Ad", "No wrapper, No Creatives")
                continue
            }

            // Skippable SznAd extension of the parent wrapper is carried down the wrapper chain
            var skipOffset = -1
            // Only the first extension of the parent wrapper is checked, and only when the list is
            // non-empty.
            val firstExtension: Extension? = wrapper?.extensions?.takeIf { it.isNotEmpty() }?.first()
            if (wrapper != null && firstExtension != null && firstExtension.skippable) {
                skipOffset = firstExtension.skipOffset

                if (ad.wrapper != null) {
                    Vast.debugLog(
                        ::parseForAdNodes,
                        "SznAd extensiona propadava skrze vsechny wrappery, povolene poruseni specifikace"
                    )
                    // The extension is appended, so a deeper level reads it through first() only
                    // when this wrapper had no SznAd extension of its own.
                    ad.wrapper?.extensions?.add(firstExtension)
                }
            }

            if (!ad.isWrapper) {
                // Pod ktery neni wrapper je ten nejnizsi v rozbalene chainu = do jeho linearu propada skippable
                if (skipOffset != -1 && ad.inlajn != null) {
                    ad.inlajn?.creatives?.forEach { creative ->
                        creative.linears.forEach { linear ->
                            linear.skipOffset = skipOffset
                        }
                    }
                }

                Vast.debugLog(::parseForAdNodes, "Valid Ad", ad.toString())
                // Only non-wrapper ads are added here. A wrapper contributes through the ads added
                // while its chain is resolved below.
                ads.add(ad)
            }

            // Equality is enough because every nested parseForVastNode call adds one to the count.
            // At a count of 4 a further wrapper is refused with error 303, and the Ad nodes after
            // it in this document are skipped.
            if (previousWrapperCount == wrapperLimit && ad.isWrapper) {
                Vast.debugLog(
                    ::parseForAdNodes,
                    "Valid Ad",
                    "Wrapper limit reached, as defined by the video player. Too many Wrapper responses have been received with no InLine response."
                )
                VastUtils.hitError(ad, 303)
                return ads
            }

            // Top-level wrappers are always followed. A nested wrapper is followed only when its
            // parent wrapper set followAdditionalWrappers to true; otherwise it is left out of the
            // result.
            if (parent != null && (parent as? Ad)?.wrapper?.followAdditionalWrappers != true) {
                continue
            }

            Vast.debugLog(::parseForAdNodes, "Following wrapper...")
            // wrapperCount starts at 1 and the loop runs while it is below 1 + wrapperLimit, so
            // one Ad node makes at most 4 requests. Every failure branch below ends resolution
            // for this ad, so a failing wrapper URL is requested only once.
            var wrapperCount = 1
            var current: AdWrap? = ad

            // Resolve the wrapper chain by requesting the VAST of each wrapper
            while (current != null && current.isWrapper && wrapperCount < (1 + wrapperLimit)) {
                try {
                    // Macros are replaced with -1 and an empty string as extra arguments, and
                    // surrounding whitespace is trimmed. A null result ends the chain for this ad
                    // without reporting an error.
                    val wrapperUrl = VastUtils.replaceMacros(current.wrapperUrl, -1L, "")?.trim()
                    if (wrapperUrl == null) {
                        Vast.debugLog(::parseForAdNodes, "Wrapper url is null")
                        break
                    }

                    Vast.debugLog(::parseForAdNodes, "Making request for wrapper $wrapperUrl")
                    // Uses the shared client and request builder from VastUtils. Because the call
                    // suspends, cancelling the caller's coroutine can end it.
                    val response = VastUtils.client.request(wrapperUrl, VastUtils.requestBuilder)
                    Vast.debugLog(::parseForAdNodes, "Wrapper response", response.status, response.bodyAsText())

                    // The recursive call gets ad as the parent and a count one higher. It may
                    // itself follow deeper wrappers before returning, so resultVast already holds
                    // the resolved ads.
                    val resultVast = parseForVastNode(response.bodyAsText(), ad, previousWrapperCount + 1)
                    val adChainCount = resultVast?.adChains?.size ?: 0
                    // If the resolved document yields more than one ad chain while this wrapper
                    // does not allow multiple ads, none of them are added and resolution stops.
                    if (adChainCount > 1 && ad.wrapper?.allowMultipleAds != true) {
                        Vast.debugLog(::parseForAdNodes, "Wrapper doesnt allow multiple ads")
                        break
                    }
                    resultVast?.adChains?.let { adChains ->
                        ads.addAll(adChains)
                    }
                    Vast.debugLog(::parseForAdNodes, "Wrapper resolve success", resultVast)
                    // The loop goes on only while the returned model reports itself as a wrapper,
                    // and wrapperCount caps how often that can happen.
                    current = resultVast
                    wrapperCount++
                } catch (e: VastException) {
                    Vast.debugLog(::parseForAdNodes, "Wrapper resolve vast error", e.errorCode.toString(), e.message)
                    VastUtils.hitError(ad, e.errorCode)
                    break
                } catch (e: XmlParsingException) {
                    Vast.debugLog(::parseForAdNodes, "Wrapper resolve xml parsing error", e.message)
                    VastUtils.hitError(ad, 100)
                    break
                } catch (e: CancellationException) {
                    // Cancellation is rethrown before the generic handler so that coroutine
                    // cancellation is not turned into error 900. The catch order must stay as it
                    // is.
                    throw e
                } catch (e: Exception) {
                    Vast.debugLog(::parseForAdNodes, "Wrapper resolve error", e.message)
                    VastUtils.hitError(ad, 900)
                    break
                }
            }
        }

        val lastAd = ads.lastOrNull() as? Ad
        // Only the last ad of the list is checked, and an empty creative list on its inline part
        // is reported as error 304.
        if (lastAd != null && lastAd.inlajn?.creatives?.isEmpty() == true) {
            Vast.debugLog(::parseForAdNodes, "Invalid Ad", "No Creatives in Inlajn")
            VastUtils.hitError(lastAd, 304)
        }

        // A pod start that is last or followed by a standalone ad is not a pod
        ads.forEachIndexed { index, ad ->
            if ((ad as? Ad)?.sequence == 1) {
                // Examples of this rule: sequences [1] become [0], [1,0] become [0,0], and [1,2]
                // stay as they are.
                if (index == ads.size - 1) {
                    (ad as Ad).sequence = 0
                } else if ((ads[index + 1] as? Ad)?.sequence == 0) {
                    (ad as Ad).sequence = 0
                }
            }
        }

        Vast.debugLog(::parseForAdNodes, "AdNodes parse success")
        return ads
    }

    /**
     * Returns null when the Ad node has no InLine child. Missing required parts are reported as
     * error 101, but an Inline object is still returned with those fields left empty.
     */
    fun parseForInline(parentNode: Node?, containingAd: AdWrap): Inline? {
        val inline = Inline()
        // The Inline is created first but returned only when an InLine node exists.
        val inlineNode = parentNode?.firstNode("InLine") ?: return null

        Vast.debugLog(::parseForInline, "Parsing Inline....")

        inline.adSystem = parseAdSystem(inlineNode, containingAd)

        inlineNode.firstNode("AdTitle")?.let {
            inline.adTitle = unwrapCDATA(it)
        } ?: run {
            Vast.debugLog(::parseForInline, "Invalid Inline", "No ad title")
            VastUtils.hitError(containingAd, 101)
        }

        inlineNode.firstNode("AdServingId")?.let {
            inline.adServingId = it.textContent
        }

        inline.impressions = parseImpression(inlineNode)

        inlineNode.firstNode("Category")?.let { categoryNode ->
            val category = Category()
            category.categoryCode = categoryNode.textContent
            val authority = categoryNode.firstAttribute("authority")
            // A Category without an authority attribute is reported as error 101 and is not
            // stored. A value other than "true" or "1" still stores it, with authority false.
            if (authority != null) {
                category.authority = authority == "true" || authority == "1"
                inline.category = category
            } else {
                Vast.debugLog(::parseForInline, "Invalid Inline", "No authority in Category")
                VastUtils.hitError(containingAd, 101)
            }
        }

        // Description becomes null when the node is absent, because unwrapCDATA returns null for a
        // null node.
        inline.description = unwrapCDATA(inlineNode.firstNode("Description"))

        inlineNode.firstNode("Advertiser")?.let {
            inline.advertiser = it.textContent
        }

        // pricing is always set. Without a Pricing node it is a default Pricing, and no error is
        // reported.
        inline.pricing = parsePricing(inlineNode, containingAd)

        inlineNode.firstNode("Survey")?.let { surveyNode ->
            val survey = Survey()
            survey.uri = surveyNode.textContent
            surveyNode.firstAttribute("type")?.let { mime ->
                survey.mime = mime
            }
            inline.survey = survey
        }

        // Expires is stored only when the text is a plain integer. Text such as " 3600 " with
        // spaces or "1.5" gives null.
        inlineNode.firstNode("Expires")?.let { expiresNode ->
            inline.expire = expiresNode.textContent?.toIntOrNull()
        }

        // Error may be given as an attribute or as a node
        inlineNode.firstAttribute("Error")?.let { error ->
            inline.error = error
        }

        // The node is read only when the attribute was missing or empty, so an attribute value
        // takes precedence.
        if (inline.error.isNullOrEmpty()) {
            inline.error = unwrapCDATA(inlineNode.firstNode("Error"))
        }

        inline.viewableImpression = parseViewableImpressions(inlineNode)
        inline.adVerification = parseAdVerifications(inlineNode)
        // Creatives are parsed last. parseForAdNodes looks at this list to decide whether an
        // inline ad is kept.
        inline.creatives = parseCreatives(inlineNode, containingAd)

        Vast.debugLog(::parseForInline, "Parsing Inline success")
        return inline
    }

    /**
     * Parses one VAST document. parent is the wrapper ad that requested it, or null at the top
     * level, and previousWrapperCount is 0 for a document not reached through a wrapper. Returns
     * null for a non-VAST root, and throws for an unsupported version or a decoding error.
     */
    suspend fun parseForVastNode(doc: String, parent: AdWrap?, previousWrapperCount: Int): VastTagModel? {
        Vast.debugLog(::parseForVastNode, "Parsing VAST Node with $previousWrapperCount previous wrappers .....")

        val vastTagModel = VastTagModel()

        // CDATA bodies are escaped before decoding, so markup characters inside them do not break
        // the parser. unwrapCDATA later restores them.
        val node = xml.decodeFromString(ElementSerializer, replaceInvalidXMLCharactersInCDATA(doc)) as Element

        if (node.nodeName != "VAST") {
            // A wrong root is reported as 303 when the document came through a wrapper, and as 101
            // for the first document. In both cases the error goes to parent.
            if (previousWrapperCount != 0) {
                Vast.debugLog(::parseForVastNode, "No VAST response after one or more Wrappers.")
                VastUtils.hitError(parent, 303)
            } else {
                Vast.debugLog(::parseForVastNode, "VAST schema validation error.")
                VastUtils.hitError(parent, 101)
            }
            Vast.debugLog(::parseForVastNode, "Failed to parse VAST root node")
            return null
        }

        Vast.debugLog(::parseForVastNode, "Parsing version...")

        // Supported VAST versions are 2.0 to 4.1
        val version = node.firstAttribute("version")?.toDoubleOrNull()
        // Examples: "3.0" is accepted, "4.2" and "1.0" throw error 102, and a missing or
        // non-numeric version such as "4.x" also throws 102. This check throws where most other
        // checks only report an error.
        if (version == null || version > 4.1 || version < 2.0) {
            if (version == null) {
                Vast.debugLog(::parseForVastNode, "Version is null ! Unable to parse ${node.firstAttribute("version")} ")
            } else {
                Vast.debugLog(::parseForVastNode, "Vast version not supported version: $version must be between 2.0 and 4.1")
            }
            throw VastException(102)
        }
        vastTagModel.version = version
        Vast.debugLog(::parseForVastNode, "Vast version parse success: $version")

        vastTagModel.error = unwrapCDATA(node.firstNode("Error"))
        Vast.debugLog(::parseForVastNode, "Vast Error node ${vastTagModel.error}")

        // The model takes the same parent as its ads, so the tree from wrapper to resolved
        // document stays connected.
        vastTagModel.setParent(parent)

        val ads = parseForAdNodes(node, parent, previousWrapperCount)
        vastTagModel.adChains = ads.toMutableList()

        // More ads starting a sequence mean the VAST contains pods
        val creatives = vastTagModel.adChains
            .filterIsInstance<Ad>()
            .filter { it.sequence == 1 }
        // Counts pod starts after parseForAdNodes has reset lone starts to 0. A single pod
        // numbered 1,2,3 has one start, so the pod handling below runs only for two or more pods.
        val hasPods = creatives.size > 1

        if (hasPods) {
            Vast.debugLog(::parseForVastNode, "Vast has pods")

            if (creatives.size >= 2) {
                // Renumber the pod ads in order
                var sequence = 1

                // The numbering runs across all pods in list order, and standalone ads keep 0.
                // Example: [1,2,0,1,3] becomes [1,2,0,3,4].
                vastTagModel.adChains
                    .filterIsInstance<Ad>()
                    .forEach { ad ->
                        if (ad.sequence != 0) {
                            ad.sequence = sequence
                            sequence++
                        }
                    }

                // Ads outside of the pods serve as the buffet of fillers
                val fallback = vastTagModel.adChains
                    .filterIsInstance<Ad>()
                    .filter { it.sequence == 0 }
                val fillingForCreatives = mutableListOf<Ad>()

                fallback.forEach { x ->
                    fillingForCreatives.add(x)
                    Vast.debugLog(::parseForVastNode, "Adding Ad to buffet $x")
                }

                // Fill the pods
                var previousSequence = 0
                var ix = 0
                // Replacements are collected first and applied after the loop, so adChains is not
                // changed while it is being iterated.
                val prepNodes = mutableListOf<Pair<Int, AdWrap>>()

                vastTagModel.adChains
                    .filterIsInstance<Ad>()
                    .forEach { ad ->
                        if (ad.sequence != 0) {
                            when {
                                !hasPods && ix > 0 -> ad.playByDefault = false
                                hasPods && ad.sequence == 0 -> ad.playByDefault = false
                                else -> {
                                    // Look for a wrapper up the chain that forbids falling back on no ad
                                    var p = ad.parent
                                    while (p != null) {
                                        val parentWrapper = (p as? Ad)?.wrapper
                                        if (parentWrapper != null && !parentWrapper.fallbackOnNoAd) {
                                            break
                                        }
                                        p = p.parent
                                    }
                                    if (p == null) {
                                        Vast.debugLog(::parseForVastNode, "Replacing Creative with buffet ad")
                                        // A pod ad whose inline part has no creatives is replaced
                                        // by the next buffet ad at the same index.
                                        if (ad.inlajn?.creatives?.isEmpty() == true && fillingForCreatives.isNotEmpty()) {
                                            prepNodes.add(Pair(ix, fillingForCreatives.first()))
                                            fillingForCreatives.removeAt(0)
                                        }
                                        // A gap in the pod sequence is filled from the buffet
                                        if (ad.sequence != previousSequence + 1 && fillingForCreatives.isNotEmpty()) {
                                            prepNodes.add(Pair(ix, fillingForCreatives.first()))
                                            fillingForCreatives.removeAt(0)
                                        }
                                    }
                                }
                            }
                            // Only pod ads update previousSequence, so standalone ads between pods
                            // do not count toward the gap check.
                            previousSequence = ad.sequence
                        }
                        ix++
                    }

                // Indices outside adChains are skipped. If both fill conditions held for one ad,
                // two buffet ads were taken and the later entry is the one left at that index.
                prepNodes.forEach { (position, ad) ->
                    if (position in vastTagModel.adChains.indices) {
                        vastTagModel.adChains[position] = ad
                    }
                }
            }
        }

        // Icons of the parent wrappers are added to the linears where no icon of the same program exists
        vastTagModel.adChains
            .filterIsInstance<Ad>()
            .forEach { ad ->
                Vast.debugLog(::parseForVastNode, "Trying to select & replace Icons")
                // Icons are collected from every ancestor wrapper's linears, nearest ancestor
                // first, and this is the order in which they are appended below.
                val icons = mutableListOf<Icon>()
                var prt: AdWrap? = ad.parent

                while (prt != null) {
                    val parentAd = prt as? Ad
                    if (parentAd != null) {
                        parentAd.wrapper?.creatives?.forEach { creative ->
                            creative.linears.forEach { linear ->
                                linear.icons.forEach { icon ->
                                    icons.add(icon)
                                }
                            }
                        }
                        prt = (prt as Ad).parent
                    }
                }

                // Wrapper ads merge the inherited icons into their own wrapper creatives, and
                // inline ads merge them into their inline creatives. Both branches use the same
                // rule.
                if (ad.isWrapper) {
                    ad.wrapper?.creatives?.forEach { creative ->
                        creative.linears.forEach { linear ->
                            val processedPrograms = mutableListOf<String>()
                            linear.icons.forEach { icon ->
                                icon.program?.let { program ->
                                    processedPrograms.add(program)
                                }
                            }
                            // An inherited icon is added only if the linear had no icon with that
                            // program before merging. Example: own programs {A}, inherited A and
                            // B, so only B is added. An icon without a program is always added,
                            // since null never matches a stored name.
                            icons.forEach { icon ->
                                if (processedPrograms.firstOrNull { it == icon.program } == null) {
                                    linear.icons.add(icon)
                                }
                            }
                            processedPrograms.clear()
                        }
                    }
                } else {
                    ad.inlajn?.creatives?.forEach { creative ->
                        creative.linears.forEach { linear ->
                            val processedPrograms = mutableListOf<String>()
                            linear.icons.forEach { icon ->
                                icon.program?.let { program ->
                                    processedPrograms.add(program)
                                }
                            }
                            icons.forEach { icon ->
                                if (processedPrograms.firstOrNull { it == icon.program } == null) {
                                    linear.icons.add(icon)
                                }
                            }
                            processedPrograms.clear()
                        }
                    }
                }
            }

        Vast.debugLog(::parseForVastNode, "Vast parsing success: $vastTagModel")
        return vastTagModel
    }

    /**
     * Returns an empty list when there is no Icons node. Every Icon child is kept, and missing
     * attributes leave the defaults of Icon.
     */
    fun parseIcons(parentNode: Node?): List<Icon> {
        val iconsNode = parentNode?.firstNode("Icons") ?: return emptyList()
        val icons = mutableListOf<Icon>()

        Vast.debugLog(::parseIcons, "Parsing Icons...")

        iconsNode.allNodes("Icon").forEach { node ->
            val icon = Icon()

            node.firstAttribute("program")?.let { program ->
                icon.program = program
            }

            node.firstAttribute("width")?.let { widthStr ->
                icon.width = widthStr.toIntOrNull() ?: 0
            }

            node.firstAttribute("height")?.let { heightStr ->
                icon.height = heightStr.toIntOrNull() ?: 0
            }

            // "left" maps to 0 and "right" to 100, and any other value must be an integer.
            // Example: "25" gives 25, while "center" or "12.5" gives 0.
            node.firstAttribute("xPosition")?.let { xPosition ->
                when (xPosition) {
                    "left" -> icon.xPosition = 0
                    "right" -> icon.xPosition = 100
                    else -> icon.xPosition = xPosition.toIntOrNull() ?: 0
                }
            }

            // The same mapping applies vertically: "top" gives 0, "bottom" gives 100, and a
            // non-integer gives 0.
            node.firstAttribute("yPosition")?.let { yPosition ->
                when (yPosition) {
                    "top" -> icon.yPosition = 0
                    "bottom" -> icon.yPosition = 100
                    else -> icon.yPosition = yPosition.toIntOrNull() ?: 0
                }
            }

            // Duration and offset use the h:mm:ss form of parseTime. A value such as "5" without
            // colons gives 0.
            node.firstAttribute("duration")?.let { duration ->
                icon.duration = parseTime(duration)
            }

            node.firstAttribute("offset")?.let { offset ->
                icon.offset = parseTime(offset)
            }

            node.firstAttribute("apiFramework")?.let { apiFramework ->
                icon.apiFramework = apiFramework
            }

            // pxratio must be an integer. A ratio written as "1.5" therefore gives 0.
            node.firstAttribute("pxratio")?.let { pxratio ->
                icon.pxRation = pxratio.toIntOrNull() ?: 0
            }

            node.firstNode("StaticResource")?.let { staticResourceNode ->
                icon.staticResource = unwrapCDATA(staticResourceNode)
            }

            node.firstNode("IFrameResource")?.let { iframeResourceNode ->
                icon.iframeResource = unwrapCDATA(iframeResourceNode)
            }

            node.firstNode("HTMLResource")?.let { htmlResourceNode ->
                icon.htmlResource = unwrapCDATA(htmlResourceNode)
            }

            node.firstNode("IconViewTracking")?.let { iconViewTrackingNode ->
                icon.iconViewTrackingUri = unwrapCDATA(iconViewTrackingNode)
            }

            // The true flag makes parseVideoClicks look for IconClicks and its Icon-prefixed
            // children instead of VideoClicks.
            icon.iconClicks = parseVideoClicks(node, true)

            Vast.debugLog(::parseIcons, "Valid Icon $icon")
            icons.add(icon)
        }

        Vast.debugLog(::parseIcons, "Parsing Icons success $icons")
        return icons
    }

    /**
     * Returns every Impression child of the parent in document order, without validation. A null
     * parent gives an empty list.
     */
    fun parseImpression(parentNode: Node?): List<Impression> {
        val impressions = mutableListOf<Impression>()
        Vast.debugLog(::parseImpression, "Parsing Impressions...")

        parentNode?.let {
            parentNode.allNodes("Impression").forEach { node ->
                val impression = Impression()
                impression.uri = unwrapCDATA(node)
                node.firstAttribute("id")?.let { id ->
                    impression.id = id
                }
                Vast.debugLog(::parseImpression, "Valid Impression $impression")
                impressions.add(impression)
            }
        }

        Vast.debugLog(::parseImpression, "Parsing Impressions success $impressions")
        return impressions
    }

    /**
     * Every Linear child is kept, even one without Duration. Its duration then stays at the
     * default, and error 101 is recorded on containingAd.
     */
    fun parseLinears(parentNode: Node?, containingAd: AdWrap): MutableList<Linear> {
        Vast.debugLog(::parseLinears, "Parsing linears")

        val linears = mutableListOf<Linear>()
        parentNode?.let {
            parentNode.allNodes("Linear").forEach { linearNode ->
                val linear = Linear()

                val durationNode = linearNode.firstNode("Duration")
                if (durationNode != null) {
                    durationNode.textContent?.let { duration ->
                        linear.duration = parseTime(duration)
                    }
                } else {
                    Vast.debugLog(::parseLinears, "Invalid Linear", "No Duration node")
                    VastUtils.hitError(containingAd, 101)
                }

                // The skip offset is computed after Duration on purpose, because a percentage
                // depends on it. Example: duration 30 and "25%" give 30 * 0.25 + 0.5 = 8.0, so 8.
                // "00:00:05" gives 5 through parseTime.
                linearNode.firstAttribute("skipoffset")?.let { skipoffset ->
                    if (skipoffset.contains("%")) {
                        // The last character is dropped, so only a trailing "%" is handled. A
                        // non-integer value such as "12.5%" gives 0, which makes the offset 0.
                        val value = skipoffset.substring(0, skipoffset.length - 1).toIntOrNull() ?: 0
                        val procento = value / 100.0
                        linear.skipOffset = (linear.duration * procento + 0.5).toInt()
                    } else {
                        linear.skipOffset = parseTime(skipoffset)
                    }
                }

                linear.adParameters = parseAdParameters(linearNode)
                // parseMediaFiles records its own errors for this ad: 101 for a missing MediaFiles
                // node or attribute, and 403 when no file is left.
                linear.mediaFiles = parseMediaFiles(linearNode, containingAd)

                val mediaFilesNode = linearNode.firstNode("MediaFiles")
                // A missing MediaFiles node is only logged here, because parseMediaFiles has
                // already reported it.
                if (mediaFilesNode != null) {
                    mediaFilesNode.firstNode("Mezzanine")?.let { mezzanine ->
                        linear.mezannineUrl = unwrapCDATA(mezzanine)
                    }
                } else {
                    Vast.debugLog(::parseLinears, "Invalid Linear", "No MediaFiles node")
                }

                val interactiveFilesNode = linearNode.firstNode("MediaFiles")
                if (interactiveFilesNode != null) {
                    // Closed captions and the interactive file are read from the MediaFiles node.
                    // Only the first InteractiveCreativeFile is used.
                    linear.closedCaptions = parseClosedCaptions(interactiveFilesNode)
                    interactiveFilesNode.firstNode("InteractiveCreativeFile")?.let { interactiveFileNode ->
                        val mediaFile = InteractiveCreativeFile()
                        mediaFile.uri = unwrapCDATA(interactiveFileNode)
                        interactiveFileNode.firstAttribute("type")?.let { type ->
                            mediaFile.type = type
                        }
                        interactiveFileNode.firstAttribute("apiFramework")?.let { apiFramework ->
                            mediaFile.apiFramework = apiFramework
                        }
                        interactiveFileNode.firstAttribute("variableDuration")?.let { variableDuration ->
                            mediaFile.variableDuration = variableDuration == "true" || variableDuration == "1"
                        }
                        linear.interactiveMediaFile = mediaFile
                    }
                } else {
                    Vast.debugLog(::parseLinears, "Invalid Linear", "No MediaFiles node")
                }

                // The false flag selects VideoClicks, ClickThrough, CustomClick and ClickTracking.
                linear.videoClicks = parseVideoClicks(linearNode, false)
                linear.icons = parseIcons(linearNode).toMutableList()
                linear.trackingEvents = parseTracking(linearNode)

                Vast.debugLog(::parseLinears, "Valid linear $linear")
                linears.add(linear)
            }
        }

        Vast.debugLog(::parseLinears, "Parsing Linears success $linears")

        return linears
    }

    /**
     * Returns the supported media files in document order. A MediaFile must carry delivery, type,
     * width and height; a missing one is reported as 101 and that file is skipped.
     */
    fun parseMediaFiles(parentNode: Node?, containingAd: AdWrap): List<MediaFile> {
        Vast.debugLog(::parseMediaFiles, "Parsing MediaFiles...")

        val files = mutableListOf<MediaFile>()
        // A missing MediaFiles node returns early with error 101, so the 403 check below is not
        // reached in that case.
        val filesNode = parentNode?.firstNode("MediaFiles") ?: run {
            VastUtils.hitError(containingAd, 101)
            return files
        }

        filesNode.let {
            filesNode.allNodes("MediaFile").forEach { node ->
                val mediaFile = MediaFile()
                mediaFile.uri = unwrapCDATA(node)

                node.firstAttribute("delivery")?.let { delivery ->
                    mediaFile.delivery = delivery
                } ?: run {
                    Vast.debugLog(::parseMediaFiles, "Invalid MediaFile", "No delivery attr in MediaFile")
                    VastUtils.hitError(containingAd, 101)
                    // return@forEach moves on to the next MediaFile only. The files already
                    // collected stay in the list.
                    return@forEach
                }

                node.firstAttribute("type")?.let { type ->
                    mediaFile.type = type
                } ?: run {
                    Vast.debugLog(::parseMediaFiles, "Invalid MediaFile", "No type attr in MediaFile")
                    VastUtils.hitError(containingAd, 101)
                    return@forEach
                }

                // Unsupported types are skipped without an error, and this check comes before
                // width and height. An unsupported file without a width therefore records no 101.
                if (!mediaFile.isSupported) {
                    Vast.debugLog(::parseMediaFiles, "Unsupported MediaFile ${mediaFile.type}")
                    return@forEach
                }

                node.firstAttribute("width")?.let { width ->
                    mediaFile.width = width.toIntOrNull() ?: 0
                } ?: run {
                    Vast.debugLog(::parseMediaFiles, "Invalid MediaFile", "No width attr in MediaFile")
                    VastUtils.hitError(containingAd, 101)
                    return@forEach
                }

                node.firstAttribute("height")?.let { height ->
                    mediaFile.height = height.toIntOrNull() ?: 0
                } ?: run {
                    Vast.debugLog(::parseMediaFiles, "Invalid MediaFile", "No height attr in MediaFile")
                    VastUtils.hitError(containingAd, 101)
                    return@forEach
                }

                node.firstAttribute("codec")?.let { codec ->
                    mediaFile.codec = codec
                }

                node.firstAttribute("id")?.let { id ->
                    mediaFile.id = id
                }

                node.firstAttribute("bitrate")?.let { bitrate ->
                    mediaFile.bitrate = bitrate.toIntOrNull() ?: 0
                }

                node.firstAttribute("maxBitrate")?.let { maxBitrate ->
                    mediaFile.maxBitrate = maxBitrate.toIntOrNull() ?: 0
                }

                node.firstAttribute("minBitrate")?.let { minBitrate ->
                    mediaFile.minBitrate = minBitrate.toIntOrNull() ?: 0
                }

                node.firstAttribute("scalable")?.let { scalable ->
                    mediaFile.scalable = scalable == "true" || scalable == "1"
                }

                node.firstAttribute("maintainAspectRatio")?.let { maintainAspectRatio ->
                    mediaFile.maintainAspectRatio = maintainAspectRatio == "true" || maintainAspectRatio == "1"
                }

                node.firstAttribute("apiFramework")?.let { apiFramework ->
                    mediaFile.apiFramework = apiFramework
                }

                node.firstAttribute("fileSize")?.let { fileSize ->
                    mediaFile.fileSize = fileSize.toIntOrNull() ?: 0
                }

                node.firstAttribute("mediaType")?.let { mediaType ->
                    mediaFile.mediaType = mediaType
                }

                Vast.debugLog(::parseMediaFiles, "Valid MediaFile $mediaFile")
                files.add(mediaFile)
            }
        }

        // Error 403 is reported when every MediaFile was invalid or unsupported, or when the node
        // had no MediaFile children.
        if (files.isEmpty()) {
            Vast.debugLog(::parseMediaFiles, "No valid & supported media files found")
            VastUtils.hitError(containingAd, 403)
        }

        Vast.debugLog(::parseMediaFiles, "MediaFiles parsing success $files")
        return files
    }

    /**
     * Returns null when there is no NonLinearAds node. Otherwise every NonLinear child is kept
     * without validation.
     */
    fun parseNonLinears(parentNode: Node?): NonLinearAds? {
        val nonLinears = mutableListOf<NonLinear>()

        val nonLinearAdsNode = parentNode?.firstNode("NonLinearAds") ?: return null

        Vast.debugLog(::parseNonLinears, "Parsing NonLinears...")

        val ads = NonLinearAds()
        nonLinearAdsNode.allNodes("NonLinear").forEach { node ->
            val nonLinear = NonLinear()

            node.firstNode("StaticResource")?.let { staticResourceNode ->
                nonLinear.staticResource = unwrapCDATA(staticResourceNode)
            }

            node.firstNode("HTMLResource")?.let { htmlResourceNode ->
                nonLinear.htmlResource = unwrapCDATA(htmlResourceNode)
            }

            node.firstNode("IFrameResource")?.let { iframeResourceNode ->
                nonLinear.iframeResource = unwrapCDATA(iframeResourceNode)
            }

            nonLinear.adParameters = parseAdParameters(node)

            node.firstNode("NonLinearClickThrough")?.let { nonLinearClickThroughNode ->
                nonLinear.nonLinearClickThroughUri = unwrapCDATA(nonLinearClickThroughNode)
            }

            node.firstNode("NonLinearClickTracking")?.let { nonLinearClickTrackingNode ->
                nonLinear.nonLinearClickTrackingUri = unwrapCDATA(nonLinearClickTrackingNode)
                nonLinearClickTrackingNode.firstAttribute("id")?.let { id ->
                    nonLinear.nonLinearClickTrackingId = id
                }
            }

            node.firstNode("NonLinearClickTracking")?.let { nonLinearClickTrackingNode ->
                nonLinear.nonLinearClickTrackingUri = unwrapCDATA(nonLinearClickTrackingNode)
                nonLinearClickTrackingNode.firstAttribute("id")?.let { id ->
                    nonLinear.nonLinearClickTrackingId = id
                }
            }

            Vast.debugLog(::parseNonLinears, "Valid NonLinears $nonLinear")
            nonLinears.add(nonLinear)
        }

        // Tracking events are read from the NonLinearAds node, so they belong to the whole block
        // and not to each NonLinear.
        ads.trackingEvents = parseTracking(nonLinearAdsNode)
        ads.nonLinears = nonLinears

        Vast.debugLog(::parseNonLinears, "Parsing NonLinears success $ads")
        return ads
    }

    /**
     * Drops the last character and rounds the rest. Examples: "25%" gives 25, "12.5%" gives 13,
     * "%" or "x%" gives 0. Callers pass only strings containing "%", so the string is never empty.
     */
    fun parsePercent(s: String): Int {
        val percentStr = s.substring(0, s.length - 1)
        val number = percentStr.toFloatOrNull()
        val result = if (number != null) number.roundToInt() else 0

        Vast.debugLog(::parsePercent, "In $s", "Out: $result")
        return result
    }

    /**
     * Always returns a Pricing object. Without a Pricing node it keeps its defaults and no error
     * is reported.
     */
    fun parsePricing(parentNode: Node?, containingAd: AdWrap): Pricing {
        Vast.debugLog(::parsePricing, "Parsing Pricing...")

        val pricingNode = parentNode?.firstNode("Pricing")
        val pricing = Pricing()

        pricingNode?.let { node ->
            pricing.value = unwrapCDATA(pricingNode)?.let { it.toDoubleOrNull() } ?: 0.0

            pricingNode.firstAttribute("currency")?.let { currency ->
                pricing.currency = currency
            } ?: run {
                // Missing currency and missing model are reported separately, so a Pricing node
                // lacking both records error 101 twice.
                VastUtils.hitError(containingAd, 101)
            }

            pricingNode.firstAttribute("model")?.let { model ->
                pricing.model = model
            } ?: run {
                VastUtils.hitError(containingAd, 101)
            }
        }

        Vast.debugLog(::parsePricing, "Parsing Pricing success $pricing")
        return pricing
    }

    /**
     * Returns an Extension only when SznAd has a Skippable child with a non-empty skipoffset.
     * Example: skipoffset "00:00:05" with text "true" gives skipOffset 5 and skippable true.
     */
    fun parseSznAdNode(extensionNode: Node?): Extension? {
        val extension = Extension()
        val extensionSznNode = extensionNode?.firstNode("SznAd")

        extensionSznNode?.let {
            Vast.debugLog(::parseSznAdNode, "Parsing SznAd Node...")

            it.firstNode("Skippable")?.let { skippableNode ->
                skippableNode.firstAttribute("skipoffset")?.let { offset ->
                    extension.skipOffset = parseTime(offset)
                    // The text must be exactly "true" or "1". Surrounding whitespace makes
                    // skippable false, but the extension is still returned.
                    extension.skippable = skippableNode.textContent == "true" || skippableNode.textContent == "1"
                    Vast.debugLog(::parseSznAdNode, "Parsing SznAd Node success $extension")
                    return extension
                }
            }
        }

        Vast.debugLog(::parseSznAdNode, "SznAd Node not present")
        return null
    }

    /**
     * Converts h:mm:ss to whole seconds. Each part is rounded on its own: "01:02:03.6" gives 3600
     * + 120 + 4 = 3724.
     */
    fun parseTime(s: String): Int {
        val components = s.split(":") // Note: komponenty trvání "h:mm:ss[.sss]"
        // Fewer than three parts, as in "02:30" or "5", give 0. Parts after the third are ignored,
        // and a non-numeric part counts as 0.
        return if (components.size >= 3) {
            val hours = components[0].toFloatOrNull()?.let { number ->
                number.roundToInt()
            } ?: 0

            val minutes = components[1].toFloatOrNull()?.let { number ->
                number.roundToInt()
            } ?: 0

            val seconds = components[2].toFloatOrNull()?.let { number ->
                number.roundToInt()
            } ?: 0

            val result = (hours * 3600) + (minutes * 60) + seconds
            Vast.debugLog(::parseTime, "In $s", "Out: $result")
            result
        } else {
            Vast.debugLog(::parseTime, "In $s", "Out: 0")
            0
        }
    }

    /**
     * Returns every Tracking child of TrackingEvents, or an empty list when that node is missing.
     * Events are not checked against any set of names.
     */
    fun parseTracking(parentNode: Node?): List<Tracking> {
        val trackingList = mutableListOf<Tracking>()
        val trackingNode = parentNode?.firstNode("TrackingEvents") ?: return trackingList
        Vast.debugLog(::parseTracking, "Parsing Tracking...")

        trackingNode.allNodes("Tracking").forEach { node ->
            val tracking = Tracking()
            tracking.uri = unwrapCDATA(node)

            node.firstAttribute("event")?.let { event ->
                tracking.event = event
            }

            node.firstAttribute("offset")?.let { offset ->
                // Percentage offsets are relative, the others are times
                if (offset.contains("%")) {
                    tracking.relativeOffset = parsePercent(offset)
                } else {
                    tracking.offset = parseTime(offset)
                }
            }

            Vast.debugLog(::parseTracking, "Valid Tracking $tracking")
            trackingList.add(tracking)
        }

        Vast.debugLog(::parseTracking, "Parsing Tracking success $trackingList")
        return trackingList
    }

    /**
     * Returns an empty VideoClick when the click block is missing, so callers never get null. The
     * icon flag switches every child name to its Icon-prefixed form.
     */
    fun parseVideoClicks(parentNode: Node?, icon: Boolean): VideoClick {
        val videoClick = VideoClick()

        parentNode?.let { node ->
            node.firstNode(if (icon) "IconClicks" else "VideoClicks")?.let { videoClickNode ->
                Vast.debugLog(::parseVideoClicks, "Parsing VideoClicks...")

                videoClickNode.firstNode(if (icon) "IconClickThrough" else "ClickThrough")?.let { clickThroughNode ->
                    videoClick.clickThrough = parseClicks(clickThroughNode)
                }

                videoClickNode.firstNode(if (icon) "IconCustomClick" else "CustomClick")?.let { customClickNode ->
                    videoClick.customClick = parseClicks(customClickNode)
                }

                val clickTrackingList = mutableListOf<Click>()
                // Every tracking child is kept in document order. Only one click-through and one
                // custom click are read.
                videoClickNode.allNodes(if (icon) "IconClickTracking" else "ClickTracking").forEach { clickTrackingNode ->
                    clickTrackingList.add(parseClicks(clickTrackingNode))
                }

                videoClick.clickTracking = clickTrackingList

                Vast.debugLog(::parseVideoClicks, "Parsing VideoClicks success $videoClick")
            }
        }

        return videoClick
    }

    /**
     * Returns null when the parent has no ViewableImpression child. Each of the three URIs stays
     * unset when its node is absent.
     */
    fun parseViewableImpressions(parentNode: Node?): ViewableImpression? {
        parentNode?.let {
            parentNode.firstNode("ViewableImpression")?.let { viewableImpressionNode ->
                Vast.debugLog(::parseViewableImpressions, "Parsing ViewableImpression...")

                val viewableImpression = ViewableImpression()

                viewableImpressionNode.firstNode("Viewable")?.let { viewableNode ->
                    viewableImpression.viewable = unwrapCDATA(viewableNode)
                }

                viewableImpressionNode.firstNode("NotViewable")?.let { notViewableNode ->
                    viewableImpression.notViewable = unwrapCDATA(notViewableNode)
                }

                viewableImpressionNode.firstNode("ViewUndetermined")?.let { viewUndeterminedNode ->
                    viewableImpression.viewUndetermined = unwrapCDATA(viewUndeterminedNode)
                }

                viewableImpressionNode.firstAttribute("id")?.let { id ->
                    viewableImpression.id = id
                }

                Vast.debugLog(::parseViewableImpressions, "Parsing ViewableImpression success $viewableImpression")
                return viewableImpression
            }
        }

        return null
    }

    /**
     * Returns null when the Ad node has no Wrapper. Required parts go through the same helpers as
     * Inline, so their errors are recorded on containingAd.
     */
    fun parseWrapper(parentNode: Node?, containingAd: AdWrap): Wrapper? {

        val wrapper = Wrapper()
        val wrapperNode = parentNode?.firstNode("Wrapper") ?: return null

        Vast.debugLog(::parseWrapper, "Parsing wrapper...")

        // Each of the three flags is true only for "true" or "1". A missing attribute leaves the
        // default of Wrapper.
        wrapperNode.firstAttribute("followAdditionalWrappers")?.let { follow ->
            wrapper.followAdditionalWrappers = follow == "true" || follow == "1"
        }

        wrapperNode.firstAttribute("allowMultipleAds")?.let { allow ->
            wrapper.allowMultipleAds = allow == "true" || allow == "1"
        }

        wrapperNode.firstAttribute("fallbackOnNoAd")?.let { fallback ->
            wrapper.fallbackOnNoAd = fallback == "true" || fallback == "1"
        }

        wrapperNode.firstNode("VASTAdTagURI")?.let { vastTagUri ->
            wrapper.VASTAdTagURI = unwrapCDATA(vastTagUri)
        }

        wrapperNode.firstNode("Error")?.let { error ->
            wrapper.error = unwrapCDATA(error)
        }

        wrapper.impressions = parseImpression(wrapperNode)
        wrapper.adSystem = parseAdSystem(wrapperNode, containingAd)
        wrapper.pricing = parsePricing(wrapperNode, containingAd)
        wrapper.viewableImpression = parseViewableImpressions(wrapperNode)
        wrapper.adVerification = parseAdVerifications(wrapperNode)

        wrapper.creatives = parseCreatives(wrapperNode, containingAd)
        // The list is made mutable because parseForAdNodes appends the inherited SznAd extension
        // to it.
        wrapper.extensions = parseExtensions(wrapperNode).toMutableList()

        Vast.debugLog(::parseWrapper, "Parsing wrapper success $wrapper")
        return wrapper
    }

    // Joins the text lines, strips CDATA markers and restores the escaped characters
    fun unwrapCDATA(parentNode: Node?): String? {
        if (parentNode == null) {
            Vast.debugLog(::unwrapCDATA, "In null", "Out: null")
            return null
        }

        val inputString = (parentNode as? Element)?.textContent

        // The text of all lines is joined with no separator and trimmed. Anything up to "![CDATA["
        // is cut, anything from the first "]]" on is dropped, and escapes are reversed. Example: "
        // a&amp;b " gives "a&b", and a text without markers passes through whole.
        if (!inputString.isNullOrEmpty()) {
            val element = parentNode as Element
            val content = element.textContent
                ?.lines()
                ?.joinToString("")
                ?.trim()
                ?.substringAfter("![CDATA[")
                ?.substringBefore("]]")
                ?.let { returnInvalidXMLCharactersInCDATA(it) }

            Vast.debugLog(::unwrapCDATA, "In ${element.nodeName}", "Out: $content")
            return content
        }

        // Fallback to a child node without a name
        val node = parentNode.firstNode(null)
        if (node == null) {
            Vast.debugLog(::unwrapCDATA, "In ${parentNode.nodeName}", "Out: null")
            return null
        }

        // The child's text goes through the same join, trim, cut and unescape steps as the element
        // text above.
        val content = node.textContent
            ?.lines()
            ?.joinToString("")
            ?.trim()
            ?.substringAfter("![CDATA[")
            ?.substringBefore("]]")
            ?.let { returnInvalidXMLCharactersInCDATA(it) }

        Vast.debugLog(::unwrapCDATA, "In ${parentNode.nodeName}", "Out: $content")
        return content
    }
}
