/*
 * Creates request objects bound to given callbacks. Implementations may return null.
 */
package cz.obrirel.androidnativekit.http.factory

import cz.obrirel.androidnativekit.http.IHttpRequest
import cz.obrirel.androidnativekit.http.IHttpRequestCallbacks

interface HttpRequestInstanceFactory {
    fun createInstance(callbacks: IHttpRequestCallbacks): IHttpRequest?
}
