/*
 * Adapts parseAdVerifications on the held VastParser to Function1, so callers get its Verification
 * list without naming the parser.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.Verification
import org.w3c.dom.Node

internal class VastParserParseAdVerifications3(private val receiver: VastParser) : Function1<Node?, List<Verification>> {
    override operator fun invoke(p1: Node?): List<Verification> = receiver.parseAdVerifications(p1)
}
