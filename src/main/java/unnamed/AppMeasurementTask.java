/*
 * Runs one of five MeasurementApi queries against a MeasurementConnection, chosen by kind, and
 * hands the query the stored callback. When the task fails instead of running, fail() sends null
 * to that callback for every kind, so the receiver gets a null reply rather than none.
 */
package unnamed;

public final class AppMeasurementTask extends ServiceTask {
    public final int kind;
    public final MeasurementConnection service;
    public final BundleReceiver callback;

    /**
     * Kinds 0 to 3 select getGmpAppId, getCachedAppInstanceId, generateEventId and
     * getCurrentScreenName, in that order. Any other value selects getCurrentScreenClass.
     */
    public AppMeasurementTask(MeasurementConnection service, BundleReceiver callback, int kind) {
        super(service, true);
        this.kind = kind;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void run() {
        MeasurementApi api;
        switch (this.kind) {
            case 0:
                // api is read from the connection when run() executes, not at construction, so the
                // api present at that moment is the one checked and used.
                api = this.service.api;
                Preconditions2.checkNotNull(api);
                api.getGmpAppId(this.callback);
                return;
            case 1:
                api = this.service.api;
                Preconditions2.checkNotNull(api);
                api.getCachedAppInstanceId(this.callback);
                return;
            case 2:
                api = this.service.api;
                Preconditions2.checkNotNull(api);
                api.generateEventId(this.callback);
                return;
            case 3:
                api = this.service.api;
                Preconditions2.checkNotNull(api);
                api.getCurrentScreenName(this.callback);
                return;
            default:
                api = this.service.api;
                Preconditions2.checkNotNull(api);
                api.getCurrentScreenClass(this.callback);
                return;
        }
    }

    @Override
    public final void fail() {
        switch (this.kind) {
            case 0:
                this.callback.send(null);
                return;
            case 1:
                this.callback.send(null);
                return;
            case 2:
                this.callback.send(null);
                return;
            case 3:
                this.callback.send(null);
                return;
            default:
                this.callback.send(null);
                return;
        }
    }
}
