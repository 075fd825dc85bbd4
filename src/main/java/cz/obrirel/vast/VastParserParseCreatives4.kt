/*
 * Wraps VastParser.parseCreatives as a two-argument function, adding nothing: a null node and the
 * AdWrap reach the parser unchanged.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Creative
import org.w3c.dom.Node

internal class VastParserParseCreatives4(private val receiver: VastParser) : Function2<Node?, AdWrap, List<Creative>> {
    override operator fun invoke(p1: Node?, p2: AdWrap): List<Creative> = receiver.parseCreatives(p1, p2)
}
