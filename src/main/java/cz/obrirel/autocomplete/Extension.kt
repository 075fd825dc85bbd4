/*
 * Provides helpers on ktor Url and String that Autocomplete uses to compare typed queries against
 * stored addresses. Host labels are addressed by a 1-based position. domain extracts one label,
 * leadWithDomain rebuilds the address from that label onward, and domainStartsWith scans positions
 * upward until the query matches or the labels run out. Two regex checks classify a query as
 * having a path or a scheme, and toUrl parses a string, splitting scheme, host and path by hand in
 * one fallback case.
 */
package cz.obrirel.autocomplete

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.Url
import io.ktor.http.encodedPath
import io.ktor.http.hostWithPort

internal object Extension {

    internal const val WWW = "www."

    private fun Url.domain(subdomainIndex: Int): String? =
        this.host
            .substringBefore("/")
            .let { url ->
                if (url.split(".").size >= subdomainIndex && subdomainIndex >= 0) {
                    (0 until subdomainIndex - 1).fold(url) { acc, _ ->
                        acc.substringAfter(".", acc)
                    }.substringBefore(".")
                } else null
            }

    internal infix fun Url.leadWithDomain(subdomainIndex: Int): String? =
        this.domain(subdomainIndex)
            ?.let { "$it${this.hostAndPath.substringAfter(it)}" }

    /**
     * Check if user tried to enter a pathname
     * (def. 1 not a scheme and has a path)
     * (def. 2 already has path)
     */
    internal fun String.containsPath(): Boolean =
        Regex("^(https?://)?[a-z0-9]+(\\.[a-z0-9]+)+\\/?([^\\s]+\\/)*[^,\\s\\<\\>\"]+\$")
            .matches(this)
            .let { matches ->
                if (matches) {
                    // Operator precedence reads this as raw.length > 0, or else a "/" with neither
                    // ":/" nor "//".
                    this
                        .toUrl()
                        .raw
                        .let { raw ->
                            raw.length > 0 || this.contains("/") &&
                                    !this.contains(":/") && !this.contains("//")
                        }
                } else this.contains("/") && !this.contains(":/") && !this.contains("//")
            }

    /**
     * Uses the same pattern as containsPath, but the http or https scheme is required; the
     * character classes accept lowercase only.
     */
    internal fun String.containsProtocol() =
        Regex("^(https?://)[a-z0-9]+(\\.[a-z0-9]+)+\\/?([^\\s]+\\/)*[^,\\s\\<\\>\"]+\$")
        .matches(this)

    internal fun Url.startsWith(query: String): Boolean {
        val path = this.hostAndPath
        val host = this.host
        return path.startsWith(query, true) ||
            host.startsWith(Extension.WWW, true) && path.removePrefix(Extension.WWW).startsWith(
                query,
                true
            ) ||
            host.startsWith(query, true) ||
            "$host${path.removePrefix(host)}".startsWith(query, true) ||
            host.removePrefix(Extension.WWW).startsWith(query, true)
    }

    /**
     * Only protocol, host, port and credentials carry over, so path, query parameters and fragment
     * are dropped, and an unset port becomes the protocol default. File URLs come back unchanged.
     */
    internal fun Url.ignorePath(): Url =
        if (this.protocol.name != "file") {
            URLBuilder(
                this.protocol,
                this.host,
                if (this.specifiedPort == 0) this.protocol.defaultPort else this.specifiedPort,
                this.user,
                this.password,
                emptyList()
            ).build()
        } else this

    internal fun Url.domainStartsWith(query: String): Int? {
        var counter = 2
        while (true) {
            val leadingDomainUrl = this.leadWithDomain(counter)
            leadingDomainUrl ?: return null
            if (leadingDomainUrl.startsWith(query, ignoreCase = true)) return counter
            counter++
        }
    }

    internal fun String.toUrl(): Url {
        val url = Url(this)
        val origin = buildString {
            append(url.protocol.name)
            append("://")
            append(url.authority)
            if (url.specifiedPort != 0 && url.specifiedPort != url.protocol.defaultPort) append(url.hostWithPort) else append(url.host)
        }
        if (origin != "http://localhost") return url
        return try {
            val parts = this.split("://", limit = 2)
            val matchedProtocol = parts.size == 2
            val builder = URLBuilder()
            builder.protocol = if (matchedProtocol) URLProtocol.createOrDefault(parts[0]) else URLProtocol.HTTP
            // Without a scheme, "example.com/a/b" gives host "example.com" and path "a/b". Without
            // a "/", the path stays empty.
            builder.host = if (matchedProtocol) parts[1].substringBefore('/') else this.substringBefore('/')
            builder.encodedPath = if (matchedProtocol) parts[1].substringAfter('/', "") else this.substringAfter('/', "")
            builder.build()
        } catch (e: Exception) {
            // A failing manual build falls back to the first parse.
            e.printStackTrace()
            url
        }
    }

}
