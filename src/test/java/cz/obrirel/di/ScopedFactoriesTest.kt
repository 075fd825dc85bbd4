/*
 * Exercises the scope graph. An application ContextScopeDefinition registers a StringBuilder
 * factory that builds anew on each call and a singleton Context. A fragmentScope definition for
 * ScopedFragment registers a Counter singleton and a Thread held by weak reference under "weak".
 * Kodi.createContextScope builds the application scope, and Kodi.start joins the fragment
 * definitions to it, so a ScopedFragment added to an activity gets a child scope. Lookups fall
 * back from the child to the application scope but not the other way, and the child scope ends
 * when its fragment is removed. The second test keeps two singletons of one class apart by their
 * specialization.
 */
package cz.obrirel.di

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cz.obrirel.di.instance.NewInstanceFactory
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.instance.WeakReferenceFactory
import cz.obrirel.di.scope.ContextScopeDefinition
import cz.obrirel.di.scope.fragmentScope
import cz.obrirel.di.scope.obtain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Scopes as Kodi joins them: an application scope from a context, and a child scope per fragment. */
@RunWith(RobolectricTestRunner::class)
class ScopedFactoriesTest {

    /**
     * A fragment class of its own, so only fragments of this type match the fragmentScope
     * definition.
     */
    class ScopedFragment : Fragment()

    /**
     * Keeps what the factory passed in, so the test can check the scope handed over its own
     * fragment.
     */
    class Counter(val owner: Any)

    @Test
    fun fragmentScopeLivesWithItsFragment() {
        val app = RuntimeEnvironment.getApplication()
        val appDefinition = ContextScopeDefinition("app").apply {
            registerInstanceFactory(NewInstanceFactory(StringBuilder::class.java) { StringBuilder(context.packageName) }, "")
            registerInstanceFactory(SingletonFactory(Context::class.java) { context }, "")
        }
        val fragmentDefinition = fragmentScope<ScopedFragment> {
            singleton<Counter> { Counter(getFragment(this)) }
            registerInstanceFactory(WeakReferenceFactory(Thread::class.java) { Thread() }, "weak")
        }
        val appScope = Kodi.createContextScope(app, listOf(appDefinition))
        /**
         * Scopes built from the fragment definitions take appScope as their parent. The
         * StringBuilder lookup below relies on that.
         */
        Kodi.start(app, appScope, listOf(fragmentDefinition))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ScopedFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        /**
         * The scope exists once commitNow has attached the fragment.
         */
        val scope = fragment.getScope()!!

        // singleton per scope, bound to the fragment it was made for
        val counter: Counter = scope.obtain()
        assertSame(counter, scope.obtain<Counter>())
        assertSame(fragment, counter.owner)
        /**
         * The first Thread is still held as an argument while the second lookup runs, so the weak
         * reference cannot have been cleared in between.
         */
        assertSame(scope.obtain<Thread>("weak"), scope.obtain(Thread::class.java, "weak"))
        // not in the fragment's definition: the application scope answers, a new one each time
        assertEquals(app.packageName, scope.obtain<StringBuilder>().toString())
        assertNotSame(scope.obtain<StringBuilder>(), scope.obtain<StringBuilder>())
        assertSame(app, appScope.obtain<Context>())

        /**
         * Lookups do not go down into child scopes, so the application scope has nothing to answer
         * with.
         */
        try {
            appScope.obtain<Counter>()
            fail("the application scope has no factory for a fragment's type")
        } catch (expected: RuntimeException) {
        }

        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        /**
         * Removing the fragment ends its scope, so the lookup gives null.
         */
        assertNull(getScope(fragment))
    }

    @Test
    fun singletonsOfOneClassUnderTwoSpecializationsAreEachTheirOwn() {
        // The same class is registered twice under different specializations, and each name gets
        // its own singleton.
        val scope = Kodi.createContextScope(RuntimeEnvironment.getApplication(), listOf(ContextScopeDefinition("app").apply {
            singleton("main") { StringBuilder("main") }
            singleton("io") { StringBuilder("io") }
        }))
        assertEquals("main", scope.obtain<StringBuilder>("main").toString())
        assertEquals("io", scope.obtain<StringBuilder>("io").toString())
    }
}
