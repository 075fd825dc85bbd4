/*
 * Bridges native code to an IHttpRequest. The constructor asks the current static factory for a
 * request bound to this object, and each public request method forwards to that request. Each
 * callback from the request goes to a synchronized native method together with the stored native
 * handle. The factory is shared by all instances, so replacing it affects only objects constructed
 * afterward. The caller sets and clears the handle, and callbacks that arrive after clearing pass
 * zero to native code.
 */
package cz.obrirel.androidnativekit.http;

import cz.obrirel.androidnativekit.http.factory.DefaultHttpRequestInstanceFactory;
import cz.obrirel.androidnativekit.http.factory.HttpRequestInstanceFactory;

/**
 * Implementation of http request usable from C++.
 */
public class NativeHttpRequest implements IHttpRequestCallbacks {

  // Default instance factory.
  private static HttpRequestInstanceFactory sInstanceFactory = new DefaultHttpRequestInstanceFactory();

  /**
   * Set instance factory to create customized http instance.
   *
   * @param factory Instance factory.
   */
  public static void setInstanceFactory(HttpRequestInstanceFactory factory) {
    // There is no null check here, so a null factory makes the next constructor call throw
    // NullPointerException.
    sInstanceFactory = factory;
  }

  /**
   * Opaque value for the native side; it is zero until set and becomes zero again after
   * clearNativeObjectHandle.
   */
  private long mNativeObjectHandle;
  private final IHttpRequest    mHttpRequest;

  public NativeHttpRequest() {
    // Passes this as the callback target, so events from the request reach the native methods
    // below.
    mHttpRequest = sInstanceFactory.createInstance(this);
  }

  public void abort(int statusCode) {
    mHttpRequest.abort(statusCode);
  }

  public long getNativeObjectHandle() {
    return mNativeObjectHandle;
  }

  public String getResponseHeader(String name) {
    return mHttpRequest.getResponseHeader(name);
  }

  public boolean isBusy() {
    return mHttpRequest.isBusy();
  }

  public boolean isTimeout() {
    return mHttpRequest.isTimeout();
  }

  public void open(int method, String url) {
    mHttpRequest.open(method, url);
  }

  public void sendAsync(byte[] postData) {
    mHttpRequest.sendAsync(postData);
  }

  public void sendAsync(String postData) {
    mHttpRequest.sendAsync(postData);
  }

  public void setFollowRedirects(boolean follow) {
    mHttpRequest.setFollowRedirects(follow);
  }

  public void setRequestHeader(String name, String value) {
    mHttpRequest.setRequestHeader(name, value);
  }

  public void clearNativeObjectHandle() {
    mNativeObjectHandle = 0L;
  }

  public void setNativeObjectHandle(long nativeObjectHandle) {
    mNativeObjectHandle = nativeObjectHandle;
  }

  public void setTimeout(long timeoutMs) {
    mHttpRequest.setTimeout(timeoutMs);
  }

  @Override
  public boolean onDataAvailable(byte[] dataBuffer, int length) {
    return onDataAvailable(mNativeObjectHandle, dataBuffer, length);
  }

  @Override
  public boolean onError() {
    return onError(mNativeObjectHandle);
  }

  @Override
  public boolean onRequestDataSent(long processed, long total, long speedBytesPerSecond) {
    // Progress on sent data is reported through the native method named onRequestDataWrite.
    return onRequestDataWrite(mNativeObjectHandle, processed, total, speedBytesPerSecond);
  }

  @Override
  public boolean onResponseReceived() {
    return onResponseReceived(mNativeObjectHandle);
  }

  @Override
  public boolean onStatus(int statusCode, String statusText) {
    return onStatus(mNativeObjectHandle, statusCode, statusText);
  }

  /**
   * These are synchronized on this object, so concurrent callbacks reach native code one at a
   * time.
   */
  private synchronized native boolean onDataAvailable(long nativeObjectHandle, byte[] dataBuffer, int length);
  private synchronized native boolean onError(long nativeObjectHandle);
  private synchronized native boolean onRequestDataWrite(long nativeObjectHandle, long processed, long total, long speedBytesPerSecond);
  private synchronized native boolean onResponseReceived(long nativeObjectHandle);
  private synchronized native boolean onStatus(long nativeObjectHandle, int statusCode, String statusText);
}
