/*
 * Loads the TV-programme widget's feed. Each item becomes a TvProgramme with station, name, start
 * and end times in epoch milliseconds and the alarm id. The whole list then replaces the alarm's
 * stored programmes. parseData also serves HomepageLoader's combined request.
 */
package cz.obrirel.sbrowser.loader;

import cz.obrirel.okhttp.frpc.FrpcArray;
import cz.obrirel.okhttp.frpc.FrpcObject;
import cz.obrirel.sbrowser.model.widgets.AbstractModel;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.TvProgramme;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TvProgrammeLoader extends NowAbstractLoader{


  public TvProgrammeLoader(Alarm alarm) {
    super(alarm);
  }

  public FrpcObject downloadTvProgramme() {
    FrpcObject struct;
    ContentParams.Builder builder;
    builder = new ContentParams.Builder();
    builder.addFeed(alarm.getType());
    // Unlike downloadData, this returns the raw struct and leaves parseAnucStruct to the caller.
    struct = getItems(builder.build(ssid, 0L).getParams());
    return struct;
  }


  @Override
  protected List<TvProgramme> doInBackground(Object... params) {
    FrpcArray items = parseAnucStruct(downloadTvProgramme());
    return parseData(items);
  }

  public List<TvProgramme> parseData(FrpcArray items){

    // Null or empty input returns null and leaves the stored programmes untouched.
    if(items == null || items.getLength() == 0)
      return null;

    try {
      List<TvProgramme> progrList = new ArrayList<>();
      for (int i = 0; i < items.getLength(); i++) {
        TvProgramme module = new TvProgramme();
        FrpcObject data = items.getStruct(i);
        module.station = data.getString("station");
        module.startTime = parseTime(data.getString("start"));
        module.endTime = parseTime(data.getString("end"));
        module.name = data.getString("name");
        module.setAlarmId(alarm.getId());
        progrList.add(module);
      }
      // Storing happens only after every item has parsed, so one bad item discards the whole
      // batch.
      upsert(progrList);
      return progrList;
    }catch (Exception e){
      e.printStackTrace();
    }

    return null;
  }

  /**
   * The feed gives times as "yyyyMMddTHH:mm:ss" text, in the device's time zone.
   */
  private static long parseTime(String time) throws ParseException {
    // A string that does not match the pattern throws ParseException, which parseData turns into
    // null.
    return new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US).parse(time).getTime();
  }

  private void upsert(List<TvProgramme> progrList){
    if(progrList == null)
      return;

    List<AbstractModel> models = new ArrayList<>();
    for (TvProgramme tvProgramme: progrList){
      models.add(tvProgramme);
    }
    saveModelInstances(models);
  }
}
