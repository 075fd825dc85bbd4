/*
 * Exception that carries only a numeric error code, without any message.
 */
package cz.obrirel.vast.model

class VastException(val errorCode: Int) : Exception()
