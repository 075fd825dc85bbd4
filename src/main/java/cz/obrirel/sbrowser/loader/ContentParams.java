/*
 * Builds the argument array for the feed RPC call. The builder collects one map per requested
 * feed, and build packs these maps with the session id and a nonce into the three-element array
 * that getParams returns. A signature string is assembled alongside and only stored.
 */
package cz.obrirel.sbrowser.loader;

import cz.obrirel.sbrowser.model.widgets.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentParams {

  private Object[] mObjects;

  @SuppressWarnings("unused")
  private String mSignature;

  private ContentParams() {}

  public Object[] getParams() {
    // Only build() sets the array, and it always fills three entries, so this throws only for an
    // instance whose array was never filled.
    if (mObjects == null || mObjects.length == 0) {
      throw new IllegalStateException("did not forget to use Builder?");
    }
    return mObjects;
  }


  public static class Builder {

    private ContentParams mContentParams;
    private List<Map<String, Object>> mList = new ArrayList<>();
    private String signature;

    public Builder addFeed(Type type) {
      return addFeed(type, 300, 200);
    }

    public Builder addFeed(Type type, int imageX, int imageY) {
      // Types without a description are skipped, so they add nothing to the request.
      if (type.getDesc() == null) {
        return this;
      }

      Map<String, Object> map = new HashMap<>();
      map.put("name", type.getDesc());
      // Here the ints are appended as text, so 300 and 200 add "300200"; setImageSize then appends
      // their sum, 500.
      signature += type.getDesc() + imageX + imageY;

      setImageSize(map, imageX, imageY);
      mList.add(map);

      return this;
    }

    public Builder addHoroscope(String sys) {
      Map<String, Object> map = new HashMap<>();
      map.put("name", Type.HOROSKOPY.getDesc());
      map.put("type", sys);
      signature += Type.HOROSKOPY.getDesc() + sys;
      mList.add(map);
      return this;
    }

    public Builder addWeather(String long_gps, String lat_gps) {
      Map<String, Object> map = new HashMap<>();
      map.put("name", Type.POCASI.getDesc());
      // Longitude goes under "x" and latitude under "y", the reverse of the parameter order.
      map.put("y", lat_gps);
      map.put("x", long_gps);
      signature += Type.POCASI.getDesc()+ "X:" + long_gps + "Y:" + lat_gps;
      mList.add(map);
      return this;
    }

    public ContentParams build(String ssid, long nonce) {
      mContentParams = new ContentParams();
      // Layout read by the RPC call: index 0 holds the feed maps, 1 the ssid, 2 the nonce. The
      // builder's list and signature are not reset, so a second build repeats the same feeds.
      mContentParams.mObjects = new Object[3];
      mContentParams.mObjects[0] = convert(mList);
      mContentParams.mObjects[1] = ssid;
      mContentParams.mObjects[2] = nonce;

      signature += nonce;

      mContentParams.mSignature = signature;
      return mContentParams;
    }

    private Object[] convert(List<Map<String, Object>> inList) {
      Object[] outList = new Object[inList.size()];
      int i = 0;

      for (Map<String, Object> map : inList) {
        outList[i++] = map;
      }
      return outList;
    }

    private void setImageSize(Map<String, Object> inMap, int x, int y) {
      inMap.put("x", x);
      inMap.put("y", y);

      signature += x + y;
    }
  }
}
