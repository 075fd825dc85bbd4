/*
 * Receives HTTP traffic logs: native request summaries with an HttpStatus, plus request and
 * response headers per URL.
 */
package cz.obrirel.emailclient.core.jni.net;

public interface IAndroidLoggerCallbacks {

    public void logNativeRequest(String url, int requestId, int payloadSize, HttpStatus httpStatus);

    public void logRequest(String url, String headers);

    public void logResponse(String url, String headers);
}
