/*
 * Converts native GenericResult values into Kotlin terms. A failed result either yields null or is
 * thrown as a NativeResultException carrying the exception type and message, using an empty
 * message when there is no exception object.
 */
package cz.obrirel.emailclient.core.jni.common

internal fun <T> GenericResult<T>.dataOrNull(): T? =
    if (isOk) data else null

internal fun GenericResult<*>.getJavaException() : NativeResultException {
    return NativeResultException(
        exceptionType,
        exception?.what() ?: ""
    )
}

internal fun <T> GenericResult<T>.requireData(): T {
    if(!isOk) throw getJavaException()
    return data
}

internal fun <T> GenericResult<T>.requireNullableData(): T {
    if(!isOk) throw getJavaException()
    // error throws earlier
    return data
}

internal fun <T> GenericResult<T>.requireSuccess() {
    if(!isOk) throw getJavaException()
}
