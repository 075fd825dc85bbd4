/*
 * Holds the notification preference screen's state and handles its user actions. Initial values go
 * into a NotificationPreferenceViewState, and resetStates and the action handlers then change its
 * Compose state holders in place. Leaving the screen and handing over an updated category list go
 * out as NotificationPreferenceEvent values on eventFlow, each emitted from its own coroutine in
 * viewModelScope. categoryDetail marks an open category and is kept in step with the category list
 * after each toggle.
 */
package cz.obrirel.sbrowser.notification.view

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.notification.model.Category
import cz.obrirel.sbrowser.notification.model.Subcategory
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class NotificationPreferenceViewModel(
    isUserLoggedIn: Boolean,
    socialState: Boolean,
    breakingNewsState: Boolean,
    selfPromoState: Boolean,
    otherState: Boolean,
    audienceState: Boolean,
    categories: List<Category>?,
) : ViewModel(), NotificationPreference.Actions {
    private var _isUserLoggedIn = isUserLoggedIn
    /**
     * It has no replay or buffer, so an event emitted while nothing collects eventFlow is dropped.
     */
    private val _eventFlow = MutableSharedFlow<NotificationPreferenceEvent>()
    val eventFlow: SharedFlow<NotificationPreferenceEvent> = _eventFlow.asSharedFlow()
    val viewState = NotificationPreferenceViewState(
        socialState,
        breakingNewsState,
        selfPromoState,
        otherState,
        audienceState,
        categories,
        )


    /**
     * Writes each existing state holder in place instead of building a new view state, so readers
     * of viewState keep the same objects. A null categories argument keeps the current list.
     */
    fun resetStates(
        isUserLoggedIn: Boolean,
        socialState: Boolean,
        breakingNewsState: Boolean,
        selfPromoState: Boolean,
        otherState: Boolean,
        audienceState: Boolean,
        categories: List<Category> ? = null
    ) {
        _isUserLoggedIn = isUserLoggedIn
        viewState.socialState.value = socialState
        viewState.breakingNewsState.value = breakingNewsState
        viewState.selfPromoState.value = selfPromoState
        viewState.otherState.value = otherState
        viewState.audienceState.value = audienceState
        if (categories == null){
            viewState.categories.value = viewState.categories.value
        } else {
            viewState.categories.value = categories
        }
    }

    /**
     * Back closes an open category detail first, and only when no detail is open is NavigateBack
     * sent.
     */
    override fun navigateBack() {

        if(viewState.categoryDetail.value != null){
            viewState.categoryDetail.value = null
        } else {
            sendEvent(NotificationPreferenceEvent.NavigateBack)
        }
    }

    override fun onSocialChanged(socialEnabled: Boolean) {
        viewState.socialState.value = socialEnabled

        // Without a logged-in user the switch flips back off after a short moment
        if (!_isUserLoggedIn) {
            // Each call launches its own reset, so quick repeated toggles all end on false 150 ms
            // after the last one.
            viewModelScope.launch {
                delay(150)
                viewState.socialState.value = false
            }
        }
    }

    /**
     * Opening a detail also logs a promo click whose category parameter is the title's cs value.
     */
    override fun openCategoryDetail(category: Category) {
        viewState.categoryDetail.value = category
        Analytics.logEvent(
            AnalyticsEvent.EVENT_NOTIFICATIONS_PROMO_CLICK.addParam("category", category.title.cs)
        )
    }

    override fun onAuth2FAChanged(enabled: Boolean) {
        super.onAuth2FAChanged(enabled)
    }


    /**
     * Sets value to enabled on each category and subcategory whose key equals key or whose channel
     * equals channel, and leaves the rest unchanged. For example, key "a", enabled false and
     * channel "news" turn off category "a" and every subcategory on channel "news". The new list
     * then refreshes the detail and is sent out.
     */
    override fun notificationStateChange(key: String?, enabled: Boolean, channel: String?) {
        viewState.categories.value = viewState.categories.value?.map {
            val isEnabledByOSNotificationsValue =
                NotificationManagerCompat.from(Application.getAppContext()).areNotificationsEnabled()

            // Nothing is changed while notifications are disabled for the app in the system
            if(!isEnabledByOSNotificationsValue){
                // This return exits notificationStateChange itself, not only the lambda, so the
                // detail refresh and the event below are skipped too.
                return
            }

            if (it.key == key) {
                it.copy(value = enabled)
            } else if (it.channel == channel) {
                it.copy(value = enabled)
            } else {
                it
            }.copy(
                subcategories = if (it.subcategories.isNotEmpty()) {
                    it.subcategories.map { subcategory ->
                        if (subcategory.key == key) {
                            subcategory.copy(value = enabled)
                        } else if (subcategory.channel == channel) {
                            subcategory.copy(value = enabled)
                        } else {
                            subcategory
                        }
                    }
                } else {
                    it.subcategories
                },
            )
        }


        // Swaps the open detail for its updated copy found by key. If no category has that key any
        // more, the detail closes.
        if (viewState.categoryDetail.value != null) {
            viewState.categoryDetail.value = viewState.categories.value
                ?.firstOrNull { it.key == viewState.categoryDetail.value?.key }
        }
        updateNotificationLocalState(viewState.categories.value)
    }

    private fun updateNotificationLocalState(categories: List<Category>?) {
        sendEvent(NotificationPreferenceEvent.UpdateNotificationLocalState(categories))
    }

    private fun sendEvent(event: NotificationPreferenceEvent) {
        viewModelScope.launch { _eventFlow.emit(event) }
    }

}
