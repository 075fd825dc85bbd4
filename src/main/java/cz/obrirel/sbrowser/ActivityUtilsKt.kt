/*
 * Applies window insets to an activity's root view and installs a strict VM policy. setUpInsets
 * registers a listener that turns incoming insets into a status-bar view height and root padding;
 * enableVMPolicy works independently of it.
 */
@file:JvmName("ActivityUtilsKt")

package cz.obrirel.sbrowser

import android.app.Activity
import android.os.StrictMode
import android.os.strictmode.Violation
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.Objects
import java.util.concurrent.Executors

private const val TAG = "ActivityUtils"

private fun logViolation(violation: Violation) {
        Objects.toString(violation)
}

/**
 * Runs on each inset dispatch, so the height and padding follow every later inset change.
 */
private fun Activity.insetsListener(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat =
        run {
            // System bars, IME and display cutout insets
            val insets = windowInsets.getInsets(655)
            Objects.toString(insets)
            val view = findViewById<View>(R.id.status_bar)
            view?.let {
                // Only the height changes; reassigning layoutParams makes the view lay itself out
                // again.
                it.layoutParams = it.layoutParams?.apply { height = insets.top }
            }
            // Top padding is dropped when the status-bar view exists, since its height already
            // covers insets.top; e.g. a top inset of 63 gives height 63 and top padding 0.
            v.setPadding(insets.left, if (view == null) insets.top else 0, insets.right, insets.bottom)
            // Consumed insets are not passed on to child views.
            WindowInsetsCompat.CONSUMED
        }

fun Activity.enableVMPolicy() =
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                    .detectActivityLeaks()
                    .detectContentUriWithoutPermission()
                    .detectCredentialProtectedWhileLocked()
                    .detectFileUriExposure()
                    .detectImplicitDirectBoot()
                    .detectLeakedRegistrationObjects()
                    .penaltyDeath()
                    .penaltyDeathOnCleartextNetwork()
                    .penaltyDeathOnFileUriExposure()
                    .penaltyDropBox()
                    .penaltyLog()
                    .penaltyListener(
                            Executors.newSingleThreadExecutor(), ::logViolation
            )
            .build()
        )

/**
 * Targets android.R.id.content, the activity's content container.
 */
fun Activity.setUpInsets() =
        setUpInsets(findViewById<View>(android.R.id.content))

fun Activity.setUpInsets(view: View) =
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets -> insetsListener(v, insets) }
