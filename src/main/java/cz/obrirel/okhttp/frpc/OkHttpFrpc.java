package cz.obrirel.okhttp.frpc;

import unnamed.HttpRequest;
import unnamed.RequestBuilder2;

/**
 * Both headers name the FRPC media type: the body is sent as FRPC and an FRPC reply is requested.
 */
public class OkHttpFrpc {

  /**
   * Construct Frpc method call
   */
  public static HttpRequest call(String url, String method, Object... args) {
    RequestBuilder2 builder = new RequestBuilder2();
    builder.setUrl(url);
    builder.addHeader("Content-Type", "application/x-frpc");
    builder.addHeader("Accept", "application/x-frpc");
    builder.setBody(FrpcEncoder.encodeMethodCall(method, args));

    return new HttpRequest(builder);
  }
}
