package cz.obrirel.ads.worker

import cz.obrirel.ads.model.BaseModel
import cz.obrirel.ads.response.Response

class AdvertsCallback<C : IAdvertsLoader<T>, T : BaseModel>(private val cb: C, size: Int) : IRequestHandler<T, Response<T>> {
    /**
     * Every slot starts as null, so a part that never arrives is left out of the final list.
     */
    private val responses: MutableList<Response<T>?> = MutableList<Response<T>?>(size) {null}

    /**
     * Stores each part by index and reports once, on the last part: success gets the non-null
     * responses in index order, and error is called if none arrived.
     */
    override fun done(response: Response<T>, part: Int, lastPart: Boolean) {
        // A part index at or beyond the size given at construction is dropped.
        if(responses.size > part) responses.set(part, response)
        if (lastPart) {
            responses.filterNotNull().apply {
                if(isNotEmpty()) cb.success(this) else cb.error()
            }
        }
    }

}
