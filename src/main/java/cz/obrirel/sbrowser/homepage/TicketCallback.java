/*
 * Untyped RxJava callback whose target sets its role. As a Function, the target is a URL and the
 * incoming user is mapped to a fetched LocationResponse. As a Consumer, the target is a WebView
 * that loads the URL it receives.
 */
package cz.obrirel.sbrowser.homepage;

import android.webkit.WebView;

import cz.obrirel.auth.SznUser;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class TicketCallback implements Function, Consumer {
    public final Object target;

    public TicketCallback(Object target) {
        this.target = target;
    }

    @Override
    public final void accept(Object url) {
        HhpCookieHelper.loadTicketUrl((WebView) target, (String) url);
    }

    @Override
    public final Object apply(Object user) {
        return HhpCookieHelper.fetchLocation((String) target, (SznUser) user);
    }
}
