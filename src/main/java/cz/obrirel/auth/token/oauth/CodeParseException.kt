package cz.obrirel.auth.token.oauth

/**
 * Class that holds information related with parsing error.
 *
 * @param[url] Parsed url
 * @param[message] Error description
 */
class CodeParseException(url: String, message: String) : Exception("Error parsing Code from url: $message ($url)")
