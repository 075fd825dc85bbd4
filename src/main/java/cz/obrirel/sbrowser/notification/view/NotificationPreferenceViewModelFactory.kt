/*
 * Builds the notification preference view model from the login flag, five switch states and
 * category list given when the factory is constructed.
 */
package cz.obrirel.sbrowser.notification.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.sbrowser.notification.model.Category

internal class NotificationPreferenceViewModelFactory(
    private val isUserLoggedIn: Boolean,
    private val socialState: Boolean,
    private val breakingNewsState: Boolean,
    private val selfPromoState: Boolean,
    private val otherState: Boolean,
    private val audienceState: Boolean,
    private val categories: List<Category>?,
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, so the result is always a NotificationPreferenceViewModel cast
     * unchecked to the requested T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return NotificationPreferenceViewModel(
            isUserLoggedIn,
            socialState,
            breakingNewsState,
            selfPromoState,
            otherState,
            audienceState,
            categories,
        ) as T
    }
}
