/*
 * Keeps the user's notification topic choices in step between a category list read from Remote
 * Config and a JSON copy saved in PersistentConfig, and turns each change into a background
 * registration job and an analytics event. Remote Config JSON is parsed into categories, the saved
 * copy is loaded, the two are combined by the `merge` extension, and the result is written back
 * before `registerNotificationChanges` schedules WorkManager jobs for the changed and unused
 * states. The public entry points differ in their sources and in what they register: first-time
 * migration from the legacy breakingNews/selfPromo flags, a difference-only merge, a merge that
 * re-registers every enabled topic, and applying edits passed in by the caller. PersistentConfig
 * is the only state shared between calls.
 */
package cz.obrirel.sbrowser.notification

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.reflect.TypeToken

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.notification.model.Category
import cz.obrirel.sbrowser.notification.model.Identity
import cz.obrirel.sbrowser.notification.model.ResolvedState
import cz.obrirel.sbrowser.notification.model.Subcategory
import cz.obrirel.sbrowser.notification.model.Type
import cz.obrirel.sbrowser.notification.model.merge
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.push.dynamic.RcNotificationRegistrationWorker

import java.util.concurrent.TimeUnit

object RcNotificationPreferenceManager {
    const val RC_KEY_NOTIFICATION_CATEGORIES = "notification_categories_android"
    const val RC_KEY_NOTIFICATION_CATEGORIES_QA = "notification_categories_qa"

    /**
     * Adds the prefix only when it is missing, so applying it twice does nothing more: with prefix
     * "/topics/", "sbrowser.news" becomes "/topics/sbrowser.news", and "/topics/sbrowser.news"
     * stays as it is.
     */
    private fun ensurePrefix(key: String, prefix: String): String =
        if (key.startsWith(prefix)) key else prefix + key

    private fun fetchRcNotifications(context: Context, ensureKeyPrefix: String?): List<Category>? {
        // The Remote Config parameter name comes from PersistentConfig rather than from the
        // constants above, so the stored setting chooses which list is read.
        val remoteConfigKey = PersistentConfig.getInstance(context).remoteConfigNotificationCategoriesKey
        val rc = FirebaseRemoteConfig.getInstance()
        val json = rc.getString(remoteConfigKey)
        val type = object : TypeToken<List<Category>>() {}.type
        // Any exception while parsing or prefixing yields null, which every caller treats as "no
        // Remote Config structure available" and then skips saving.
        return try {
            val list: List<Category> = Application.getGson().fromJson(json, type)
            // With a null or blank prefix the parsed list is returned as it is; otherwise both
            // category keys and subcategory keys get the prefix, so later comparisons against
            // "/topics/..." literals can match.
            if (ensureKeyPrefix.isNullOrBlank()) list else list.map { category ->
                category.copy(
                    key = ensurePrefix(category.key, ensureKeyPrefix),
                    subcategories = category.subcategories.map { subcat ->
                        subcat.copy(key = ensurePrefix(subcat.key, ensureKeyPrefix))
                    }
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun loadRcNotificationPreferenceState(context: Context): List<Category>? {
        val json = PersistentConfig.getInstance(context).rcNotificationPreferenceStateJson
        // An empty stored string means no Remote Config–based state was ever saved; callers use
        // this null to pick between first-time migration and merging.
        if (json!!.isEmpty()) {
            return null
        }
        val type = object : TypeToken<List<Category>>() {}.type
        return try {
            Application.getGson().fromJson(json, type)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * If serialization throws, the previously stored JSON is left untouched instead of being
     * overwritten.
     */
    private fun saveRcNotificationPreferenceState(context: Context, categories: List<Category>) {
        val type = object : TypeToken<List<Category>>() {}.type
        val jsonValue: String? = try {
            Application.getGson().toJson(categories, type)
        } catch (e: Exception) {
            null
        }
        if (jsonValue != null) {
            PersistentConfig.getInstance(context).rcNotificationPreferenceStateJson = jsonValue
        }
    }

    /**
     * Picks the event from the on/off value and the identity type. Flat categories whose analytic
     * key is "breakingNews" or "selfPromo" get their own events. Other flat categories go as promo
     * events with an empty category and their name as subcategory. Subcategories send their parent
     * category and their own name. Parent categories send only the category name.
     */
    private fun logAnalyticsEvent(analyticKey: String, notificationState: ResolvedState) {
        val event = if (notificationState.value) {
            when (notificationState.identity.type) {
                Type.CategoryFlat -> if (analyticKey == "breakingNews") {
                    AnalyticsEvent.EVENT_NOTIFICATIONS_BN_ON
                } else if (analyticKey == "selfPromo") {
                    AnalyticsEvent.EVENT_NOTIFICATIONS_SELF_PROMO_ON
                } else {
                    AnalyticsEvent.EVENT_NOTIFICATIONS_PROMO_ON
                        .addParam("category", "")
                        .addParam("subcategory", notificationState.name)
                }

                Type.Subcategory -> AnalyticsEvent.EVENT_NOTIFICATIONS_PROMO_ON
                    .addParam("category", notificationState.category)
                    .addParam("subcategory", notificationState.name)

                Type.CategoryParent -> AnalyticsEvent.EVENT_NOTIFICATIONS_PROMO_ON
                    .addParam("category", notificationState.name)
            }
        } else {
            when (notificationState.identity.type) {
                Type.CategoryFlat -> if (analyticKey == "breakingNews") {
                    AnalyticsEvent.EVENT_NOTIFICATIONS_BN_OFF
                } else if (analyticKey == "selfPromo") {
                    AnalyticsEvent.EVENT_NOTIFICATIONS_SELF_PROMO_OFF
                } else {
                    AnalyticsEvent.EVENT_NOTIFICATIONS_PROMO_OFF
                        .addParam("category", "")
                        .addParam("subcategory", notificationState.name)
                }

                Type.Subcategory -> AnalyticsEvent.EVENT_NOTIFICATIONS_PROMO_OFF
                    .addParam("category", notificationState.category)
                    .addParam("subcategory", notificationState.name)

                Type.CategoryParent -> AnalyticsEvent.EVENT_NOTIFICATIONS_PROMO_OFF
                    .addParam("category", notificationState.name)
            }
        }
        Analytics.logEvent(event!!)
    }

    private fun registerNotificationChanges(context: Context, changed: Set<ResolvedState>?, unused: Set<ResolvedState>?) {
        // True when `changed` is null or holds no CategoryParent. For example, {parent "sport",
        // subcategory "football"} gives false, so only the parent event is logged while both still
        // get a worker job.
        val singleCategoryType = changed?.none { it.identity.type == Type.CategoryParent } != false
        changed?.forEach { notificationToRegisterState ->
            val analyticKey = notificationToRegisterState.identity.analyticKey ?: notificationToRegisterState.identity.key
            // A registration job is scheduled for every changed state whatever its type; only
            // analytics logging depends on the type.
            scheduleRcNotificationWorker(context, notificationToRegisterState.identity.key, analyticKey, notificationToRegisterState.value)

            when (notificationToRegisterState.identity.type) {
                Type.CategoryFlat, Type.CategoryParent -> logAnalyticsEvent(analyticKey, notificationToRegisterState)
                Type.Subcategory -> if (singleCategoryType) {
                    logAnalyticsEvent(analyticKey, notificationToRegisterState)
                }
            }
        }
        // Unused states are acted on only if they were on. Each such topic is sent to the worker
        // with false, which unsubscribes topics that have left the structure while they were
        // enabled.
        unused?.forEach { notificationToUnregisterState ->
            if (notificationToUnregisterState.value) {
                val analyticKey = notificationToUnregisterState.identity.analyticKey ?: notificationToUnregisterState.identity.key
                scheduleRcNotificationWorker(context, notificationToUnregisterState.identity.key, analyticKey, false)
                logAnalyticsEvent(analyticKey, notificationToUnregisterState)
            }
        }
    }

    /**
     * Unique work is named by the topic key with REPLACE, so toggling the same key twice before
     * the first job runs leaves only the latest value pending. Jobs wait for a connected network
     * and retry with exponential backoff starting at 30 seconds.
     */
    private fun scheduleRcNotificationWorker(context: Context, key: String, analyticKey: String, value: Boolean) {
        val data: Data = workDataOf(
            "key" to key,
            "analyticKey" to analyticKey,
            "value" to value,
        )
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val requestBuilder = OneTimeWorkRequestBuilder<RcNotificationRegistrationWorker>()
            .setInputData(data)
            .setConstraints(constraints)
            .addTag(key)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                30,
                TimeUnit.SECONDS,
            )
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            key, ExistingWorkPolicy.REPLACE, requestBuilder
        )
    }

    /**
     * Migrate old Notifications and merge RC with local notification states
     */
    fun mergeRcNotificationStatesAndMigrateOldSettingsIfNeeded(
        context: Context,
        ensureKeyPrefix: String?
    ) {
        // Without an FCM token nothing is fetched, saved or registered.
        val persistentConfig = PersistentConfig.getInstance(context)
        // Migration applies only to devices which have an 'fcmToken'
        if (persistentConfig.fcmToken.isNullOrEmpty()) {
            return
        }
        // Legacy on/off flags for breaking news and self promo, carried over into the new
        // structure.
        val oldNotificationStates = persistentConfig.localNotificationPreferance
        val localPreferenceStates = loadRcNotificationPreferenceState(context)
        // No saved state means this is the first run with Remote Config categories. The state is
        // built from Remote Config plus the legacy flags. Otherwise the existing state is merged.
        if (localPreferenceStates == null) {
            val newRcNotification = fetchRcNotifications(context, ensureKeyPrefix)
            if (newRcNotification != null) {
                val newCategoriesToRegister = mutableSetOf<ResolvedState>()
                val unusedCategoriesToUnregister = mutableSetOf<ResolvedState>()
                var hasBN = false
                var hasSelfPromo = false
                // Builds the first saved structure while collecting the topics to register. The
                // hasBN and hasSelfPromo flags record whether each legacy topic still exists
                // somewhere in the new structure.
                val newPreferanceCategories = newRcNotification.map { category ->
                    val subcategoryOnOff = when (category.key) {
                        "/topics/sbrowser.breakingNews" -> {
                            if (category.subcategories.isEmpty()) {
                                hasBN = true
                            }
                            oldNotificationStates.breakingNews
                        }

                        "/topics/sbrowser.selfPromo" -> {
                            if (category.subcategories.isEmpty()) {
                                hasSelfPromo = true
                            }
                            oldNotificationStates.selfPromo
                        }

                        else -> {
                            // Other flat categories are registered with their Remote Config
                            // default value. Categories with subcategories are registered through
                            // their subcategories instead.
                            if (category.subcategories.isEmpty()) {
                                // Register category without subcategories
                                newCategoriesToRegister.add(
                                    ResolvedState(
                                        identity = Identity(category.key, category.analyticKey, Type.CategoryFlat),
                                        value = category.value
                                    )
                                )
                            }
                            category.value
                        }
                    }
                    category.copy(
                        value = subcategoryOnOff,
                        subcategories = category.subcategories.map { subcat ->
                            val isOn = when (subcat.key) {
                                "/topics/sbrowser.breakingNews" -> {
                                    hasBN = true
                                    oldNotificationStates.breakingNews
                                }

                                "/topics/sbrowser.selfPromo" -> {
                                    hasSelfPromo = true
                                    oldNotificationStates.selfPromo
                                }

                                else -> {
                                    // Register subcategory
                                    newCategoriesToRegister.add(
                                        ResolvedState(
                                            identity = Identity(subcat.key, subcat.analyticKey, Type.Subcategory),
                                            value = category.value && subcat.value
                                        )
                                    )
                                    subcat.value
                                }
                            }
                            subcat.copy(value = isOn)
                        }
                    )
                }
                // Saving before registering means the next call finds stored state and takes the
                // merge branch instead of migrating again.
                saveRcNotificationPreferenceState(context, newPreferanceCategories)

                // Key matching uses the literal "/topics/sbrowser..." strings, so a legacy topic
                // counts as present only when the Remote Config keys carry that prefix, either as
                // delivered or after ensureKeyPrefix. A missing topic is queued as unused with its
                // legacy value, which triggers an unsubscribe only if that value was true.
                if (!hasBN) {
                    unusedCategoriesToUnregister.add(
                        ResolvedState(
                            identity = Identity("/topics/sbrowser.breakingNews", null, Type.CategoryFlat),
                            value = oldNotificationStates.breakingNews
                        )
                    )
                }

                if (!hasSelfPromo) {
                    unusedCategoriesToUnregister.add(
                        ResolvedState(
                            identity = Identity("/topics/sbrowser.selfPromo", null, Type.CategoryFlat),
                            value = oldNotificationStates.selfPromo
                        )
                    )
                }

                registerNotificationChanges(
                    context = context,
                    changed = newCategoriesToRegister,
                    unused = unusedCategoriesToUnregister
                )
            }
        } else {
            // Merge new RC notifications with local notification states
            mergeRcWithLocalNotificationStates(context, "/topics/")
        }
    }

    /**
     * Merge new RemoteConfig notification-categories with old local notification-state,
     * save it back and register the changes
     */
    fun mergeRcWithLocalNotificationStates(context: Context, ensureKeyPrefix: String?): List<Category>? {
        // Merges the Remote Config structure (receiver) over the saved state without forcing
        // changes. The returned merged structure can be shown directly by the caller.
        val localPreferenceStates = loadRcNotificationPreferenceState(context)
        val newRcNotification = fetchRcNotifications(context, ensureKeyPrefix)
        // If Remote Config cannot be parsed, nothing is saved, registerNotificationChanges
        // receives two nulls and does nothing, and null is returned.
        val newCategoriesToRegisterAndTurnOff = if (newRcNotification != null) {
            newRcNotification.merge(lastState = localPreferenceStates, forceChanges = false)
        } else {
            null
        }

        newCategoriesToRegisterAndTurnOff?.mergedStructure?.let { merged ->
            saveRcNotificationPreferenceState(context, merged)
        }
        registerNotificationChanges(
            context = context,
            changed = newCategoriesToRegisterAndTurnOff?.changed,
            unused = newCategoriesToRegisterAndTurnOff?.unused
        )
        return newCategoriesToRegisterAndTurnOff?.mergedStructure
    }

    /**
     * Merge new RemoteConfig notification structure with old local notification states
     *
     * Result: the merged state is saved and all enabled topics are registered
     */
    fun mergeRcWithLocalStatesAndRefreshAllSubscriptions(context: Context, ensureKeyPrefix: String?) {
        // Same merge as above, but the changed/unused sets from the merge are ignored; every
        // enabled topic is re-registered instead.
        val newRcNotification = fetchRcNotifications(context, ensureKeyPrefix)
        val savedNotificationState = loadRcNotificationPreferenceState(context)

        val mergedStructure = if (newRcNotification != null) {
            newRcNotification.merge(lastState = savedNotificationState, forceChanges = false)
        } else {
            null
        }

        mergedStructure?.mergedStructure?.let { merged ->
            saveRcNotificationPreferenceState(context, merged)

            val allCategoriesToRegister = mutableSetOf<ResolvedState>()
            // Enabled flat categories and enabled subcategories are registered. A parent
            // category's own value is not checked, so an enabled subcategory under a disabled
            // parent is still registered as on. Nothing is unsubscribed because `unused` is null.
            merged.forEach { category ->
                if (category.subcategories.isEmpty()) {
                    if (category.value) {
                        allCategoriesToRegister.add(
                            ResolvedState(
                                identity = Identity(category.key, category.analyticKey, Type.CategoryFlat),
                                value = true
                            )
                        )
                    }
                } else {
                    category.subcategories.forEach { subcat ->
                        if (subcat.value) {
                            allCategoriesToRegister.add(
                                ResolvedState(
                                    identity = Identity(subcat.key, subcat.analyticKey, Type.Subcategory),
                                    value = true
                                )
                            )
                        }
                    }
                }
            }
            // No CategoryParent is added, so an analytics event is logged for every registered
            // topic.
            registerNotificationChanges(
                context = context,
                changed = allCategoriesToRegister,
                unused = null
            )
        }
    }

    /**
     * Merge new local notification-state with old notification-state,
     * save it and register the changes
     */
    fun putNotificationStateChanges(
        context: Context,
        newState: List<Category>?
    ) {
        // The saved state is the receiver and the caller's list is passed as lastState with
        // forceChanges true, so the caller's values override the stored ones. When nothing is
        // saved yet, the edits are neither stored nor registered.
        val oldState = loadRcNotificationPreferenceState(context)
        val newStateResult = if (oldState != null) {
            oldState.merge(lastState = newState, forceChanges = true)
        } else {
            null
        }

        newStateResult?.mergedStructure?.let { merged ->
            saveRcNotificationPreferenceState(context, merged)
        }
        registerNotificationChanges(
            context = context,
            changed = newStateResult?.changed,
            unused = newStateResult?.unused
        )
    }
}
