/*
 * Lets a VastParser's suspending parseForVastNode be invoked as a function object, forwarding all
 * three arguments unchanged.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.VastTagModel

internal class VastParserParseForVastNode8(
    private val receiver: VastParser
) {
    suspend operator fun invoke(
        defaultResolve: String,
        wrap: AdWrap?,
        wrapDepth: Int
    ): VastTagModel? = receiver.parseForVastNode(defaultResolve, wrap, wrapDepth)
}
