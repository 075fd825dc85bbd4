/*
 * Forwards each string emitted by a collected flow straight to the search view as an autocomplete
 * suggestion.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.LightSearchView
import kotlinx.coroutines.flow.FlowCollector

internal class AutoCompleteCollector(
  private val view: LightSearchView
) : FlowCollector<String> {

  override suspend fun emit(
    value: String,
  ) {
    view.onAutoComplete(value)
  }
}
