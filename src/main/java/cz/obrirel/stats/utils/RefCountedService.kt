package cz.obrirel.stats.utils

/**
 * A service shared by several users: the first start() runs onStart, and onStop runs when the
 * last user has called stop(). Extra stops are ignored.
 */
abstract class RefCountedService {
    private var refCount = 0

    @Synchronized
    fun start() {
        if (refCount++ == 0) {
            onStart()
        }
    }

    @Synchronized
    fun stop() {
        if (refCount > 0 && --refCount == 0) {
            onStop()
        }
    }

    protected abstract fun onStart()

    protected abstract fun onStop()
}
