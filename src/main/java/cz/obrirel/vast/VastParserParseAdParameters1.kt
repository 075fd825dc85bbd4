/*
 * Wraps a VastParser's parseAdParameters as a one-argument function, passing any node, null
 * included, straight through.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdParameters
import org.w3c.dom.Node

internal class VastParserParseAdParameters1(private val receiver: VastParser) : Function1<Node?, AdParameters?> {
    override operator fun invoke(p1: Node?): AdParameters? = receiver.parseAdParameters(p1)
}
