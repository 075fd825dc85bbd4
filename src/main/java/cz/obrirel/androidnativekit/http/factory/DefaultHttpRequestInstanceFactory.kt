/*
 * Implements HttpRequestInstanceFactory by building a new DefaultHttpRequest around the given
 * callbacks on every call, so it never returns null.
 */
package cz.obrirel.androidnativekit.http.factory

import cz.obrirel.androidnativekit.http.DefaultHttpRequest
import cz.obrirel.androidnativekit.http.IHttpRequestCallbacks

class DefaultHttpRequestInstanceFactory : HttpRequestInstanceFactory {
    override fun createInstance(callbacks: IHttpRequestCallbacks): DefaultHttpRequest =
        DefaultHttpRequest(callbacks)
}
