/*
 * Shows an onboarding screen with switches that ask for location and notification permissions, and
 * reports each step to Analytics. A switch click goes through a request method that either
 * launches a system permission prompt or opens a settings screen. It then raises a click counter
 * in PersistentConfig and redraws the buttons and switch thumbs from those counters. The
 * permission launchers must be registered through registerResultLauncher before any switch is
 * clicked, and registerLifecycle keeps the switches in step with the real permission state on each
 * resume. The host reacts to every step through OnboardingViewListener.
 */
package cz.obrirel.sbrowser.onboarding

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper
import cz.obrirel.sbrowser.databinding.ViewOnboardingBinding
import cz.obrirel.sbrowser.extentions.launchWhenCreated
import cz.obrirel.sbrowser.location.LocationUtils
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Locale

/**
 * Custom view that inflates its own layout; the host must set onboardingListener to hear button
 * and switch events.
 */
class OnboardingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {

        @JvmStatic
        fun isLocationPermissionGranted(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }

        @JvmStatic
        fun isNotificationsPermissionGranted(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Set only by registerResultLauncher; a switch click before that throws
     * UninitializedPropertyAccessException when the request method calls launch.
     */
    internal lateinit var locationPermissionRequest: ActivityResultLauncher<Array<String>>
    internal lateinit var notificationsPermissionsRequest: ActivityResultLauncher<String>

    var onboardingListener: OnboardingViewListener? = null
    private val lifecycleObserver = OnboardingLifecycleObserver()

    private var _binding: ViewOnboardingBinding? = null
    /**
     * Throws after OnboardingLifecycleObserver.onDestroy clears _binding, so late callbacks must
     * check _binding instead.
     */
    val binding get() = _binding!!

    init {
        _binding = ViewOnboardingBinding.inflate(LayoutInflater.from(context), this)

        // On Android 13 and later the notifications row is always shown; below 13 it is hidden
        // only when the permission already counts as granted. The show event records which rows
        // were offered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && isNotificationsPermissionGranted(context)) {
            binding.notifications.visibility = GONE
            Analytics.logEvent(AnalyticsEvent.ONBOARDING_SHOW.addParam("settings", "location"))
        } else {
            binding.notifications.visibility = VISIBLE
            Analytics.logEvent(AnalyticsEvent.ONBOARDING_SHOW.addParam("settings", "location|notifications"))
        }

        // Start with Not now shown and Done hidden; the setButtonsVisibility call at the end may
        // swap them if counters are already above zero.
        binding.buttonNotNow.visibility = VISIBLE
        binding.buttonNotNow.setOnClickListener {
            onboardingListener?.onNotNowClick()
        }

        binding.buttonDone.visibility = GONE
        binding.buttonDone.setOnClickListener {
            onboardingListener?.onDoneClick()
        }

        // A Switch toggles its checked state before this click listener runs, so the logged value
        // is the new state. The request runs before the counter rises, so it sees the count from
        // before this click.
        binding.switchLocation.setOnClickListener {
            requestLocationPermission()

            PersistentConfig.getInstance(context).apply {
                switchLocationClickCount++
            }

            setButtonsVisibility()
            setSwitchThumb()
            Analytics.logEvent(AnalyticsEvent.ONBOARDING_LOCATION_CLICK.addParam("set", binding.switchLocation.isChecked))
        }
        // Also fires when onResume sets isChecked from the permission state, so the subtitle and
        // the host follow changes made in system settings.
        binding.switchLocation.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.switchLocation.setText(R.string.onboarding_location_subtitle_enabled)
            } else {
                binding.switchLocation.setText(R.string.onboarding_location_subtitle_disabled)
            }
            onboardingListener?.onLocationChecked(isChecked)
        }

        binding.switchNotifications.setOnClickListener {
            requestNotificationsPermission()

            PersistentConfig.getInstance(context).apply {
                switchNotificationsClickCount++
            }

            setButtonsVisibility()
            setSwitchThumb()
            Analytics.logEvent(AnalyticsEvent.ONBOARDING_NOTIFICATION_CLICK.addParam("set", binding.switchNotifications.isChecked))
        }
        binding.switchNotifications.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.switchNotifications.setText(R.string.onboarding_notifications_subtitle_enabled)
            } else {
                binding.switchNotifications.setText(R.string.onboarding_notifications_subtitle_disabled)
            }
            onboardingListener?.onNotificationsChecked(isChecked)
        }

        // Placeholder title until onAttachedToWindow replaces it with a geocoded region name.
        val locationName = context.getString(R.string.onboarding_location_title_name)
        binding.location.text =
            context.resources.getString(R.string.onboarding_location_title) + " " + locationName

        setButtonsVisibility()
        setSwitchThumb()
    }

    /**
     * Reverse-geocodes with a Czech locale and keeps only the first result's adminArea. A null
     * location, no result, a null adminArea or any thrown exception all leave the default name. It
     * blocks on Geocoder, so the caller runs it on Dispatchers.IO.
     */
    internal fun getLocationName(location: Location?): String {
        var locationName = context.getString(R.string.onboarding_location_title_name)
        try {
            val geocoder = Geocoder(context, Locale("cs", "CZ"))
            val addresses = location?.let {
                geocoder.getFromLocation(it.latitude, it.longitude, 1)
            } ?: emptyList()
            addresses.firstOrNull()?.let { address ->
                locationName = address.adminArea ?: locationName
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return context.resources.getString(R.string.onboarding_location_title) + " " + locationName
    }

    /**
     * The branch order sets the outcome. A location result map with fine true logs precise, and
     * coarse alone logs approximate. With both false and no POST_NOTIFICATIONS key it reaches else
     * and logs a location disallow. A notification map {POST_NOTIFICATIONS: false} skips the first
     * three branches and logs a notification disallow.
     */
    internal fun logPermissionsEvent(permissions: Map<String, Boolean>) {
        when {
            permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) ->
                Analytics.logEvent(
                    AnalyticsEvent.SYSTEM_PERMISSION_REQUEST_LOCATION_ALLOW.addParam("type", "precise")
                        .addParam("source", "onboarding")
                )

            permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) ->
                Analytics.logEvent(
                    AnalyticsEvent.SYSTEM_PERMISSION_REQUEST_LOCATION_ALLOW.addParam("type", "approximate")
                        .addParam("source", "onboarding")
                )

            // Only notification results reach this branch, because the location launcher's map
            // never has this key.
            permissions.getOrDefault(Manifest.permission.POST_NOTIFICATIONS, false) ->
                Analytics.logEvent(
                    AnalyticsEvent.SYSTEM_PERMISSION_REQUEST_NOTIFICATION_ALLOW.addParam("source", "onboarding")
                )

            permissions.containsKey(Manifest.permission.POST_NOTIFICATIONS) &&
                    !permissions.getOrDefault(Manifest.permission.POST_NOTIFICATIONS, false) ->
                Analytics.logEvent(
                    AnalyticsEvent.SYSTEM_PERMISSION_REQUEST_NOTIFICATION_DISALLOW.addParam("source", "onboarding")
                )

            else -> Analytics.logEvent(
                AnalyticsEvent.SYSTEM_PERMISSION_REQUEST_LOCATION_DISALLOW.addParam("source", "onboarding")
            )
        }
    }

    /**
     * The system prompt is used for at most the first two clicks. Click one sees count 0 and click
     * two sees 1, so both launch the prompt. Click three sees 2 and opens the app's details
     * settings instead. A granted permission also goes straight to settings.
     */
    private fun requestLocationPermission() {
        val persistentConfig = PersistentConfig.getInstance(context)
        if (!isLocationPermissionGranted(context) && persistentConfig.switchLocationClickCount < 2) {
            locationPermissionRequest.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
            Analytics.logEvent(AnalyticsEvent.SYSTEM_PERMISSION_REQUEST_LOCATION_SHOW.addParam("source", "onboarding"))
        } else {
            showAppPreferenceScreen()
        }
    }

    private fun requestNotificationsPermission() {
        val persistentConfig = PersistentConfig.getInstance(context)
        // Below Android 13 there is no runtime prompt to launch, so the notification settings
        // screen always opens there; on 13 and later the two-click limit works as for location.
        if (!isNotificationsPermissionGranted(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && persistentConfig.switchNotificationsClickCount < 2) {
            notificationsPermissionsRequest.launch(Manifest.permission.POST_NOTIFICATIONS)
            Analytics.logEvent(AnalyticsEvent.SYSTEM_PERMISSION_REQUEST_NOTIFICATION_SHOW.addParam("source", "onboarding"))
        } else {
            showNotificationScreen()
        }
    }

    /**
     * Refreshes the stored location only if the user granted at least one location permission in
     * this result.
     */
    internal fun saveLocationIfPossible(permissions: Map<String, Boolean>) {
        if (!permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) &&
            !permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false)
        ) {
            return
        }
        // Uses the "network" provider, the same one onAttachedToWindow reads from.
        LocationUtils.updateLastKnownLocation(context, "network")
    }

    private fun setButtonsVisibility() {
        PersistentConfig.getInstance(context).apply {
            // Once either switch has been clicked, Not now is swapped for Done. The counters are
            // never lowered here, so the swap is not undone.
            if (switchLocationClickCount <= 0 && switchNotificationsClickCount <= 0) {
                return
            }
            binding.buttonNotNow.visibility = GONE
            binding.buttonDone.visibility = VISIBLE
        }
    }

    /**
     * Each switch gets its own thumb drawable depending on whether its own counter is above zero.
     */
    private fun setSwitchThumb() {
        PersistentConfig.getInstance(context).apply {
            if (switchLocationClickCount > 0) {
                binding.switchLocation.setThumbResource(R.drawable.selector_switch_thumb_emoji)
            } else {
                binding.switchLocation.setThumbResource(R.drawable.selector_switch_thumb_emoji_default)
            }
            if (switchNotificationsClickCount > 0) {
                binding.switchNotifications.setThumbResource(R.drawable.selector_switch_thumb_emoji)
            } else {
                binding.switchNotifications.setThumbResource(R.drawable.selector_switch_thumb_emoji_default)
            }
        }
    }

    private fun showAppPreferenceScreen() {
        // Returns without doing anything when the view's context does not resolve to an activity.
        // The local name shadows the view's context.
        val context = context.getActivity() ?: return
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri = Uri.fromParts("package", context.packageName, null)
            it.data = uri
            context.startActivity(it)
        }
    }

    private fun showNotificationScreen() {
        context.getActivity()?.let {
            NotificationManagerHelper.getInstance().openNotificationSettings(it)
        }
    }

    /**
     * Matches the rows the init block showed: below Android 13 with notifications granted, the row
     * was hidden, so the notifications value is left out of the close event.
     */
    fun logCloseEvent(method: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (isNotificationsPermissionGranted(context)) {
                Analytics.logEvent(
                    AnalyticsEvent.ONBOARDING_CLOSE.addParam("location", binding.switchLocation.isChecked)
                        .addParam("method", method)
                )
                return
            }
        }

        Analytics.logEvent(
            AnalyticsEvent.ONBOARDING_CLOSE.addParam("location", binding.switchLocation.isChecked)
                .addParam("notifications", binding.switchNotifications.isChecked)
                .addParam("method", method)
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // No lifecycle owner in the view tree means no lookup, and the placeholder title stays.
        val lifecycleOwner = findViewTreeLifecycleOwner()
        lifecycleOwner?.lifecycleScope?.launch {
            val location = withContext(Dispatchers.IO) {
                // Any failure reading the last known location turns into null, which
                // getLocationName maps to the default name.
                kotlin.runCatching { LocationUtils.getLastKnownLocation(context, "network") }.getOrNull()
            }
            val locationName = withContext(Dispatchers.IO) {
                getLocationName(location)
            }
            // The view may already be destroyed when the lookup finishes
            if (_binding != null) {
                binding.location.text = locationName
            }
        }
    }

    /**
     * Lets OnboardingLifecycleObserver follow the host's lifecycle; without it the switches are
     * never synced on resume and the binding is never cleared.
     */
    fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycleObserver.registerLifecycle(lifecycle)
    }

    fun registerResultLauncher(fragment: Fragment) {
        // Both launchers are created inside fragment.launchWhenCreated, and each result callback
        // reuses this view's own logging and saving methods.
        fragment.launchWhenCreated {
            locationPermissionRequest = fragment.registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { permissions ->
                saveLocationIfPossible(permissions)
                // Runs after saveLocationIfPossible, so the location refresh is triggered before
                // the event is logged.
                logPermissionsEvent(permissions)
            }
            notificationsPermissionsRequest = fragment.registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { result ->
                logPermissionsEvent(mapOf(Manifest.permission.POST_NOTIFICATIONS to result))
            }
        }
    }

    /**
     * Inner class, so it reads and clears the outer view's binding.
     */
    inner class OnboardingLifecycleObserver : LifecycleObserver {

        fun registerLifecycle(lifecycle: Lifecycle) {
            lifecycle.addObserver(this)
        }

        /**
         * Runs on every resume, including after the user comes back from a prompt or settings.
         * Setting isChecked fires the checked-change listeners, which update subtitles and the
         * host.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            binding.switchNotifications.isChecked = isNotificationsPermissionGranted(context)
            binding.switchLocation.isChecked = isLocationPermissionGranted(context)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After this the binding getter throws, which is why onAttachedToWindow checks
            // _binding before writing the result.
            _binding = null
        }
    }

    /**
     * Callbacks to the host: one for each button and one for each switch's checked state, the last
     * two also raised on programmatic changes from onResume.
     */
    interface OnboardingViewListener {
        fun onNotNowClick()
        fun onDoneClick()
        fun onLocationChecked(isChecked: Boolean)
        fun onNotificationsChecked(isChecked: Boolean)
    }
}
