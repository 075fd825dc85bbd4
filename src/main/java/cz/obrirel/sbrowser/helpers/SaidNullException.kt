/*
 * Exception subclass whose only state is the message passed to Exception.
 */
package cz.obrirel.sbrowser.helpers

class SaidNullException(errorMessage: String) : Exception(errorMessage)
