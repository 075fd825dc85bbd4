/*
 * Turns the receiver's parseAdSystem into a Function2 object, adding no logic: node and AdWrap go
 * through as given.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdSystem
import cz.obrirel.vast.model.AdWrap
import org.w3c.dom.Node

internal class VastParserParseAdSystem4(private val receiver: VastParser) : Function2<Node?, AdWrap, AdSystem> {
    override operator fun invoke(p1: Node?, p2: AdWrap): AdSystem = receiver.parseAdSystem(p1, p2)
}
