package cz.obrirel.sbrowser.common.network;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.obrirel.auth.SznAuthMethod;
import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.common.network.response.BaseResponse;
import cz.obrirel.sbrowser.common.network.response.PostPinResponse;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.synchro.account.ScopeFactory;

import unnamed.HttpCallFactory;
import unnamed.HttpRequest;
import unnamed.HttpRequestBody;
import unnamed.HttpResponse;
import unnamed.JsonMapper;
import unnamed.JsonNode;
import unnamed.JsonValue;
import unnamed.MediaTypeParser;
import unnamed.RequestBuilder;

public class UcetApiInteractor {
    /**
     * A different base from Constants.PROFILE_URL; both PIN endpoints are built from this one.
     */
    private static final String PROFILE_URL = "https://profile.example/api/v1/";
    private static final String VERIFY_PIN = PROFILE_URL + "user/verified_phone";
    private static final String CREATE_PHONE_PIN = PROFILE_URL + "user/pin/";
    /**
     * Log lines name the call only, never the phone number or PIN.
     */
    private boolean shouldLog = true;
    private final JsonMapper gson = new JsonMapper();

    public PostPinResponse createPhonePin(String phoinePin, SznUser user) {
        if(shouldLog) {
            Timber.d("User: CreatePhonePin");
        }

        // Builds a new client for each call, authorized as the given user with Bearer auth and the
        // "r:ucet" and "phone-pin" scopes.
        final HttpCallFactory client = OkHttpClientFactory
            .create(user, ScopeFactory.createScopes("r:ucet", "phone-pin"), SznAuthMethod.Bearer);
        // The POST sends an empty JSON object; the value travels in the URL instead.
        final HttpRequestBody body = HttpRequestBody.create(MediaTypeParser.parse("application/json"), "{}");
        final RequestBuilder builder = new RequestBuilder();
        builder.post(body);
        // CREATE_PHONE_PIN ends with "/", so the value becomes the last path segment.
        builder.url(CREATE_PHONE_PIN + phoinePin);
        builder.header("Content-Type", "application/json");
        builder.header("Accept", "application/json");

        final HttpResponse response = FirebasePerfOkHttpClient.execute(client.newCall(new HttpRequest(builder)));
        return (PostPinResponse) gson.fromJson(PostPinResponse.class, response.body.string());
    }

    public BaseResponse verifyPinCode(String pin, String phone, SznUser user) {
        if(shouldLog) {
            Timber.d("User: VerifyPinCode");
        }

        final HttpCallFactory client = OkHttpClientFactory
            .create(user, ScopeFactory.createScopes("r:ucet", "phone-pin"), SznAuthMethod.Bearer);
        final JsonNode data = new JsonNode();
        data.addProperty("phone", phone);
        data.addProperty("pin", pin);
        // Sent as a JSON boolean false, not as a string.
        data.add("refresh", new JsonValue(Boolean.FALSE));

        final HttpRequestBody body = HttpRequestBody.create(MediaTypeParser.parse("application/json"), data.toString());
        final RequestBuilder builder = new RequestBuilder();
        builder.post(body);
        builder.url(VERIFY_PIN);
        builder.header("Content-Type", "application/json");
        builder.header("Accept", "application/json");

        // Synchronous call, so run it off the main thread. The body is parsed without checking the
        // HTTP status.
        final HttpResponse response = FirebasePerfOkHttpClient.execute(client.newCall(new HttpRequest(builder)));
        return (BaseResponse) gson.fromJson(BaseResponse.class, response.body.string());
    }
}
