/*
 * Fetches a weather forecast for the device's last known location through an FRPC call over
 * OkHttp, then turns the returned items into forecast holders plus an optional scaled background
 * image. downloadData builds the request parameters, getItems performs the call, and
 * parseAnucStruct extracts the items array; parseData is called separately on that array.
 * Configuration and the ssid are read once in the constructor and shared by every later request.
 * Network or status failures are logged where noted and surface as null rather than as exceptions.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.obrirel.okhttp.frpc.FrpcArray;
import cz.obrirel.okhttp.frpc.FrpcDecoder;
import cz.obrirel.okhttp.frpc.FrpcObject;
import cz.obrirel.okhttp.frpc.OkHttpFrpc;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.network.DefaultOkHttpClient;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.loader.ContentParams;
import cz.obrirel.sbrowser.model.widgets.Weather;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationWeatherItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class SpeedNavigationWeatherLoader {
    private PersistentConfig config;
    /**
     * Read once at construction and sent with every request built in downloadData.
     */
    private String ssid = "";

    public SpeedNavigationWeatherLoader() {
        config = PersistentConfig.getInstance(Application.getAppContext());
        ssid = config.getSSID();
    }

    public FrpcArray downloadData() throws Exception{
        // Must not be null, otherwise reading longitude throws.
        Location lastLocation = config.getLastKnownLocation();
        ContentParams.Builder builder = new ContentParams.Builder();
        builder.addWeather(String.valueOf(lastLocation.getLongitude()), String.valueOf(lastLocation.getLatitude()));
        FrpcObject items = getItems(builder.build(ssid, 0L).getParams());
        // Returns null when the call failed or the status was not 200.
        return parseAnucStruct(items);
    }

    /**
     * items must not be null, since getLength is called on it directly; a null from downloadData
     * has to be checked first.
     */
    public SpeedNavigationWeatherItem parseData(FrpcArray items) {
        List<Weather.WeatherPartHolder> forecasts = new ArrayList<>();
        byte[] backgroundImage = null;
        String url = null;
        for (int i = 0; i < items.getLength(); i++) {
            FrpcObject struct;
            struct = items.getStruct(i);

            forecasts.add(new Weather.WeatherPartHolder(
                    struct.getString("link"),
                    struct.getString("name"),
                    Integer.valueOf(struct.getString("temp")),
                    Integer.valueOf(struct.getString("type"))));
            if (i == 0) {
                // background image url is taken from the first item only
                FrpcObject imageStruct = struct.getStruct("background", null);
                url = imageStruct != null ? imageStruct.getString("url_1024", null) : null;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // A null bitmap leaves backgroundImage null, so the item is built without a
            // background.
            Bitmap background = Utils.getImageBitmap(url);
            if (background != null) {
                final Resources res = Application.getAppContext().getResources();
                // The image is scaled to the widget width and encoded as PNG, where the quality
                // value 100 has no effect because PNG is lossless.
                resize(background,
                        res.getDimensionPixelSize(R.dimen.widget_big_image_width),
                        res.getDimensionPixelSize(R.dimen.widget_big_image_height)
                ).compress(Bitmap.CompressFormat.PNG, 100, stream);
                backgroundImage = stream.toByteArray();
            }
        }
        SpeedNavigationWeatherItem item = new SpeedNavigationWeatherItem(forecasts, backgroundImage);
        return item;
    }

    public FrpcObject getItems(Object[] params) throws Exception {
        return getItems("https://feeds.example/rpc/sbrowser", "sbrowser.getFeeds", params);
    }

    /**
     * Any exception, including the one thrown here for a non-200 status after logging it, is
     * caught and converted to a null return.
     */
    protected FrpcObject getItems(String url, String method, Object[] params) throws Exception {
        Request request = OkHttpFrpc.call(url, method, params).newBuilder().build();
        // try-with-resources closes the response body once decoding is done.
        try (Response response = FirebasePerfOkHttpClient.execute(DefaultOkHttpClient.getInstance().newCall(request))) {
            FrpcObject decode = FrpcDecoder.decode(response.body().byteStream());
            long status = decode.getLong("status");
            if (status != 200) {
                Exception ex = new Exception("Couldnt load emails: " + status);
                Analytics.logNonFatalException(ex);
                throw ex;
            }
            return decode;
        } catch (Exception e) {
            return null;
        }
    }


    public FrpcArray parseAnucStruct(FrpcObject data) {
        // getItems already turns a non-200 status into null, so this logging branch only fires for
        // data obtained some other way.
        if (data == null || data.getLong("status") != 200) {
            if (data != null) {
                Exception ex = new Exception("Could not load widget data: " + data.getLong("status"));
                Analytics.logNonFatalException(ex);
            }
            return null;
        }

        // Takes the items of the first feed only, following data, then feeds[0], then items.
        return data.getStruct("data").getArray("feeds").getStruct(0).getArray("items");
    }

    /**
     * Scales uniformly by maxWidth divided by width, e.g. a 2048x1536 image with maxWidth 1024
     * gives factor 0.5 and a 1024x768 result; images already at or below maxWidth are returned
     * unchanged and not recycled.
     */
    public Bitmap resize(Bitmap im, int maxWidth, int maxHeight) {
        int width = im.getWidth();
        int height = im.getHeight();

        float factor = (float) maxWidth / (float) width;
        if (factor >= 1) {
            return im;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);

        Bitmap resized = Bitmap.createBitmap(im, 0, 0, width, height, matrix, false);
        // The source bitmap is recycled after scaling, so callers must use only the returned
        // bitmap.
        im.recycle();

        return resized;
    }
}
