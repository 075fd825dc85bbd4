/*
 * Builds an OkHttp POST request to the given URL whose body is the method call encoded by
 * FrpcEncoder, with FRPC content-type and accept headers.
 */
package cz.obrirel.okhttp.frpc;

import okhttp3.Request;

public class OkHttpFrpc {

  /**
   * Construct Frpc method call
   */
  public static Request call(String url, String method, Object... args) {
    Request.Builder builder = new Request.Builder();
    builder.url(url);
    builder.addHeader("Content-Type", "application/x-frpc");
    builder.addHeader("Accept", "application/x-frpc");
    builder.post(FrpcEncoder.encodeMethodCall(method, args));

    return builder.build();
  }
}
