/*
 * Exposes VastParser.parseAdParameters as a Function1, returning its nullable AdParameters result
 * exactly as the parser gives it.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdParameters
import org.w3c.dom.Node

internal class VastParserParseAdParameters3(private val receiver: VastParser) : Function1<Node?, AdParameters?> {
    override operator fun invoke(p1: Node?): AdParameters? = receiver.parseAdParameters(p1)
}
