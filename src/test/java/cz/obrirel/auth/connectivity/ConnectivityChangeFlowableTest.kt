/*
 * Checks that ConnectivityChangeFlowable, used as a Flowable source, unregisters itself when the
 * subscriber cancels during subscribe, and that no error reaches RxJava's global handler.
 */
package cz.obrirel.auth.connectivity

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectivityChangeFlowableTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The error handler is global to RxJava, so it is reset after each test.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun takingOnlyTheCurrentStateLeavesNoReceiverRegistered() {
        val errors = mutableListOf<Throwable>()
        // Catches any error RxJava could not deliver to a subscriber.
        RxJavaPlugins.setErrorHandler { errors += it }
        val flowable = ConnectivityChangeFlowable(app)

        // The subscriber cancels while taking the state emitted during subscribe.
        val taken = Flowable.create(flowable, BackpressureStrategy.LATEST).take(1).toList().blockingGet()

        assertEquals(1, taken.size)
        assertEquals(emptyList<Throwable>(), errors)
        // Counts the registrations whose receiver is the flowable itself. Zero means cancelling
        // after take(1) unregistered it.
        assertEquals(0, shadowOf(app).registeredReceivers.count { it.broadcastReceiver === flowable })
    }
}
