/*
 * Adapts Android's Application.ActivityLifecycleCallbacks to optional lambdas. Each framework
 * override passes the activity to a stored lambda if one has been set, and does nothing otherwise.
 * The lambdas are installed through overloads that share the framework method names but take a
 * function and return this, so setup can be chained in one expression. Calling a setter again
 * replaces the earlier lambda, so only the last one set for each event runs.
 */
package cz.obrirel.stats.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

class BaseActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Null until the matching setter is called; the override then skips the call through ?.invoke.
     */
    private var onStartCallback: ((activity: Activity) -> Unit)? = null
    private var onStopCallback: ((activity: Activity) -> Unit)? = null
    private var onResumeCallback: ((activity: Activity) -> Unit)? = null
    private var onPauseCallback: ((activity: Activity) -> Unit)? = null
    private var onCreateCallback: ((activity: Activity) -> Unit)? = null
    private var onDestroyCallback: ((activity: Activity) -> Unit)? = null
    /**
     * This is the only lambda that also receives the Bundle, so a handler can write into the state
     * being saved.
     */
    private var onSaveInstanceCallback: ((activity: Activity, outState: Bundle) -> Unit)? = null

    override fun onActivityStarted(activity: Activity) {
        onStartCallback?.invoke(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        onStopCallback?.invoke(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        onResumeCallback?.invoke(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        onPauseCallback?.invoke(activity)
    }

    /**
     * savedInstanceState is not forwarded; the create lambda only sees the activity.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onCreateCallback?.invoke(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        onDestroyCallback?.invoke(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        onSaveInstanceCallback?.invoke(activity, outState)
    }

    /**
     * This overloads the framework method by parameter type: it takes a lambda instead of an
     * Activity, which makes it a setter, and it returns this so calls chain, e.g.
     * onActivityStarted {...}.onActivityStopped {...}.
     */
    fun onActivityStarted(callback: (activity: Activity) -> Unit): BaseActivityLifecycleCallbacks {
        this.onStartCallback = callback
        return this
    }

    fun onActivityStopped(callback: (activity: Activity) -> Unit): BaseActivityLifecycleCallbacks {
        this.onStopCallback = callback
        return this
    }

    fun onActivityResumed(callback: (activity: Activity) -> Unit): BaseActivityLifecycleCallbacks {
        this.onResumeCallback = callback
        return this
    }

    fun onActivityPaused(callback: (activity: Activity) -> Unit): BaseActivityLifecycleCallbacks {
        this.onPauseCallback = callback
        return this
    }

    fun onActivityCreated(callback: (activity: Activity) -> Unit): BaseActivityLifecycleCallbacks {
        this.onCreateCallback = callback
        return this
    }

    fun onActivityDestroyed(callback: (activity: Activity) -> Unit): BaseActivityLifecycleCallbacks {
        this.onDestroyCallback = callback
        return this
    }

    fun onActivitySaveInstanceState(callback: (activity: Activity, outState: Bundle) -> Unit): BaseActivityLifecycleCallbacks {
        this.onSaveInstanceCallback = callback
        return this
    }
}
