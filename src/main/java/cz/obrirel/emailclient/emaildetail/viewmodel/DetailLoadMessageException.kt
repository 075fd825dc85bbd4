/*
 * Wraps a failure to load a message's detail as its cause; the factory accepts only Exception.
 */
package cz.obrirel.emailclient.emaildetail.viewmodel

class DetailLoadMessageException(e: Throwable) : Exception(e) {

    companion object {

        fun createInstance(e: Exception) = DetailLoadMessageException(e)
    }
}
