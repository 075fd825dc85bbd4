/*
 * Loads adverts, either one request at a time or as a list reported through one IAdvertsLoader.
 */
package cz.obrirel.ads.worker

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.BaseModel
import cz.obrirel.ads.request.AdRequest
import cz.obrirel.ads.request.CommonRequest

interface IAdLoader {
    fun loadAsSingleRequest(request: AdRequest, cb: IAdvertsLoader<Ad>?)

    /**
     * The request type fixes the model type T that the callback receives.
     */
    fun <T : BaseModel, R : CommonRequest<T, *>> loadRequest(request: R, cb: IAdvertLoader<T>?)

    fun loadRequest(requests: List<AdRequest>, cb: IAdvertsLoader<Ad>?)
}
