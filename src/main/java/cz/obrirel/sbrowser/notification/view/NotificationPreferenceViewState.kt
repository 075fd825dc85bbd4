/*
 * Compose state holders for the notification preference screen, each seeded from a constructor
 * argument and then changed by the view model.
 */
package cz.obrirel.sbrowser.notification.view

import androidx.compose.runtime.mutableStateOf
import cz.obrirel.sbrowser.notification.model.Category

internal class NotificationPreferenceViewState(
    socialInitialState: Boolean,
    breakingNewsInitialState: Boolean,
    selfPromoInitialState: Boolean,
    otherInitialState: Boolean,
    audienceInitialState: Boolean,
    categoriesInitialState: List<Category>?,

) {
    val socialState = mutableStateOf(socialInitialState)
    val breakingNewsState = mutableStateOf(breakingNewsInitialState)
    val selfPromoState = mutableStateOf(selfPromoInitialState)
    val otherState = mutableStateOf(otherInitialState)
    val audienceState = mutableStateOf(audienceInitialState)
    val categories = mutableStateOf<List<Category>?>(categoriesInitialState)
    /**
     * Non-null while one category's detail is open, and it always starts closed.
     */
    val categoryDetail = mutableStateOf<Category?>(null)
}
