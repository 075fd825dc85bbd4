package cz.obrirel.ads.worker

import cz.obrirel.ads.model.BaseModel
import cz.obrirel.ads.response.Response

/**
 * Listener of the results of several requests, reported together.
 */
interface IAdvertsLoader<R : BaseModel> {
    fun success(response: List<Response<R>>)

    fun error()
}
