/*
 * Lets the receiver's parseCreatives be stored or passed as a function object, forwarding the
 * nullable node and the AdWrap straight through.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.Creative
import org.w3c.dom.Node

internal class VastParserParseCreatives37(private val receiver: VastParser) : Function2<Node?, AdWrap, List<Creative>> {
    override operator fun invoke(p1: Node?, p2: AdWrap): List<Creative> = receiver.parseCreatives(p1, p2)
}
