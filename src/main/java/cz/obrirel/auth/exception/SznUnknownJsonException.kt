/*
 * Wraps a JSON response that matches no known error format, using it as the message.
 */
package cz.obrirel.auth.exception

class SznUnknownJsonException(data : String) : SznAuthorizationException(data)
