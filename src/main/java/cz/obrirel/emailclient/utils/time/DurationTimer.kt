package cz.obrirel.emailclient.utils.time

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Class with property [start] for measuring time, and [stop] function that returns duration since [start].
 * Example:
 *      ```
 *      ...
 *      val timer = DurationTimer()
 *      // Operation that will be measured
 *      SomeClass().someOperation()
 *      val duration = timer.stop()
 *      ...
 *      ```
 */
class DurationTimer {

    /**
     * Wall-clock time taken at construction; changing the system clock before stop skews the
     * result, possibly below zero.
     */
    val start = System.currentTimeMillis()

    fun stop(): Duration {
        return (System.currentTimeMillis() - start).milliseconds
    }
}
