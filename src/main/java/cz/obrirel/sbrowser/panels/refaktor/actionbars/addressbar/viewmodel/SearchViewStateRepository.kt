/*
 * The address bar's observable query and focus state, with the two callbacks that change them. If
 * sourceId is omitted, it defaults to null.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.viewmodel

import androidx.lifecycle.LiveData
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.model.FocusState

interface SearchViewStateRepository {
    val query: LiveData<String?>
    val focus: LiveData<FocusState>
    fun onQueryChanged(query: String?)
    fun onFocusChanged(hasFocus: Boolean, input: String?, type: Int, sourceId: String? = null)
}
