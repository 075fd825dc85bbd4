package cz.obrirel.vast

import org.w3c.dom.Node

/**
 * Function reference to [VastParser.unwrapCDATA].
 */
private class UnwrapCdata2(vastParser: VastParser) : (Node?) -> String? by vastParser::unwrapCDATA
