/*
 * Listener that removes its key from the shared TaskRegistry.inFlight collection when a result
 * arrives. Both kinds do the same thing, and the result object is ignored.
 */
package unnamed;

public final class CacheRemovalCallback implements ResultListener
{
    public final String key;
    public final int kind;
    
    public CacheRemovalCallback(final String key, final int kind) {
        this.kind = kind;
        this.key = key;
    }
    
    // Success and failure both drop the key from the in-flight tasks.
    @Override
    public final void onResult(final Object o) {
        switch (this.kind) {
            default: {
                TaskRegistry.inFlight.remove(this.key);
                return;
            }
            case 0: {
                TaskRegistry.inFlight.remove(this.key);
                return;
            }
        }
    }
}
