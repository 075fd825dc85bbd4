/*
 * Adapts Parser.publicProfileParser into a function value from an InputStream to a nullable
 * PublicProfileResponse, returning its result unchanged.
 */
package cz.obrirel.sbrowser.nativehp.service2

import cz.obrirel.sbrowser.nativehp.model.Parser
import cz.obrirel.sbrowser.nativehp.model.PublicProfileResponse
import java.io.InputStream

private class PublicProfileParser : Function1<InputStream, PublicProfileResponse?> {

    override fun invoke(input: InputStream): PublicProfileResponse? {
        return Parser.publicProfileParser(input)
    }
}
