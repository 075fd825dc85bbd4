/*
 * Pulls the OAuth2 code and state from a redirect url's raw query: each "&"-separated pair is
 * split at its first "=" and decoded, later duplicates overwrite earlier ones, and a missing value
 * raises CodeParseException.
 */
package cz.obrirel.auth.token.oauth

import java.net.URI
import java.net.URLDecoder

/**
 * Utility class for parsing [Code] from login url.
 */
internal class CodeParser {
    /**
     * Parse [Code] from full login url.
     * @param[url] Full login url.
     * @throws[CodeParseException] On parse error.
     * @return[Code] Parsed [Code].
     */
    @Throws(CodeParseException::class)
     fun parseCodeFromUrl(url: String): Code {
        val query: List<String> = try {
            // A malformed url, or one with no query (null rawQuery), throws here.
            URI.create(url).rawQuery.split("&")
        } catch (ex: RuntimeException) {
            throw CodeParseException(url, "Error parsing url.")
        }
        var code: String? = null
        var state: String? = null
        query.forEach {
            // A pair with no "=" gives a single element, so the value becomes null.
            val codeToken = it.split("=", limit = 2).map(::decode)
            when (codeToken[0]) {
                CODE -> code = codeToken.getOrNull(1)
                STATE -> state = codeToken.getOrNull(1)
            }
        }
        return if (state == null && code == null) {
            throw CodeParseException(url, "There is no state nor code")
        } else if (state == null) {
            throw CodeParseException(url, "There is no state")
        } else if (code == null) {
            throw CodeParseException(url, "There is no code")
        } else {
            Code(code!!, state!!)
        }
    }

    /**
     * Escaping "+" first keeps it literal, e.g. "a+b" stays "a+b" rather than "a b".
     */
    private fun decode(value: String): String = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8")

    companion object {
        private const val CODE = "code"
        private const val STATE = "state"
    }
}
