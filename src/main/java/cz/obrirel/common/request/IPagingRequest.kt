package cz.obrirel.common.request

/**
 * Je-li potřeba implementovat stránkování requestu, je třeba použít tento interface.
 */
interface IPagingRequest {

    /**
     * Zda existuje další stránka
     */
    var hasNext: Boolean

    /**
     * Název parametru pro stránkování v URL
     */
    fun getPagingParam(): String

    /**
     * Hodnota parametru pro stránkování
     */
    fun getPagingValue(): String

    /**
     * Metoda přidá na základě [getPagingParam] a [getPagingValue] parametr pro další request, pokud hodnota není prázdná
     * @param[urlBuilder] builder URL, do kterého se parametr přidá
     */
    fun addPagingUrlParam(urlBuilder: StringBuilder): StringBuilder {
        // Param and value are appended as they are, with no separator; for example, "&page=" and
        // "2" add "&page=2". An empty value adds nothing, and getPagingValue is read twice, so it
        // must return the same value both times.
        if (getPagingValue().length > 0) {
            urlBuilder.append(getPagingParam())
            urlBuilder.append(getPagingValue())
        }
        return urlBuilder
    }
}
