package cz.obrirel.vast

import org.w3c.dom.Node

/**
 * Function reference to [VastParser.unwrapCDATA].
 */
private class UnwrapCdata4(vastParser: VastParser) : (Node?) -> String? by vastParser::unwrapCDATA
