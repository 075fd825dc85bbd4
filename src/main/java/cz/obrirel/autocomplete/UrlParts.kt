package cz.obrirel.autocomplete

import io.ktor.http.Url
import io.ktor.http.fullPath

/** Host followed by the path and query, without the scheme: "www.example.com/a?b=1". */
internal val Url.hostAndPath: String
    get() = host + fullPath

/** The path as typed after the host, without its leading "/"; empty when there is none. */
internal val Url.raw: String
    get() = encodedPath.removePrefix("/")

/**
 * What precedes the host in the authority, "user:password@"; empty without a user. A scheme-less
 * string parses to the placeholder origin "http://localhost".
 */
internal val Url.authority: String
    get() = user?.let { user -> user + (password?.let { ":$it" } ?: "") + "@" } ?: ""
