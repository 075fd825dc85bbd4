/*
 * Wraps the native exception's what() message in a RuntimeException so it can be thrown from
 * Kotlin; the message is the only thing carried over.
 */
package cz.obrirel.emailclient.kexts

import cz.obrirel.emailclient.core.jni.common.StdException

fun StdException.toRuntimeException() = RuntimeException(this.what())
