/*
 * Base for per-widget loaders that run as AsyncTasks. A subclass's doInBackground fetches this
 * alarm's feed through downloadData, or through getItems plus parseAnucStruct, turns the items
 * into models and stores them with saveModelInstance(s). onPostExecute then broadcasts a widget
 * update and tells the listener whether a result came back. obtainAndSave runs the same background
 * work inside a Completable instead. The session id is read from PersistentConfig once, when the
 * loader is built.
 */
package cz.obrirel.sbrowser.loader;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.obrirel.okhttp.frpc.FrpcArray;
import cz.obrirel.okhttp.frpc.FrpcDecoder;
import cz.obrirel.okhttp.frpc.FrpcObject;
import cz.obrirel.okhttp.frpc.OkHttpFrpc;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.network.DefaultOkHttpClient;
import cz.obrirel.sbrowser.loader.core.IDataLoaded;
import cz.obrirel.sbrowser.loader.core.WidgetLoader;
import cz.obrirel.sbrowser.model.widgets.AbstractModel;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.util.List;

import io.reactivex.Completable;

import okhttp3.Request;
import okhttp3.Response;

public abstract class NowAbstractLoader extends AsyncTask<Object, Void, Object> implements WidgetLoader<Object> {

  /** The widgets' feed (FastRPC); a setting that tests point at a stand-in. */
  public static String NEWS_FEEDER_URL = "https://software.obrirel.cz/rpc/sbrowser";
  public static final String NEWS_FEEDER_METHOD = "sbrowser.getFeeds";
  String ssid = "";
  /**
   * Retry count forwarded to the widget in every update broadcast.
   */
  int attempt = 0;
  Alarm alarm;
  IDataLoaded listener;

  public NowAbstractLoader(Alarm alarm) {
    super();
    this.ssid = PersistentConfig.getInstance(Application.getAppContext()).getSSID();
    this.alarm = alarm;
  }

  public void setAttempt(int attemt){
    this.attempt = attemt;
  }

  public void setListener(IDataLoaded listener) {
    this.listener = listener;
  }

  public int getAttempt() {
    return attempt;
  }

  public IDataLoaded getListener() {
    return listener;
  }

  /**
   * A task runs once: pending until update() starts it.
   */
  public boolean isPending() {
    return getStatus() == Status.PENDING;
  }

  /**
   * Downloads and stores on the subscribing thread, without telling the widget or the listener.
   */
  public Completable obtainAndSave(Object param) {
    // Nothing runs until subscription; because execute() is bypassed, the task stays PENDING and
    // can still be started later with update().
    return Completable.fromAction(() -> doInBackground(param));
  }

  public void update(Context context, Object param) {
    // An AsyncTask executes only once; a second call on the same instance throws
    // IllegalStateException.
    execute(param);
  }

  @Override
  protected void onPostExecute(Object object) {
    super.onPostExecute(object);
    if(alarm != null) {
      // Email widgets are refreshed even when no result came back, other widgets only on a
      // non-null result; the listener's flag is simply whether the result was non-null.
      if(object != null || alarm.getType().isEmail())
        updateWidget(1);
    }
    if(listener != null) listener.onDataLoaded(object != null);
  }

  public FrpcArray downloadData() {
    ContentParams.Builder builder;
    builder = new ContentParams.Builder();
    builder.addFeed(alarm.getType());
    // Requests this alarm's type alone, with the default 300x200 image size and nonce 0; returns
    // null on any failure.
    FrpcArray items = parseAnucStruct(getItems(builder.build(ssid, 0L).getParams()));
    return items;
  }


  public FrpcObject getItems(Object[] params) {
    return getItems(getNewsFeederUrl(), getNewsFeederMethod(), params);
  }

  /**
   * Returns null if building, executing or decoding the call throws; try-with-resources closes the
   * response either way.
   */
  protected FrpcObject getItems(String url, String method, Object[] params){
    FrpcObject struct = null;
    try {
      Request okRequest = OkHttpFrpc.call(url, method, params);
      try (Response response = FirebasePerfOkHttpClient.execute(DefaultOkHttpClient.getInstance().newCall(okRequest))) {
        struct = FrpcDecoder.decode(response.body().byteStream());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return struct;
  }

  public FrpcArray parseAnucStruct(FrpcObject struct){
    try {
      // Takes the items of the first feed only, since the request asks for a single feed; a
      // non-200 status is logged, and missing keys throw and end in null.
      if(struct != null && struct.getLong("status") == 200){
        FrpcObject data = struct.getStruct("data");
        FrpcArray feeds = data.getArray("feeds");
        FrpcObject feed = feeds.getStruct(0);
        FrpcArray item = feed.getArray("items");
        return item;
      }else if(struct != null){
        Analytics.logNonFatalException(new Exception("Could not load widget data: " + struct.getLong("status")));
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    return null;
  }


  public void saveModelInstance(AbstractModel model){
    AbstractModel instance = alarm.getModelInstance();
    if(instance != null)
      instance.delete();

    model.save();
  }

  public void saveModelInstances(List<AbstractModel> models){
    // All previous instances are deleted first, so an empty list leaves the widget with no stored
    // models.
    List<AbstractModel> oldInstances = alarm.getModelInstances();
    if(oldInstances != null && oldInstances.size() > 0)
      for(AbstractModel instance: oldInstances){
        instance.delete();
      }

    for(AbstractModel model: models){
      model.save();
    }
  }

  protected void updateWidget(int loadStatus) {
    // Explicit broadcast to this widget type's provider class, addressed by its widget id.
    final Intent intent = new Intent(Application.getAppContext(),
      alarm.getType().getWidgetProviderClass());

    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, alarm.getWidId());
    intent.putExtra("cz.obrirel.sbrowser.widget.state", loadStatus);
    intent.putExtra("cz.obrirel.sbrowser.widget.attempt", attempt);

    if(alarm.getType().isEmail()){
      intent.putExtra("cz.obrirel.sbrowser.widget.email", true);
    }
    Application.getAppContext().sendBroadcast(intent);
  }

  // Scales the image down to maxWidth, keeping the aspect ratio; maxHeight is not used
  public Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
    int width = image.getWidth();
    int height = image.getHeight();

    // For a 600-pixel-wide image and maxWidth 300 the ratio is 0.5, so both sides are halved; a
    // ratio of 1 or more returns the input unchanged.
    float ratioX = (float) maxWidth / width;

    if(ratioX >= 1)
      return image;

    Matrix matrix = new Matrix();
    matrix.postScale(ratioX, ratioX);
    Bitmap resizedBitmap = Bitmap.createBitmap(
      image, 0, 0, width, height, matrix, false);

    // The input is recycled after a downscale, so callers must use only the returned bitmap.
    image.recycle();
    return resizedBitmap;
  }

  /**
   * Public and non-final, so a subclass can point getItems(Object[]) at another method or URL.
   */
  public String getNewsFeederMethod() {
    return NEWS_FEEDER_METHOD;
  }

  public String getNewsFeederUrl() {
    return NEWS_FEEDER_URL;
  }
}
