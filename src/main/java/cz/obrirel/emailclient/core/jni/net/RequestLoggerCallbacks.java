/*
 * Native-backed callback object that forwards request log events to a Java
 * IAndroidLoggerCallbacks. The delegate is stored before allocate(this) creates the native peer
 * with this instance as owner. Each log method passes its arguments on unchanged, except the raw
 * HTTP status code, which becomes an HttpStatus. release() frees the native peer before it drops
 * the delegate.
 */
package cz.obrirel.emailclient.core.jni.net;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.Raw;

@Name("Utils::Logging::CRequestLoggerCallbacks")
@Platform(include = "Android/Utils/Logging/CRequestLoggerCallbacks.h", library = "nativeapp_jni")
public class RequestLoggerCallbacks extends Pointer {

	private IAndroidLoggerCallbacks mCallbacks;

    public RequestLoggerCallbacks(IAndroidLoggerCallbacks callbacks) {
        super();
	    mCallbacks = callbacks;
        allocate(this);
    }

    private native void allocate(@Raw Object owner);

    @SuppressWarnings("used_by_native")
    public void logNativeRequest(String url, int requestId, int payloadSize, int httpStatusCode) {
	    // HttpStatus.Companion.create turns the integer code into an HttpStatus value before it
	    // reaches the Java listener.
	    mCallbacks.logNativeRequest(url, requestId, payloadSize, HttpStatus.Companion.create(httpStatusCode));
    }

    @SuppressWarnings("used_by_native")
    public void logRequest(String url, String headers) {
	    mCallbacks.logRequest(url, headers);
    }

    @SuppressWarnings("used_by_native")
    public void logResponse(String url, String headers) {
	    mCallbacks.logResponse(url, headers);
    }

	public void release() {
		deallocate();
		mCallbacks = null;
	}
}
