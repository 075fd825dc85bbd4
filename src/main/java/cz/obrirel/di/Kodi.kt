package cz.obrirel.di

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeDefinition
import cz.obrirel.di.scope.ScopeParameters
import java.util.WeakHashMap

/**
 * Gives each fragment whose class has a [FragmentScopeDefinition] its own [Scope] from attach to
 * destroy: a child of the nearest enclosing fragment's scope (a screen inside another screen finds
 * what its host screen provides), else of the application scope.
 */
object Kodi {

    private val fragmentScopes = WeakHashMap<Fragment, Scope>()

    fun createContextScope(context: Context, definitions: List<ScopeDefinition>): Scope =
        Scope(definitions, null, ScopeParameters(context))

    fun start(application: Application, appScope: Scope, fragmentDefinitions: List<FragmentScopeDefinition<*>>) {
        val byClassName = fragmentDefinitions.associateBy { it.name }
        val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                val definition = byClassName[f.javaClass.name] ?: return
                synchronized(fragmentScopes) {
                    val parent = generateSequence(f.parentFragment) { it.parentFragment }.firstNotNullOfOrNull { fragmentScopes[it] }
                    fragmentScopes[f] = Scope(listOf(definition), parent ?: appScope, ScopeParameters(f))
                }
            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                synchronized(fragmentScopes) { fragmentScopes.remove(f) }?.release()
            }
        }
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? FragmentActivity)?.supportFragmentManager
                    ?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun getScope(fragment: Fragment): Scope? = synchronized(fragmentScopes) { fragmentScopes[fragment] }
}

/** The fragment's scope, or null when its class has no definition or it is not attached. */
fun getScope(fragment: Fragment): Scope? = Kodi.getScope(fragment)

@JvmName("getFragmentScope")
fun Fragment.getScope(): Scope? = Kodi.getScope(this)

val Fragment.scope: Scope?
    @JvmName("fragmentScope") get() = Kodi.getScope(this)
