/*
 * Loads a ticket URL for a signed-in user into a WebView. The user is sent on an I/O thread
 * through LoginApiInteractor.goTo to get a LocationResponse. The work then moves to the main
 * thread, where the response is reduced to its location string and loaded. With no user, or on any
 * error, the WebView loads the return URL instead. Each subscription joins one CompositeDisposable
 * so that destroy() cancels pending work.
 */
package cz.obrirel.sbrowser.homepage;

import android.webkit.WebView;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer;
import cz.obrirel.sbrowser.common.network.LoginApiInteractor;
import cz.obrirel.sbrowser.common.network.response.LocationResponse;
import cz.obrirel.sbrowser.logging.Timber;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class HhpCookieHelper {

    /**
     * Holds every ticket subscription started by this instance. Once destroy() has disposed it,
     * RxJava disposes anything added later straight away.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public HhpCookieHelper() {
    }

    public static String extractLocation(LocationResponse response) {
        return response.location;
    }

    public static LocationResponse fetchLocation(String url, SznUser user) {
        return new LoginApiInteractor().goTo(user, "homepage", url);
    }

    public static void loadTicketUrl(WebView webView, String url) {
        Timber.i("Successfully obtained ticket for HP.");
        webView.loadUrl(url);
    }

    public void destroy() {
        compositeDisposable.dispose();
    }

    /**
     * The two TicketCallback instances play different roles: the one built with returnUrl is the
     * Function that fetches the location, and the one built with webView is the Consumer that
     * loads it.
     */
    public void generateAndSetUrlForWebView(final SznUser user, final WebView webView, final String returnUrl, final String cookieName) {
        if (user != null) {

            Timber.i("Trying to obtain ticket for HP with '" + cookieName + "' cookie.");

            LocationMapper locationMapper = new LocationMapper();
            // Errors are logged, and a relogin event is raised only when ExceptionAnalyzer says
            // so, but returnUrl is loaded in every failure case so the WebView still ends on the
            // return page.
            Consumer<Throwable> onError = error -> {
                Timber.e(error);
                if (ExceptionAnalyzer.isReloginRequired(error)) {
                    Application.sendIccReloginEvent(0, null, false);
                }
                webView.loadUrl(returnUrl);
            };
            // fetch the ticket location, then continue on the main thread
            Disposable observer = Single.just(user).subscribeOn(Schedulers.io())
                    .map(new TicketCallback(returnUrl))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(locationMapper)
                    .subscribe(new TicketCallback(webView), onError);
            compositeDisposable.add(observer);
        } else {
            webView.loadUrl(returnUrl);
        }
    }
}
