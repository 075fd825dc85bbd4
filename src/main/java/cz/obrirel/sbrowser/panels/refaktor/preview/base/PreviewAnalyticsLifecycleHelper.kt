/*
 * Logs analytics for a preview dialog's show and hide and dismisses it after a long time in the
 * background. The host forwards its lifecycle calls here: onResume starts a stopwatch and logs a
 * show event, onPause stops it and logs a hide event with the elapsed time, pageScreenCount and
 * closeMethod. onStop stores the time and sets wasInBackground, and onResume clears it after
 * logging, so the next show reports whether it followed a background stay. onStart compares the
 * stored time with the reload threshold and may dismiss the dialog with closeMethod "timeout".
 * swipe, pageScreenCount and closeMethod are public and can be changed from outside.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import androidx.fragment.app.DialogFragment

import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.analytics.InternalStopwatch
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.service2.DataManagerService
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.navigation.StackEntry
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.uiflow.CompositeFlowHandler

import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Stack

class PreviewAnalyticsLifecycleHelper(val fragment: DialogFragment, val previewState: PreviewState) {

    /**
     * Null when the fragment is detached or its activity is not a MainActivity, which makes the
     * native HP stack check in onPause false.
     */
    private val flowHandler: CompositeFlowHandler?
        get() {
            val activity = fragment.activity
            return if (activity is MainActivity) {
                activity.flowHandler
            } else null
        }

    /**
     * Null until the first onStop, so an onStart before any stop does nothing.
     */
    private var savedTime: Instant? = null
    var wasInBackground: Boolean = false
        private set

    var swipe = true
    var pageScreenCount = -1
    /**
     * Unless something sets another value, hide events report "background" and goes-on-background
     * as true.
     */
    var closeMethod = "background"

    fun onPause() {
        // Preview opened from the native HP less than 3 s ago counts as shown over the native HP
        val stackContent = flowHandler?.navigationProvider?.navigationManager?.appComponentStack?.value
        // Looks at the second-to-last stack entry; with a stack of one entry getOrNull(-1) returns
        // null and the check is false. Example: a native HP entry below a top entry created 1200
        // ms ago gives true, and one created 4000 ms ago gives false.
        val isFromNativeHpToPreview = stackContent is Stack<*>
                && stackContent.getOrNull(stackContent.size - 2) is StackEntry
                && (stackContent.getOrNull(stackContent.size - 2) as? StackEntry)?.isNativeHp == true
                && (stackContent.lastOrNull() as? StackEntry)?.let {
            System.currentTimeMillis() - it.stackEntryCreationTime < 3000
        } == true
        // The first matching branch wins, so a player or miniplayer source is logged as a podcast
        // hide even when the preview is over the native HP.
        when {
            previewState.source == "player" || previewState.source == "miniplayer" -> {
                // A missing stopwatch reading is logged as 0.
                val time = InternalStopwatch.stop(IPreviewFragment.TAG) ?: 0L

                val event = AnalyticsEvent.EVENT_PODCAST_PREVIEW_HIDE
                    .addParam("pages-count", pageScreenCount)
                    .addParam("time", time)
                    .addParam("goes-on-background", closeMethod == "background")
                    .addParam("method", closeMethod)
                Analytics.logEvent(event)
            }
            previewState.overNativeHp || isFromNativeHpToPreview -> {
                val time = InternalStopwatch.stop(IPreviewFragment.TAG) ?: 0L

                val event = AnalyticsEvent.EVENT_NATIVE_HP_PREVIEW_HIDE
                    .addParam("method", closeMethod)
                    .addParam("time", time)
                    .addParam("goes-on-background", closeMethod == "background")
                    .addParam("pages-count", pageScreenCount)
                Analytics.logEvent(event)

            }
            previewState.source == "url" || previewState.source == "calendar" || previewState.source == "contacts" -> {
                val time = InternalStopwatch.stop(IPreviewFragment.TAG) ?: 0L

                val event = AnalyticsEvent.EVENT_NATIVE_EMAIL_PREVIEW_HIDE
                    .addParam("source", previewState.source)
                    .addParam("pages-count", pageScreenCount)
                    .addParam("time", time)
                    .addParam(
                        "goes-on-background",
                        closeMethod == "background"
                    )
                    .addParam("method", closeMethod)
                Analytics.logEvent(event)
            }
        }

    }

    fun onResume() {
        // No screen view is logged while the fragment has no context.
        fragment.context?.let {
            when(previewState.module) {
                AppModule.PODCAST -> AnalyticsUtils.logScreenView(it, "sheetPodcast", "podcast")
                AppModule.EMAIL -> AnalyticsUtils.logScreenView(it, "sheetEmail", "nativeEmail")
                else -> AnalyticsUtils.logScreenView(it, "SheetHP", "nativeHP")
            }
        }
        when {
            previewState.source == "player" || previewState.source == "miniplayer" -> {
                InternalStopwatch.start(IPreviewFragment.TAG)

                val eventPodcastPreviewShow = AnalyticsEvent.EVENT_PODCAST_PREVIEW_SHOW
                    .addParam("source", previewState.source)
                    .addParam("pages-count", if (wasInBackground) pageScreenCount else 0)
                    .addParam("from-background", wasInBackground)

                Analytics.logEvent(eventPodcastPreviewShow)
            }
            // Unlike onPause, this check uses only overNativeHp and not the navigation stack.
            previewState.overNativeHp -> {
                InternalStopwatch.start(IPreviewFragment.TAG)

                val eventNativeHpPreviewShow = AnalyticsEvent.EVENT_NATIVE_HP_PREVIEW_SHOW
                    .addParam("from-background", wasInBackground)
                    .addParam("pages-count", if (wasInBackground) pageScreenCount else 0)

                Analytics.logEvent(eventNativeHpPreviewShow)

            }
            previewState.source == "url" || previewState.source == "calendar" || previewState.source == "contacts" -> {
                InternalStopwatch.start(IPreviewFragment.TAG)

                val eventEmailPreviewShow = AnalyticsEvent.EVENT_NATIVE_EMAIL_PREVIEW_SHOW
                    .addParam("source", previewState.source)
                    .addParam("pages-count", if (wasInBackground) pageScreenCount else 0)
                    .addParam("from-background", wasInBackground)

                Analytics.logEvent(eventEmailPreviewShow)
            }
        }
        // Reset after logging, so only the first resume after onStop counts as from-background.
        wasInBackground = false
    }

    fun onStart() {
        if (previewState.overNativeHp) {
            savedTime?.let {
                val now = Instant.now()
                val millisBetween = ChronoUnit.MILLIS.between(it, now)
                // Example: with a threshold of 600000 ms, a preview stopped 700000 ms ago is
                // dismissed and a later hide is logged with method "timeout".
                if (millisBetween >= DataManagerService.getTimeOnBackgroundToReloadMillis(
                        PersistentConfig.getInstance(fragment.context)
                    )
                ) {
                    swipe = false
                    closeMethod = "timeout"
                    // Allows state loss because this runs while the host may be restarting.
                    fragment.dismissAllowingStateLoss()
                }
            }
        }
    }

    fun onStop() {
        savedTime = Instant.now()
        wasInBackground = true
    }

}
