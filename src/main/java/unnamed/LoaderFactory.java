/*
 * Loader source whose kind picks both the delegate built at construction and the DataLoader type
 * that build returns. Kind 1 owns a ProtoSyntax, kind 2 a LoaderCache, and any other requested
 * kind is reset to 0 and shares one process-wide HttpCallFactory.
 */
package unnamed;

public final class LoaderFactory implements LoaderSource {

    /**
     * Volatile so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    public static volatile HttpCallFactory defaultFactory;
    public final Object delegate;
    public int kind;

    public LoaderFactory(ViewHolderState resourceCache) {
        this.kind = 0;
        this.delegate = resourceCache;
    }

    public LoaderFactory(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.delegate = new ProtoSyntax(24);
                break;
            case 2:
                delegate = new LoaderCache(12, false);
                break;
            default:
                // The first check skips locking once the factory exists; the second, under the
                // class lock, stops two threads from each creating one.
                if (LoaderFactory.defaultFactory == null) {
                    Class lock = LoaderFactory.class;
                    synchronized (lock) {
                        if (LoaderFactory.defaultFactory == null) {
                            LoaderFactory.defaultFactory = new HttpCallFactory();
                        }
                    }
                }

                this.kind = 0;
                delegate = LoaderFactory.defaultFactory;
                break;
        }
    }

    private void clearBuffers() {
    }

    private void clearCache() {
    }

    @Override
    public final DataLoader build(final LoaderRegistry multiFactory) {
        switch (kind) {
            case 0:
                return new LoaderFactory2((ViewHolderState) this.delegate);
            case 1:
                return new KeyedDataLoader((ProtoSyntax) this.delegate, 1);
            default:
                return new CachedDataLoader((LoaderCache)this.delegate);
        }
    }

    private void resetState() {
    }

    @Override
    public final void teardown() {
        switch (this.kind) {
            case 0:
            break;
            case 1:
            break;
            default:
        }

    }
}
