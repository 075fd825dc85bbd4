package cz.obrirel.ads.worker

import cz.obrirel.ads.model.BaseModel
import cz.obrirel.ads.response.Response

/**
 * Takes one part of a result; the last part is marked by lastPart.
 */
interface IRequestHandler<T : BaseModel, R : Response<T>> {
    fun done(response: R, part: Int, lastPart: Boolean)
}
