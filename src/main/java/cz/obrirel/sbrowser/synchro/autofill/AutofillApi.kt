/*
 * Declares reset, loading by url and id, and teardown for an autofill API.
 */
package cz.obrirel.sbrowser.synchro.autofill

interface AutofillApi {

    fun reset()

    fun loadApi(url: String, id: Long)

    fun onDestroy()

}
