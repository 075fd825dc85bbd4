/*
 * Counts started activities to detect a return from the background, then triggers a consent check
 * through Cmp. activityReferences rises in onActivityStarted and falls in onActivityStopped. When
 * it reaches zero, checkCmp is set, so the next started ICmp activity runs Cmp.checkCmp even if
 * its enableCmpUpdate is false. The other callbacks only read the activity's class name and string
 * form.
 */
package cz.obrirel.cmp

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.lang.ref.WeakReference

class ActivityLifecycleHandler(application: Application) : Application.ActivityLifecycleCallbacks {

    private val appRef = WeakReference(application)
    private var activityReferences = 0
    private var checkCmp = false


    override fun onActivityCreated(act: Activity, savedInstanceState: Bundle?)
    {
        act.localClassName
        act.toString()
    }

    override fun onActivityStarted(act: Activity)
    {
        act.localClassName
        act.toString()

        // Counted for every activity, whether or not it implements ICmp.
        activityReferences++
        (act as? ICmp)?.let{
            if(it.enableCmpUpdate() || checkCmp){
                act.localClassName
                act.toString()
                Cmp.checkCmp(act, it.cmpConsetCallback)
                // Cleared after one check, so later starts in the same foreground session check
                // only when the activity asks through enableCmpUpdate.
                checkCmp = false
            }
        }
    }

    override fun onActivityResumed(act: Activity)
    {
        act.localClassName
        act.toString()
    }

    override fun onActivityPaused(act: Activity)
    {
        act.localClassName
        act.toString()
    }

    override fun onActivityStopped(act: Activity)
    {
        act.localClassName
        act.toString()

        // With a single activity, stopping takes the count from 1 to 0, which marks the next start
        // as a return to the foreground.
        activityReferences--
        if (activityReferences == 0){
            checkCmp = true
        }
    }

    override fun onActivitySaveInstanceState(act: Activity, outState: Bundle)
    {
        act.localClassName
        act.toString()
    }

    override fun onActivityDestroyed(act: Activity)
    {
        act.localClassName
        act.toString()
    }

    companion object{
        private const val _TAG = "ActivityLifecycle"
    }
}
