/*
 * Signals an unauthorized request, carrying the raw response as its message.
 */
package cz.obrirel.auth.exception

class SznRequestUnauthorized(message: String) : SznAuthorizationException(message)
