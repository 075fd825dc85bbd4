/*
 * Callback of one advert request.
 */
package cz.obrirel.ads.worker

import cz.obrirel.ads.model.BaseModel
import cz.obrirel.ads.response.Error
import cz.obrirel.ads.response.Response

/**
 * Listener of one request's result.
 */
interface IAdvertLoader<R : BaseModel> {
    fun success(response: Response<R>)

    /**
     * The error may be null.
     */
    fun error(response: Error?)
}
