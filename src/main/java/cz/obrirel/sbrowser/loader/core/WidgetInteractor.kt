/*
 * Contract for turning an HTTP request into its response body text.
 */
package cz.obrirel.sbrowser.loader.core

import io.reactivex.Single
import okhttp3.Request

interface WidgetInteractor {

    fun obtainData(request: Request): Single<String>
}
