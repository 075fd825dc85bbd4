/*
 * Lazily builds one shared OkHttp client with 30-second read and connect timeouts and redirect
 * following; once built, the same instance is reused by later calls.
 */
package cz.obrirel.sbrowser.common.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DefaultOkHttpClient {

  private static final long CALL_TIMEOUT_MS = 30000;

  private static OkHttpClient okHttpClient;

  public static OkHttpClient getInstance() {
    if (okHttpClient == null) {
      okHttpClient = new OkHttpClient().newBuilder()
          .readTimeout(CALL_TIMEOUT_MS, TimeUnit.MILLISECONDS)
          .connectTimeout(CALL_TIMEOUT_MS, TimeUnit.MILLISECONDS)
          .followRedirects(true)
          .build();
    }

    return okHttpClient;
  }
}
