/*
 * Fetches a weather forecast for a coordinate, preferring a cached response over a network call.
 * getWeather wraps fetchData in a data flow; fetchData builds the request with createRequest, uses
 * its URL string as the cache key, and on a miss calls fetchDataFromServer. A successful server
 * response is parsed into the model and its raw JSON text is then stored through doOnSuccess, so
 * later cache hits parse the same text again. With a null WeatherCache every call goes to the
 * server.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model.WeatherModel;

import unnamed.DataFlow;
import unnamed.DataFlowSource;
import unnamed.EmitterDataFlow;
import unnamed.HttpCall;
import unnamed.HttpCallFactory;
import unnamed.HttpRequest;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.JsonConverter;
import unnamed.NetworkClient;
import unnamed.NullChecks;
import unnamed.RequestUrl;

public class WeatherInteractorImpl implements WeatherInteractor {

    private static final String WEATHER_API_ENDPOINT = "https://api.forecast.example/v2/forecast";

    protected JsonConverter gson;
    protected WeatherCache weatherCache;

    public WeatherInteractorImpl(JsonConverter gson, WeatherCache weatherCache) {
        this.gson = gson;
        this.weatherCache = weatherCache;
    }

    /**
     * If either coordinate is exactly 0.0, the fixed place_id query is used instead of lat/lon;
     * for example lat 50.08 with lon 0.0 gives ?place_id=coun_112, while lat 50.08 with lon 14.42
     * gives ?lat=50.08&lon=14.42.
     */
    public static HttpRequest createRequest(double lat, double lon) {
        StringBuilder sb = new StringBuilder();
        if (lat != 0.0 && lon != 0.0) {
            sb.append(WEATHER_API_ENDPOINT)
                    .append("?lat=")
                    .append(lat)
                    .append("&lon=")
                    .append(lon);
        } else {
            sb.append(WEATHER_API_ENDPOINT)
                    .append("?place_id=coun_112");
        }

        // Appended in both branches, so every URL ends with the same include list of current,
        // entries, daily and place_name.
        sb.append("&include=")
                .append("current,")
                .append("entries,")
                .append("daily,")
                .append("place_name");
        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.url(sb.toString());
        builder.get();
        return new HttpRequest(builder);
    }

    /**
     * Loads data from cache, then if necessary from server
     *
     * @param lat       weather place location
     * @param lon       weather place location
     * @param typeToken class type of response model
     * @param <O>       type of response model
     * @return response model
     */
    private <O> O fetchData(double lat, double lon, Class<O> typeToken) throws Exception {
        HttpRequest request = createRequest(lat, lon);
        // The full URL, query included, serves as the cache key, so coordinates that differ in any
        // digit are stored as separate entries.
        RequestUrl id = request.url;
        RequestUrl url = request.url;

        O data = fetchDataFromCache(id.value, typeToken);
        if (data != null) {
            Timber.d("Weather data got from cash %s", url.value);
            return data;
        } else {
            Timber.d("Weather data request from server %s", url.value);
            return fetchDataFromServer(request, typeToken);
        }
    }

    /**
     * Returns null when no cache was supplied or it has no entry for the id; otherwise the cached
     * text is converted into the requested class.
     */
    private <O> O fetchDataFromCache(final String id, final Class<O> typeToken) {
        if (weatherCache == null) {
            return null;
        }

        final String value = weatherCache.getFromCache(id);
        if (value == null) {
            return null;
        } else {
            return gson.fromJson(typeToken, value);
        }
    }

    /**
     * Persists data to cache when data was fetched from server successfully
     *
     * @param id   for weather
     * @param data fetched from server
     * @param <O>  type of response model
     */
    public <O> void doOnSuccess(String id, String data) {
        // Stores the raw response text under the URL key; with a null cache nothing is stored.
        if (weatherCache != null) {
            weatherCache.putToCache(id, data);
        }
    }

    /**
     * Loads data from server
     *
     * @param request   to execute against the server
     * @param typeToken class type of response model
     * @param <O>       type of response model
     * @return response model
     */
    public <O> O fetchDataFromServer(HttpRequest request, Class<O> typeToken) throws Exception {
        NetworkClient client = OkHttpClientFactory.getClient();
        HttpCallFactory factory = new HttpCallFactory(client);
        HttpCall httpCall = factory.newCall(request);
        RequestUrl id = request.url;

        HttpResponse response = FirebasePerfOkHttpClient.execute(httpCall);
        // Any status other than 200, other 2xx codes included, closes the response and throws with
        // the URL and the code, so nothing is cached.
        if (response.code != 200) {
            response.close();
            throw new Exception(id + " " + response.code);
        }

        String responseBody = response.body.string();
        // Parsing runs before caching, so the body is stored only if the conversion returns
        // normally.
        O o = gson.fromJson(typeToken, responseBody);
        doOnSuccess(id.value, responseBody);
        return o;
    }

    @Override
    public DataFlow getWeather(double lat, double lon) {
        // The cache or network work runs inside the source; an error is passed to the emitter only
        // when it is not cancelled, but it is logged as a non-fatal exception either way.
        DataFlowSource source = emitter -> {
            try {
                emitter.serialize();
                WeatherModel weatherModel = fetchData(lat, lon, WeatherModel.class);
                emitter.onSuccess(weatherModel);
            } catch (Exception e) {
                if (!emitter.isCancelled()) {
                    emitter.onError(e);
                }
                Analytics.logNonFatalException(e);
            }
        };
        int bufferSize = DataFlow.bufferSize;
        NullChecks.requireNonNull(3, "mode is null");
        return new EmitterDataFlow(source);
    }
}
