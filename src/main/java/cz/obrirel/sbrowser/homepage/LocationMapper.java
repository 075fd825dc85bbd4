/*
 * Untyped RxJava Function that casts its input to LocationResponse and returns its location
 * string.
 */
package cz.obrirel.sbrowser.homepage;

import cz.obrirel.sbrowser.common.network.response.LocationResponse;

import io.reactivex.functions.Function;

public final class LocationMapper implements Function {
    @Override
    public final Object apply(Object response) {
        return HhpCookieHelper.extractLocation((LocationResponse) response);
    }
}
