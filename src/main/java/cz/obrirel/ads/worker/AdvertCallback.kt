/*
 * Sends the outcome of a single request to its loader. OK responses go to success. Any other
 * response goes to error, cast to Error when it is one and passed as null otherwise. The part and
 * lastPart arguments are not used.
 */
package cz.obrirel.ads.worker

import cz.obrirel.ads.model.BaseModel
import cz.obrirel.ads.response.Response

class AdvertCallback<C : IAdvertLoader<T>, T : BaseModel>(private val cb: C) : IRequestHandler<T, Response<T>> {

    override fun done(response: Response<T>, part: Int, lastPart: Boolean) {
        if (response.isOk) {
            SuccessRunOnMain(cb, response).run()
        } else {
            ErrorRunOnMain(cb, response as? cz.obrirel.ads.response.Error).run()
        }

    }

    abstract class RunOnMain<T : BaseModel>(val callback: IAdvertLoader<T>) {
        abstract fun run()
    }

    class SuccessRunOnMain<T : BaseModel>(callback: IAdvertLoader<T>, private val response: Response<T>) : RunOnMain<T>(callback) {
        override fun run() {
            callback.success(response)
        }
    }

    class ErrorRunOnMain<T : BaseModel>(callback: IAdvertLoader<T>, private val response: cz.obrirel.ads.response.Error?) : RunOnMain<T>(callback) {
        override fun run() {
            callback.error(response)
        }
    }
}
