package cz.obrirel.sbrowser.homepage.api;

import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * The home page's JavaScript API as HhpView calls it: each call() queues one batch of methods,
 * which the executor runs in the page one at a time once the API is ready.
 */
public class HhpApi {

    private final HhpApiExecutor executor;

    public HhpApi(@NonNull WebView webView) {
        executor = new HhpApiExecutor(webView);
    }

    public void call(HhpApiMethod<?>... methods) {
        executor.execute(new HhpApiMethodBatch(methods));
    }

    public void cancelPendingMethods() {
        executor.cancelPendingMethods();
    }

    public void checkApiAvailability(Runnable onApiReady) {
        executor.checkApiAvailability(onApiReady);
    }

    public void setApiReady(boolean state) {
        executor.setApiReady(state);
    }

    public boolean isApiReady() {
        return executor.isApiReady();
    }

    public void destroy() {
        executor.destroy();
    }
}
