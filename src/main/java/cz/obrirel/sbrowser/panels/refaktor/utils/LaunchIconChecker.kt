/*
 * Switches the launcher icon between the SbrActivity and FreeActivity components according to the
 * user's sbr status. After init registers an observer on the process lifecycle, each process pause
 * launches a coroutine. That coroutine reads the forced-icon setting and the user's profile, then
 * enables one launcher component and disables the other. isSbrLaunchIcon reads back whether the
 * SbrActivity component is explicitly enabled.
 */
package cz.obrirel.sbrowser.panels.refaktor.utils

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity as HostActivity

class LaunchIconChecker(private val activity: HostActivity, val userProvider: UserProvider) {
    /**
     * No icon switch happens until init registers this observer.
     */
    private val lifecycleObserver = LaunchIconLifecycleObserver()

    fun init() {
        // Registering on ProcessLifecycleOwner ties the checks to the whole app going to the
        // background, not to this activity alone.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

    }

    private fun checkSbrIcon() {
            ProcessLifecycleOwner.get().lifecycleScope.launch {
                Timber.d("LaunchIconChecker, checkSbrIcon 2")

                // A missing profile counts as not subscribed, so the forced flag alone can still
                // select the SBR icon.
                val isSbrSubscribed = PersistentConfig.getInstance(activity).isForcedSbrIcon
                    || userProvider.profile.value?.sbr == true

                switchAppIcon(isSbrSubscribed)
            }
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the component state changes.
     */
    private fun setComponentEnabled(
        packageManager: PackageManager,
        name: ComponentName,
        isEnabled: Boolean
    ) {
        val newState = if (isEnabled) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        packageManager.setComponentEnabledSetting(name, newState, PackageManager.DONT_KILL_APP)
    }

    /**
     * Component names are the package name plus a fixed suffix; for package x.y they are
     * x.y.SbrActivity and x.y.FreeActivity.
     */
    private suspend fun switchAppIcon(usePremiumIcon: Boolean) {
        val sbrComponent = ComponentName(
            activity,
            "${activity.packageName}.SbrActivity"
        )
        val freeComponent = ComponentName(
            activity,
            "${activity.packageName}.FreeActivity"
        )
        val packageManager = activity.packageManager

        // The component to show is enabled before the other is disabled, so at no step are both
        // launcher entries disabled.
        if (usePremiumIcon) {
            setComponentEnabled(packageManager, sbrComponent, true)
            setComponentEnabled(packageManager, freeComponent, false)
        } else {
            setComponentEnabled(packageManager, freeComponent, true)
            setComponentEnabled(packageManager, sbrComponent, false)
        }
    }

    /**
     * Only an explicit ENABLED state counts; a component still in its DEFAULT state reports false.
     */
    fun isSbrLaunchIcon(): Boolean {
        val sbrActivity = ComponentName(
            activity,
            "${activity.packageName}.SbrActivity"
        )
        return activity.packageManager.getComponentEnabledSetting(sbrActivity) ==
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    }

    inner class LaunchIconLifecycleObserver : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
        }

        /**
         * Pause is the only callback here that does work; the others only call the default
         * implementations.
         */
        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            Timber.d("LaunchIconChecker, checkSbrIcon")
            checkSbrIcon()
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)

        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
        }
    }

}
