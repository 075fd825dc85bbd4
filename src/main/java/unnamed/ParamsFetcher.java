/*
 * Fetches parameters given the previous and new etag values.
 */
package unnamed;

import com.onesignal.common.exceptions.BackendException;

public interface ParamsFetcher {
    /**
     * Takes a continuation and may throw BackendException.
     */
    Object fetchParams(final String previousEtag, final String newEtag, final SuspendContinuation continuation) throws BackendException;
}
