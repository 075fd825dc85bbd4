/*
 * Base for route-group providers whose subclasses supply the add, remove and change hooks. If an
 * executor is set, addRoutes schedules a DispatchRunnable carrying the callback and routes on it.
 * Otherwise it parks them in groupRoute and pendingRoutes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public abstract class RouteGroupProvider extends RouteProviderBase {
    public RouteCallback callback;
    public Executor executor;
    public Route groupRoute;
    /**
     * Monitor held by addRoutes while it reads executor and callback or stores pending routes.
     */
    public final Object lock = new Object();
    public ArrayList pendingRoutes;

    public String getDescription() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public abstract void onRouteAdded(String routeId);

    public abstract void onRouteRemoved(String routeId);

    public abstract void onRoutesChanged(ArrayList routeIds);

    public final void addRoutes(Route route, ArrayList routes) {
        if (route != null) {
            synchronized (this.lock) {
                Executor executor = this.executor;
                if (executor != null) {
                    executor.execute(new DispatchRunnable(this, this.callback, route, routes, 3));
                } else {
                    // No executor yet: keep the routes until one is attached.
                    this.groupRoute = route;
                    // The list is copied so later changes to the caller's list do not reach the
                    // stored one. A second call before an executor exists replaces the first
                    // call's routes.
                    this.pendingRoutes = new ArrayList(routes);
                }
            }
            return;
        }
        throw new NullPointerException("groupRoute must not be null");
    }
}
