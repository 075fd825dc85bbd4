/*
 * Thin static helpers, exposed to Java through @JvmStatic, that forward to platform APIs. They
 * cover media routing, device contexts, fling velocity, accessibility nodes and events, text line
 * height and activity options, plus readers for credential results carried in an Intent. Each
 * helper keeps no state and makes one platform call. The credential readers differ: they pull a
 * typed extra from the Intent, convert it into the library's result or exception type, and return
 * null when the extra is absent.
 */
package unnamed

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.credentials.CreateCredentialResponse
import android.credentials.GetCredentialResponse
import android.graphics.Rect
import android.media.MediaRoute2Info
import android.media.MediaRouter2
import android.media.RouteListingPreference
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView

import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException

abstract class AndroidCompat {
    companion object {
        @JvmStatic
        fun getDeduplicationIds(routeInfo: MediaRoute2Info): Set<String> =
            routeInfo.deduplicationIds

        @JvmStatic
        fun getRouteType(routeInfo: MediaRoute2Info): Int = routeInfo.type

        @JvmStatic
        fun setRouteListingPreference(
            router: MediaRouter2,
            preference: RouteListingPreference?
        ) = router.setRouteListingPreference(preference)

        @JvmStatic
        fun showSystemOutputSwitcherCompat(router: MediaRouter2): Boolean =
            router.showSystemOutputSwitcher()

        @JvmStatic
        fun getDeviceIdCompat(context: Context): Int = context.deviceId

        /**
         * The converter receives the caller-supplied type, not a type read from the response, and
         * the response's data bundle is the only thing taken from the extra. A missing extra
         * yields null without calling the converter.
         */
        @JvmStatic
        fun getCreateCredentialResponse(
            type: String,
            intent: Intent,
        ): CreateCredentialResult? = intent.getParcelableExtra(
            "android.service.credentials.extra.CREATE_CREDENTIAL_RESPONSE",
            CreateCredentialResponse::class.java
        )?.let { CreateResponseConverter.convert(it.data, type) }

        /**
         * Only the platform exception's message and type string are passed on to build the library
         * exception.
         */
        @JvmStatic
        fun getCreateCredentialException(intent: Intent): CreateCredentialException? =
            intent.getSerializableExtra(
                "android.service.credentials.extra.CREATE_CREDENTIAL_EXCEPTION",
                android.credentials.CreateCredentialException::class.java
            )?.let { CredentialExceptions.createCreateCredentialException(it.message, it.type) }

        @JvmStatic
        fun getGetCredentialResponse(intent: Intent): Result? =
            intent.getParcelableExtra(
                "android.service.credentials.extra.GET_CREDENTIAL_RESPONSE",
                GetCredentialResponse::class.java
            )?.let { response ->
                val credential = response.credential
                // Unlike the create path, the credential type comes from the returned credential
                // itself, and the converted data is wrapped in Result.
                Result(CredentialDataConverter.convert(credential.data, credential.type))
            }

        /**
         * Mirrors getCreateCredentialException for the get flow and returns null when the extra is
         * absent.
         */
        @JvmStatic
        fun getGetCredentialException(intent: Intent): GetCredentialException? =
            intent.getSerializableExtra(
                "android.service.credentials.extra.GET_CREDENTIAL_EXCEPTION",
                android.credentials.GetCredentialException::class.java
            )?.let { CredentialExceptions.createGetCredentialException(it.message, it.type) }

        @JvmStatic
        fun createDeviceContext(deviceId: Int, context: Context): Context =
            context.createDeviceContext(deviceId)

        /**
         * The limit depends on the input device, the motion axis and the input source together, so
         * callers must pass all three.
         */
        @JvmStatic
        fun getMaxFlingVelocity(
            configuration: ViewConfiguration,
            inputDeviceId: Int, axis: Int, source: Int,
        ): Int =
            configuration.getScaledMaximumFlingVelocity(inputDeviceId, axis, source)

        @JvmStatic
        fun getMinFlingVelocity(
            configuration: ViewConfiguration,
            inputDeviceId: Int, axis: Int, source: Int,
        ): Int =
            configuration.getScaledMinimumFlingVelocity(inputDeviceId, axis, source)

        @JvmStatic
        fun getAxisVelocity(tracker: VelocityTracker, axis: Int): Float = tracker.getAxisVelocity(axis)

        /**
         * Only each item's id and selection behavior are copied from the config. Flags and subtext
         * are fixed to 0 and the custom subtext message is set to null. Items keep the order of
         * config.items, and an empty list gives a preference with no items.
         */
        @JvmStatic
        fun buildRouteListingPreference(config: RouteListingConfig): RouteListingPreference {
            val preferenceItems = ArrayList<RouteListingPreference.Item>()
            for (item in config.items) {
                preferenceItems.add(
                    RouteListingPreference.Item.Builder(item.id)
                        .setFlags(0)
                        .setSubText(0)
                        .setCustomSubtextMessage(null)
                        .setSelectionBehavior(item.selectionBehavior)
                        .build()
                )
            }
            // No linked item component is set, and whether the system reorders the items is taken
            // from the config.
            return RouteListingPreference.Builder()
                .setItems(preferenceItems)
                .setLinkedItemComponentName(null)
                .setUseSystemOrdering(config.useSystemOrdering)
                .build()
        }

        @JvmStatic
        fun getContainerTitle(node: AccessibilityNodeInfo): CharSequence? =
            node.containerTitle

        @JvmStatic
        fun setLineHeight(textView: TextView, unit: Int, lineHeight: Float) =
            textView.setLineHeight(unit, lineHeight)

        /**
         * Writes the node's window-relative bounds into the Rect the caller passes in instead of
         * returning them.
         */
        @JvmStatic
        fun getBoundsInWindow(nodeInfo: AccessibilityNodeInfo, outBonds: Rect) =
            nodeInfo.getBoundsInWindow(outBonds)

        /**
         * Makes the same call as getDeviceIdCompat.
         */
        @JvmStatic
        fun getContextDeviceId(context: Context): Int = context.deviceId

        @JvmStatic
        fun disableShareIdentity(options: ActivityOptions) {
            // Always turns identity sharing off on the given options, and this helper offers no
            // way to turn it on.
            options.setShareIdentityEnabled(false)
        }

        @JvmStatic
        fun getScrollInDirectionAction(): AccessibilityNodeInfo.AccessibilityAction =
            AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION

        @JvmStatic
        fun setAccessibilityDataSensitive(node: AccessibilityNodeInfo, dataSensitive: Boolean) =
            node.setAccessibilityDataSensitive(dataSensitive)

        @JvmStatic
        fun setAccessibilityEventDataSensitive(
            event: AccessibilityEvent,
            dataSensitive: Boolean,
        ) = event.setAccessibilityDataSensitive(dataSensitive)

        @JvmStatic
        fun isAccessibilityDataSensitive(node: AccessibilityNodeInfo): Boolean =
            node.isAccessibilityDataSensitive

        @JvmStatic
        fun isRequestFromAccessibilityTool(accessibilityManager: AccessibilityManager): Boolean =
            accessibilityManager.isRequestFromAccessibilityTool
    }
}
