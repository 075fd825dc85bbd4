/*
 * Lets parseAdSystem on the held VastParser be passed around as a Function2, forwarding both
 * arguments and returning its AdSystem.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdSystem
import cz.obrirel.vast.model.AdWrap
import org.w3c.dom.Node

internal class VastParserParseAdSystem3(private val receiver: VastParser) : Function2<Node?, AdWrap, AdSystem> {
    override operator fun invoke(p1: Node?, p2: AdWrap): AdSystem = receiver.parseAdSystem(p1, p2)
}
