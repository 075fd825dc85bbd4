/*
 * Makes the phone-PIN calls against the profile API. createPhonePin posts an empty JSON object to
 * a path ending in the given value. verifyPinCode posts phone, pin and refresh=false. Each call
 * builds a new OkHttpClient for the user with the "r:ucet" and "phone-pin" scopes and Bearer
 * authentication. The shared execute then parses the reply body with Gson and returns null on I/O
 * or JSON errors.
 */
package cz.obrirel.sbrowser.common.network;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.obrirel.auth.SznAuthMethod;
import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.common.network.response.BaseResponse;
import cz.obrirel.sbrowser.common.network.response.PostPinResponse;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.synchro.account.ScopeFactory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UcetApiInteractor {
    /**
     * A different base from Constants.PROFILE_URL; both PIN endpoints are built from this one. A
     * setting: a run points it at its own server.
     */
    public static String PROFILE_URL = "https://profile.example/api/v1/";
    /**
     * VERIFY_PIN has no trailing slash, while CREATE_PHONE_PIN has one because the phoinePin value
     * is appended after it.
     */
    private static final String VERIFY_PIN = "user/verified_phone";
    private static final String CREATE_PHONE_PIN = "user/pin/";
    /**
     * Starts true, so both public methods log their call name through Timber.d.
     */
    private boolean shouldLog = true;
    private final Gson gson = new Gson();

    public PostPinResponse createPhonePin(String phoinePin, SznUser user) {
        if(shouldLog) {
            Timber.d("User: CreatePhonePin");
        }

        // A new client is built on every call, so scopes and auth method are set per request
        // rather than shared.
        final OkHttpClient client = OkHttpClientFactory
            .create(user, ScopeFactory.createScopes("r:ucet", "phone-pin"), SznAuthMethod.Bearer);
        // OkHttp's post() requires a body, so an empty JSON object "{}" is sent.
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{}");
        final Request.Builder builder = new Request.Builder();
        builder.post(body);
        // The value is appended raw, with no URL encoding; for example, "123" gives PROFILE_URL +
        // "user/pin/123".
        builder.url(PROFILE_URL + CREATE_PHONE_PIN + phoinePin);
        builder.header("Content-Type", "application/json");
        builder.header("Accept", "application/json");

        return execute(client, builder, PostPinResponse.class);
    }

    public BaseResponse verifyPinCode(String pin, String phone, SznUser user) {
        if(shouldLog) {
            Timber.d("User: VerifyPinCode");
        }

        final OkHttpClient client = OkHttpClientFactory
            .create(user, ScopeFactory.createScopes("r:ucet", "phone-pin"), SznAuthMethod.Bearer);
        final JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("pin", pin);
        // Sent as the JSON boolean false, not as a string.
        data.add("refresh", new JsonPrimitive(Boolean.FALSE));

        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());
        final Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(PROFILE_URL + VERIFY_PIN);
        builder.header("Content-Type", "application/json");
        builder.header("Accept", "application/json");

        return execute(client, builder, BaseResponse.class);
    }

    /** A failed call gives null, which the caller treats as a fatal error. */
    private <T> T execute(OkHttpClient client, Request.Builder builder, Class<T> type) {
        try {
            // The HTTP status is not checked, so an error reply body is also parsed into the
            // requested type.
            final Response response = FirebasePerfOkHttpClient.execute(client.newCall(builder.build()));
            // An empty body also makes Gson return null, which the caller cannot tell apart from a
            // caught failure.
            return gson.fromJson(response.body().string(), type);
        } catch (IOException | JsonParseException e) {
            Timber.e(e);
            return null;
        }
    }
}
