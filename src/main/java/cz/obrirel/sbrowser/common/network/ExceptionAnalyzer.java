/*
 * Decides whether an error means the user must log in again. It walks the cause chain to the first
 * exception from the auth library and returns true for authorization or token-storage exceptions.
 * It also returns true for a bad-JSON-request exception whose embedded response has status 401 or
 * 403.
 */
package cz.obrirel.sbrowser.common.network;

import cz.obrirel.auth.exception.SznAuthorizationException;
import cz.obrirel.auth.exception.SznBadJSONRequestException;
import cz.obrirel.auth.exception.SznTokenStorageException;
import cz.obrirel.sbrowser.helper.Utils;

import org.json.JSONObject;

public class ExceptionAnalyzer {

    public static boolean isReloginRequired(Throwable originalException) {
        Throwable cause = null;
        // With null input, cause stays null, every instanceof check fails, and the result is
        // false.
        if(originalException != null) {
            cause = unwrapException(originalException);
        }

        if(cause instanceof SznAuthorizationException ||
                cause instanceof SznTokenStorageException) {
            return true;
        }

        if(cause instanceof SznBadJSONRequestException) {
            final SznBadJSONRequestException e = (SznBadJSONRequestException) cause;
            final int code = parseBadJSONRequestStatus(e);

            // A status that cannot be parsed comes back as -1, which gives false here.
            if(code == 401 || code == 403) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the "status" field of the JSON response that follows "::" in
     * {@link SznBadJSONRequestException#toString()} ({@code "null"} is treated as an empty response).
     * Returns -1 when the status can't be parsed.
     */
    private static int parseBadJSONRequestStatus(SznBadJSONRequestException cause) {
        try {
            // Expects toString() in the form "<text>::<json>"; if there is no "::", parts[1]
            // throws, and the catch returns -1.
            final String[] parts = cause.toString().split("::");

            // A "null" response becomes "", and new JSONObject("") then throws, so the result is
            // -1.
            final String rawResponse = "null".equals(parts[1]) ? "" : parts[1];
            return Utils.getJsonInteger(new JSONObject(rawResponse), "status", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the exception itself if it has no cause or is one of the three auth types. Otherwise
     * it returns the cause if that matches, or recurses into the cause. For example, a
     * RuntimeException wrapping an IOException wrapping an SznAuthorizationException takes one
     * recursive call and returns the authorization exception. A chain with no match returns its
     * last throwable.
     */
    private static Throwable unwrapException(Throwable exception) {
        Throwable cause = exception.getCause();

        if(cause == null
                || exception instanceof SznBadJSONRequestException
                || exception instanceof SznAuthorizationException
                || exception instanceof SznTokenStorageException) {
            return exception;
        }

        if(cause instanceof SznBadJSONRequestException
                || cause instanceof SznAuthorizationException
                || cause instanceof SznTokenStorageException) {
            return  cause;
        }

        return unwrapException(cause);
    }

}
