package cz.obrirel.sbrowser.common.network;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.common.Constants;
import cz.obrirel.sbrowser.common.network.response.IconatorResponse;

import java.io.IOException;
import java.io.InputStream;

import unnamed.HttpCallFactory;
import unnamed.HttpRequest;
import unnamed.HttpRequestBody;
import unnamed.HttpResponse;
import unnamed.JsonMapper;
import unnamed.JsonNode;
import unnamed.MediaTypeParser;
import unnamed.RequestBuilder;

/**
 * Blocking HTTP calls to the iconator API; call only off the main thread.
 */
public class IconatorApiInteractor {
    private final HttpCallFactory client;
    private final JsonMapper gson;
    private final boolean shouldLog;

    public IconatorApiInteractor() {
        this(new HttpCallFactory(OkHttpClientFactory.getClient()));
    }

    public IconatorApiInteractor(HttpCallFactory client) {
        // Logging is always off for this interactor.
        this.shouldLog = false;
        this.client = client;
        this.gson = Application.getGson();
    }

    public InputStream downloadImage(String url) throws IOException {
        // Rejects null or empty URLs before any request is made.
        if (TextUtils.isEmpty(url)) {
            throw new IOException();
        }

        final RequestBuilder builder = new RequestBuilder();
        builder.get();
        builder.url(url);
        final HttpRequest request = new HttpRequest(builder);
        // The caller owns and must close the returned stream. The status code is not checked, so
        // any response body is returned.
        return FirebasePerfOkHttpClient.execute(client.newCall(request)).body.byteStream();
    }

    public IconatorResponse obtainImageUrl(String pageUrl) {


        final JsonNode dataObject = new JsonNode();
        dataObject.addProperty("url", pageUrl);

        final HttpRequestBody body = HttpRequestBody.create(MediaTypeParser.parse("application/json"), dataObject.toString());

        final RequestBuilder builder = new RequestBuilder();
        builder.post(body);
        builder.header("Accept", "application/json");
        builder.header("Content-Type", "application/json");
        // Debug header value is this class's simple name, "IconatorApiInteractor".
        builder.header("x-tag-dbg", IconatorApiInteractor.this.getClass().getSimpleName());
        builder.url(Constants.ICONATOR_API);
        final HttpRequest request = new HttpRequest(builder);

        final HttpResponse response = FirebasePerfOkHttpClient.execute(client.newCall(request));
        // The body is parsed whatever the status. The HTTP status is then copied onto the result
        // so callers can check it.
        final IconatorResponse iconatorResponse = (IconatorResponse) gson.fromJson(IconatorResponse.class, response.body.string());
        iconatorResponse.status = response.status;
        return iconatorResponse;
    }
}
