/*
 * Call from a coroutine: invoking this object suspends on VastParser.parseForVastNode and returns
 * its nullable result unchanged.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.model.VastTagModel

internal class VastParserParseForVastNode9(
    private val receiver: VastParser
) {
    suspend operator fun invoke(
        input: String,
        adWrap: AdWrap?,
        number: Int
    ): VastTagModel? {
        return receiver.parseForVastNode(input, adWrap, number)
    }
}
