/*
 * Holds the address bar's query text and focus state as LiveData for observers, and passes each
 * focus and query change to a SuggestionAnalyticsHelper so that the focus time and keystroke count
 * can be read back. Instances come from obtain and are scoped to a PanelFragment.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.model.FocusState

class AddressBarViewModel : ViewModel(), SearchViewStateRepository {

    private val _query: MutableLiveData<String?> = MutableLiveData()
    override val query: LiveData<String?>
        get() = _query

    /**
     * Starts with a default FocusState, so observers get a value before the first onFocusChanged
     * call.
     */
    private val _focus: MutableLiveData<FocusState> = MutableLiveData(FocusState())
    override val focus: LiveData<FocusState>
        get() = _focus

    /**
     * Read live from the helper on each access, so it is 0 whenever the input is not focused.
     */
    val interactionTime: Long
        get() {
            return suggestionAnalyticsHelper.interactionTime
        }

    val keystrokeCount: Int
        get() {
            return suggestionAnalyticsHelper.lastFocusKeystrokeCount
        }

    private val suggestionAnalyticsHelper: SuggestionAnalyticsHelper = SuggestionAnalyticsHelper()

    /**
     * The helper is updated before the LiveData is set, so an observer that reacts to the new
     * focus already sees the counters restarted or reset.
     */
    override fun onFocusChanged(hasFocus: Boolean, input: String?, type: Int, sourceId: String?) {
        suggestionAnalyticsHelper.onFocusChanged(hasFocus)
        _focus.value = FocusState(hasFocus, input, type, sourceId)
    }

    override fun onQueryChanged(query: String?) {
        suggestionAnalyticsHelper.onQueryChanged()
        _query.value = query
    }

    companion object {
        /**
         * Repeated calls with the same fragment return the same instance for as long as that
         * fragment's ViewModelStore keeps it.
         */
        fun obtain(fragment: PanelFragment): AddressBarViewModel {
            return ViewModelProvider(fragment, Factory()).get(AddressBarViewModel::class.java)
        }

        /**
         * Ignores modelClass and always builds an AddressBarViewModel, so it is only meant for
         * that class.
         */
        class Factory : ViewModelProvider.NewInstanceFactory() {

            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AddressBarViewModel() as T
            }
        }
    }
}
