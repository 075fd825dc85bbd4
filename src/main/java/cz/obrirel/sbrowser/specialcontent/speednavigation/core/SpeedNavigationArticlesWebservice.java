/*
 * Builds the POST request that asks the recommendation endpoint for eight editorial articles for
 * one box. When the user is signed in, the request also carries the user's id and, when one can be
 * obtained, a bearer token.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.user.UserProvider;
import cz.obrirel.stats.SznStats;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

class SpeedNavigationArticlesWebservice {

    private static final int ARTICLE_COUNT = 8;

    public SpeedNavigationArticlesWebservice() {}

    /**
     * sZNID is sent as sid on every request, while rusId is only used when isLoggedIn is true. The
     * caller executes the returned request.
     */
    public Request createArticlesRequest(boolean isLoggedIn, int rusId, String sZNID) {
        Request.Builder builder = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .url("https://api.software.obrirel.cz/recommendation/recommend");

        final JsonObject hpfeedParams = new JsonObject();
        hpfeedParams.addProperty("limit", ARTICLE_COUNT);
        hpfeedParams.addProperty("zone_name", "hpfeed.sbrowser.box");

        JsonArray dataSourceArray = new JsonArray();
        dataSourceArray.add("redaction");
        hpfeedParams.add("data_source", dataSourceArray);

        final JsonObject bodyData = new JsonObject();
        bodyData.addProperty("sid", sZNID);
        // The stored consent string is included in every body, signed in or not.
        bodyData.addProperty("euconsent-v2", SznStats.INSTANCE.getEuconsent());
        bodyData.add("hpfeed", hpfeedParams);

        // A logged-in request always carries rus_id. The authorization header is added only when a
        // current user exists and a non-null access token is returned for that user; otherwise the
        // request is sent with rus_id and no token.
        if (isLoggedIn) {
            bodyData.addProperty("rus_id", rusId);
            SznUser user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
                if (user != null) {
                    SbrowserAccountManager manager = SbrowserAccountManager.getManager(Application.getAppContext());
                    String token = manager.obtainAccessTokenBlocking(user);
                    if (token != null)
                        builder.addHeader("authorization", "Bearer " + token);
                }
        }

        builder.post(RequestBody.create(MediaType.parse("application/json"), bodyData.toString()));

        return builder.build();
    }
}
