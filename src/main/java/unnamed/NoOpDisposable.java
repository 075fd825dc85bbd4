/*
 * Dispose handle whose dispose call does nothing at all.
 */
package unnamed;

public final class NoOpDisposable implements DisposeHandle {

    @Override
    public final void dispose() {

    }
}
