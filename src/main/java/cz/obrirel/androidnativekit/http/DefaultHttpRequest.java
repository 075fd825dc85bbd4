/*
 * Supplies DefaultOkHttpRequest with one OkHttpClient that the static initializer builds once and
 * every instance of this class shares.
 */
package cz.obrirel.androidnativekit.http;

import cz.obrirel.androidnativekit.NativeCallbackClass;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@NativeCallbackClass
public class DefaultHttpRequest extends DefaultOkHttpRequest {
  private static final OkHttpClient sHttpClient;

  static {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    TimeUnit unit = TimeUnit.MILLISECONDS;
    // OkHttp treats a zero timeout as no timeout, so connect, read and write can wait
    // indefinitely.
    builder.connectTimeout(0L, unit);
    builder.readTimeout(0L, unit);
    builder.writeTimeout(0L, unit);
    sHttpClient = new OkHttpClient(builder);
  }

  public DefaultHttpRequest(IHttpRequestCallbacks httpRequestCallbacks) {
    super(httpRequestCallbacks, sHttpClient);
  }
}
