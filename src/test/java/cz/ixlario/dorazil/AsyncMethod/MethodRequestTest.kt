/*
 * Checks that MethodRequest, set up through its builder, calls a method by name on another thread
 * and delivers the outcome to a ReturnListener on the main thread. Recorder keeps the result or
 * the error together with the thread that delivered it. await polls until a delivery arrives,
 * idling the Robolectric main looper so that callbacks posted to it run.
 */
package cz.ixlario.dorazil.AsyncMethod

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A method called by name on a thread of its own, its result handed back on the main thread. */
@RunWith(RobolectricTestRunner::class)
class MethodRequestTest {

    class Target {
        /**
         * Appending the running thread's name shows which thread executed the call. For example,
         * "ab" repeated 2 times gives "abab" followed by the thread name.
         */
        fun threadOf(prefix: String, times: Int): String = prefix.repeat(times) + Thread.currentThread().name

        fun fail(reason: String): String = throw IllegalStateException(reason)
    }

    private class Recorder : ReturnListener<String> {
        var result: String? = null
        var error: Exception? = null
        /**
         * Becomes non-null once either callback has run, which is what await waits for.
         */
        var deliveredOn: Thread? = null

        override fun onReturn(result: String) {
            this.result = result
            deliveredOn = Thread.currentThread()
        }

        override fun onError(ex: Exception) {
            error = ex
            deliveredOn = Thread.currentThread()
        }
    }

    private fun await(recorder: Recorder) {
        // The wait gives up after five seconds, so a request that never answers leaves the
        // recorder empty and the assertions fail instead of hanging.
        val until = System.currentTimeMillis() + 5000
        while (recorder.deliveredOn == null && System.currentTimeMillis() < until) {
            Thread.sleep(10)
            // Robolectric's main looper is paused, so callbacks posted to it run only when it is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun runsOnOwnThreadAndAnswersOnMainThread() {
        val recorder = Recorder()
        MethodRequest.Builder<String>().apply {
            setInstance(Target())
            setMethod("threadOf")
            addArgument("ab")
            addArgument(2)
        }.build().runInOwnThread(recorder)
        await(recorder)

        assertTrue(recorder.result!!.startsWith("abab"))
        // What remains after "abab" is the worker thread's name, and it must differ from the main
        // thread's name.
        assertNotEquals(Looper.getMainLooper().thread.name, recorder.result!!.removePrefix("abab"))
        assertEquals(Looper.getMainLooper().thread, recorder.deliveredOn)
    }

    @Test
    fun errorOfCalledMethodReachesListenerUnwrapped() {
        val recorder = Recorder()
        MethodRequest.Builder<String>().apply {
            setInstance(Target())
            setMethod("fail")
            addArgument("broken")
        }.build().runInOwnThread(recorder)
        await(recorder)

        // The listener receives the IllegalStateException thrown by fail itself, with its own
        // message, rather than an exception wrapping it.
        assertEquals("broken", (recorder.error as IllegalStateException).message)
    }
}
