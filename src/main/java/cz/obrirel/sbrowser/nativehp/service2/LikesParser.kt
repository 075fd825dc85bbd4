/*
 * Adapts Parser.likesParser into a function value from an InputStream to a nullable
 * LikesQueryResponse, returning its result unchanged.
 */
package cz.obrirel.sbrowser.nativehp.service2

import cz.obrirel.sbrowser.nativehp.model.LikesQueryResponse
import cz.obrirel.sbrowser.nativehp.model.Parser
import java.io.InputStream

private class LikesParser : Function1<InputStream, LikesQueryResponse?> {

    override fun invoke(input: InputStream): LikesQueryResponse? {
        return Parser.likesParser(input)
    }
}
