/*
 * Refreshes all home-screen widgets in one pass. Info first scans the alarm list to find which
 * kinds are present. Name-day and email widgets are then loaded through their own loaders. Every
 * feed widget is served by a single RPC request, whose response is split by feed name and handed
 * to the per-type loader of the matching alarm. Only the feed step decides the result: a failed
 * request, a non-200 status or a missing feeds array returns false, while email errors are
 * swallowed.
 */
package cz.obrirel.sbrowser.loader;

import android.location.Location;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.obrirel.okhttp.frpc.FrpcArray;
import cz.obrirel.okhttp.frpc.FrpcDecoder;
import cz.obrirel.okhttp.frpc.FrpcObject;
import cz.obrirel.okhttp.frpc.OkHttpFrpc;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.network.DefaultOkHttpClient;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Type;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class HomepageLoader {

  public static boolean load(final List<Alarm> data, final String ssid, final Location location) {


    // Having nothing to refresh counts as success.
    if (data == null || data.isEmpty()) {
      return true;
    }

    Info info = new Info(data);

    if (info.hasNameday) {
      loadNameday(info.namedayWidget);
    }

    if (info.hasEmail) {
      loadEmail(info.emailWidget);
    }

    if (info.hasFeeds) {
      // A null result means building, sending or decoding the request threw.
      FrpcObject frpcObject = loadNewsFeeder(data, ssid, location);

      if (frpcObject == null) {
        return false;
      }

      if (!saveNewsFeeder(data, frpcObject)) {
        return false;
      }
    }

    return true;
  }

  private static FrpcObject loadNewsFeeder(final List<Alarm> data, final String ssid, final Location location) {
    ContentParams.Builder builder = new ContentParams.Builder();
    for (Alarm alarm : data) {

      switch (alarm.type) {
        case POCASI:
          // A missing location, or one exactly at 0,0, is sent as the strings "0" and "0".
          if (location == null ||
            (location.getLongitude() == 0.0 && location.getLatitude() == 0.0)) {
            builder.addWeather("0", "0");
          } else {
            builder.addWeather(String.valueOf(location.getLongitude()),
              String.valueOf(location.getLatitude()));
          }
          break;
        case HOROSKOPY:
          if (alarm.param != null) {
            // Accents are removed and the text is lower-cased before it becomes the horoscope
            // "type" value.
            builder.addHoroscope(Utils.deAccent(alarm.param).toLowerCase());
          } else {
            // The widget is then left out of the request, so it gets no new items.
            Analytics.logNonFatalException(new IllegalStateException("Invalid param in Zodiac Widget"));
          }
          break;
        case NOVINKY:
        case SEZNAM_ZPRAVY:
        case SUPER:
        case SPORT:
        case PROZENY:
        case TV_PROGRAM:
          builder.addFeed(alarm.type);
          break;
      }
    }

    // One request covers all feeds, with nonce 0.
    Object[] params = builder.build(ssid, 0L).getParams();
    FrpcObject frpcObject = null;

    try {
      Request okRequest = OkHttpFrpc.call("https://software.obrirel.cz/rpc/sbrowser", "sbrowser.getFeeds", params);
      try (Response response = FirebasePerfOkHttpClient.execute(DefaultOkHttpClient.getInstance().newCall(okRequest))) {
        frpcObject = FrpcDecoder.decode(response.body().byteStream());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return frpcObject;
  }

  private static boolean saveNewsFeeder(final List<Alarm> data, final FrpcObject fRequest) {

    // Any status other than 200 counts as failure before any widget is touched.
    if (fRequest.getLong("status") != 200) {
      return false;
    }

    FrpcArray frpcArray;
    try {
      frpcArray = fRequest.getStruct("data").getArray("feeds");
    } catch (Exception e) {
      return false;
    }

    // Feeds whose name maps to no Type are skipped.
    for (int i = 0; i < frpcArray.getLength(); i++) {
      FrpcObject frpcObject = frpcArray.getStruct(i);

      FrpcArray frpcItemsArray = frpcObject.getArray("items");

      Type type = Type.getByDesc(frpcObject.getString("name"));
      if (type == null) {
        continue;
      }

      // Because of the break below, only the first alarm of the feed's type in the list receives
      // its items; with two alarms of one type, the second is not filled by this feed.
      for (Alarm alarm : data) {
        if (alarm.type != type) {
          continue;
        }

        // These loaders are built only to parse and store; they are not executed as tasks here, so
        // their onPostExecute does not run.
        switch (alarm.type) {
          case POCASI:
            WeatherLoader weatherLoader = new WeatherLoader(alarm);
            weatherLoader.parseData(frpcItemsArray);
            break;
          case HOROSKOPY:
            ZodiacLoader zodiacLoader = new ZodiacLoader(alarm);
            zodiacLoader.parseData(frpcItemsArray);
            break;
          case TV_PROGRAM:
            TvProgrammeLoader tvProgrammeLoader = new TvProgrammeLoader(alarm);
            tvProgrammeLoader.parseData(frpcItemsArray);
            break;
          default:
            ContentArticleLoader contentArticleLoader = new ContentArticleLoader(alarm);
            contentArticleLoader.parseData(frpcItemsArray);
        }
        break;
      }

    }

    return true;
  }

  public static void loadEmail(Alarm emailWidget) {
    EmailLoader emailLoader = new EmailLoader(emailWidget);
    try {
      FrpcObject frpc = emailLoader.loadArticles();
      // Any failure while loading or parsing is caught and dropped, so load's result is
      // unaffected.
      emailLoader.parseData(frpc);
    } catch (Exception e) {
    }
  }

  private static void loadNameday(Alarm newDayWidget) {
    NamedayLoader namedayLoader = new NamedayLoader(newDayWidget);
    namedayLoader.load();
  }

  /**
   * Records which widget kinds appear in the list; for email and name-day only the last matching
   * alarm is kept, because each match overwrites the field.
   */
  private static class Info {

    private boolean hasFeeds = false;
    private boolean hasEmail = false;
    private Alarm emailWidget = null;
    private boolean hasNameday = false;
    private Alarm namedayWidget = null;

    public Info(final List<Alarm> data) {
      for (Alarm alarm : data) {

        Type type = alarm.type;

        if (type == null) {
          continue;
        }

        // Feed types set hasFeeds and skip the checks below; other types fall through this switch,
        // which has no default.
        switch (type) {
          case NOVINKY:
          case SEZNAM_ZPRAVY:
          case SUPER:
          case SPORT:
          case PROZENY:
          case HOROSKOPY:
          case TV_PROGRAM:
          case POCASI:
            hasFeeds = true;
            continue;
        }

        if (type == Type.EMAIL || type == Type.EMAIL_V11) {
          emailWidget = alarm;
          hasEmail = true;
          continue;
        }

        if (type == Type.SVATKY) {
          namedayWidget = alarm;
          hasNameday = true;
        }
      }
    }
  }

}
