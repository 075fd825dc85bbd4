package cz.obrirel.sbrowser.loader.core

import unnamed.x7a
import unnamed.x99

interface WidgetInteractor {

    /**
     * Returns the raw response body as text, which parseData then turns into data.
     */
    fun obtainData(request: x99): x7a<String>
}
