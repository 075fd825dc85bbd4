/*
 * Calls the icon service and downloads images. obtainImageUrl posts a page URL as JSON to
 * ICONATOR_API and parses the reply into an IconatorResponse carrying the HTTP status.
 * downloadImage fetches a URL with GET and returns its body as a stream. Both run through
 * FirebasePerfOkHttpClient.execute, which performs OkHttp's synchronous call and records it for
 * Firebase Performance. Because the calls block, they must not run on the main thread.
 */
package cz.obrirel.sbrowser.common.network;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.common.Constants;
import cz.obrirel.sbrowser.common.network.response.IconatorResponse;

import java.io.IOException;
import java.io.InputStream;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IconatorApiInteractor {
    private final OkHttpClient client;
    private final Gson gson;
    private final boolean shouldLog;

    public IconatorApiInteractor() {
        // Uses the factory's client builder with no further configuration.
        this(OkHttpClientFactory.getClient().build());
    }

    public IconatorApiInteractor(OkHttpClient client) {
        this.shouldLog = false;
        this.client = client;
        this.gson = Application.getGson();
    }

    public InputStream downloadImage(String url) throws IOException {
        // A null or empty URL fails with IOException before any request is made.
        if (TextUtils.isEmpty(url)) {
            throw new IOException();
        }

        final Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(url);
        final Request request = builder.build();
        // The HTTP status is not checked, so an error body is also returned as the stream. The
        // caller owns the stream and must close it to release the connection.
        return FirebasePerfOkHttpClient.execute(client.newCall(request)).body().byteStream();
    }

    public IconatorResponse obtainImageUrl(String pageUrl) throws IOException {


        final JsonObject dataObject = new JsonObject();
        dataObject.addProperty("url", pageUrl);

        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), dataObject.toString());

        final Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.header("Accept", "application/json");
        builder.header("Content-Type", "application/json");
        // Sends the class's simple name, "IconatorApiInteractor", as a debug tag header.
        builder.header("x-tag-dbg", IconatorApiInteractor.this.getClass().getSimpleName());
        builder.url(Constants.ICONATOR_API);
        final Request request = builder.build();

        final Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
        // string() reads the whole body and closes it.
        final IconatorResponse iconatorResponse = gson.fromJson(response.body().string(), IconatorResponse.class);
        // Overwrites status with the HTTP code after parsing, so it reflects the transport result
        // rather than any JSON field.
        iconatorResponse.status = response.code();
        return iconatorResponse;
    }
}
