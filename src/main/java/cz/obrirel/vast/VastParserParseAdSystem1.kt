/*
 * Adapts VastParser.parseAdSystem to a two-argument function, forwarding the nullable node and the
 * AdWrap in order, unchanged.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdSystem
import cz.obrirel.vast.model.AdWrap
import org.w3c.dom.Node

internal class VastParserParseAdSystem1(private val receiver: VastParser) : Function2<Node?, AdWrap, AdSystem> {
    override operator fun invoke(p1: Node?, p2: AdWrap): AdSystem = receiver.parseAdSystem(p1, p2)
}
