/*
 * Notifies the fragment of each new-box articles value, calling its observer once per emission
 * while collection runs.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun collectNewBoxArticles(
    fragment: NativeHpFragment,
    modelSubscribe: IDataManager.IModelSubscribe
) {
    modelSubscribe
        .subscribeNewBoxArticles()
        .collect { fragment.observerNewBoxesAvailable(it) }
}
