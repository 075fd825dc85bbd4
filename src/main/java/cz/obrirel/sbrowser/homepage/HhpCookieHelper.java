package cz.obrirel.sbrowser.homepage;

import android.webkit.WebView;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer;
import cz.obrirel.sbrowser.common.network.LoginApiInteractor;
import cz.obrirel.sbrowser.common.network.response.LocationResponse;
import cz.obrirel.sbrowser.logging.Timber;

import unnamed.AndroidSchedulers;
import unnamed.CallbackObserver;
import unnamed.CompositeDisposable;
import unnamed.Consumer;
import unnamed.DelegatingObserver;
import unnamed.Exceptions;
import unnamed.ScheduledSingle;
import unnamed.Schedulers;
import unnamed.Single;
import unnamed.SingleOperator;

/**
 * Holds the ticket subscriptions started here, so destroy() can cancel them all together.
 */
class HhpCookieHelper {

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

    /**
     * Cancels any ticket request this helper still has pending.
     */
    public void destroy() {
        compositeDisposable.dispose();
    }

    /**
     * Without a user the WebView loads returnUrl directly. Otherwise it first loads the ticket
     * location fetched for returnUrl, and falls back to returnUrl on any error.
     */
    public void generateAndSetUrlForWebView(final SznUser user, final WebView webView, final String returnUrl, final String cookieName) {
        if (user != null) {

            Timber.i("Trying to obtain ticket for HP with '" + cookieName + "' cookie.");

            ScheduledSingle userSingle = Single.just(user).j(Schedulers.c);
            // fetch the ticket location, then continue on the main thread
            Single ticketSingle = new SingleOperator(userSingle, new TicketCallback(returnUrl), 1).f(AndroidSchedulers.mainThread());
            LocationMapper locationMapper = new LocationMapper();
            // A failure still loads returnUrl, so the WebView always gets a page. A relogin event
            // is sent only when the error requires it.
            Consumer onError = error -> {
                Timber.e((Throwable) error);
                if (ExceptionAnalyzer.isReloginRequired((Throwable) error)) {
                    Application.sendIccReloginEvent(0, null, false);
                }
                webView.loadUrl(returnUrl);
            };
            CallbackObserver observer = new CallbackObserver(2, new TicketCallback(webView), onError);
            // A NullPointerException passes through unchanged. Any other failure during
            // subscribing is rethrown as a NullPointerException that keeps the original cause.
            try {
                ticketSingle.h(new DelegatingObserver(28, observer, locationMapper));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                Exceptions.d(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
            compositeDisposable.b(observer);
        } else {
            webView.loadUrl(returnUrl);
        }
    }
}
