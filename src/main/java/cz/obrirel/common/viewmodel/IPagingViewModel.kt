/*
 * Paging contract: onLoadNext() is required, the payload overload does nothing by default.
 */
package cz.obrirel.common.viewmodel

interface IPagingViewModel {
    fun onLoadNext(payload: Any?) {

    }

    fun onLoadNext()
}
