/*
 * Runs the block only when the Result is a success, including a success holding null, since the
 * receiver is Result<T?>.
 */
package cz.obrirel.emailclient.kexts

suspend inline infix fun <T : Any> Result<T?>.ifSuccess(block: suspend () -> Unit) {
    if (isSuccess) {
        block()
    }
}
