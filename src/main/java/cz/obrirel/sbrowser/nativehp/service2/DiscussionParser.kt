/*
 * Adapts Parser.discussionParser into a function value from an InputStream to a nullable
 * DiscussionResponse, returning its result unchanged.
 */
package cz.obrirel.sbrowser.nativehp.service2

import cz.obrirel.sbrowser.nativehp.model.DiscussionResponse
import cz.obrirel.sbrowser.nativehp.model.Parser
import java.io.InputStream

private class DiscussionParser : Function1<InputStream, DiscussionResponse?> {

    override fun invoke(input: InputStream): DiscussionResponse? {
        return Parser.discussionParser(input)
    }
}
