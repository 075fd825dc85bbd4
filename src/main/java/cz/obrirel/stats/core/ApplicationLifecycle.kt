package cz.obrirel.stats.core

import android.app.Activity
import android.app.Application

/**
 * Registers a new [BaseActivityLifecycleCallbacks] on this application with the given start
 * lambda, and returns it so the other lambdas can be chained on.
 */
fun Application.onActivityStarted(callback: (activity: Activity) -> Unit): BaseActivityLifecycleCallbacks =
    BaseActivityLifecycleCallbacks().also { registerActivityLifecycleCallbacks(it) }.onActivityStarted(callback)
