/*
 * Assembles request parameters for content items. The Builder collects one property map per
 * requested feed, horoscope or weather item. build packs them into a three-element array of item
 * maps, configuration string and timestamp. The Builder also concatenates each item's values and
 * the timestamp into a signature string stored on the result. The constructor is private, so
 * instances come only from the Builder, and getParams rejects an instance whose array was never
 * set.
 */
package cz.obrirel.sbrowser.loader.core.helper;

import cz.obrirel.sbrowser.model.widgets.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentParams {

    private Object[] mObjects;
    private String mSignature;

    public static class Builder {

        private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        private String signature;
        private ContentParams mContentParams;

        public Builder addFeed(Type feed) {
            // Defaults the image size to 300 by 200.
            return addFeed(feed, 300, 200);
        }

        public Builder addFeed(Type feed, int x, int y) {
            // Feeds whose description is null are skipped entirely and leave the signature
            // unchanged.
            if ( feed.getDesc() == null) return this;
            Map<String, Object> props = new HashMap<String, Object>();
            props.put("name", feed.getDesc());
            // Together with setImageSize, the signature gains the description, both sizes and then
            // their sum: desc A with 300 and 200 appends A300200, then 500.
            signature += feed.getDesc() + x + y;
            setImageSize(props, x, y );
            mList.add(props);
            return this;
        }

        private Object[] convert(List<Map<String, Object>> list) {
            Object[] arr = new Object[list.size()];
            int i = 0;

            for (Map<String, Object> map : list) {
                arr[i] = map;
                i++;
            }

            return arr;
        }

        private void setImageSize(Map<String, Object> props, int x, int y ){
            props.put("x", x );
            props.put("y", y );
            signature += (x + y);
        }

        public Builder addHoroscope(String zodiak) {
            Map<String, Object> props = new HashMap<String, Object>();
            props.put("name", Type.HOROSKOPY.getDesc());
            props.put("type", zodiak );
            signature += Type.HOROSKOPY.getDesc() + zodiak;
            mList.add(props);
            return this;
        }

        public Builder addWeather(String latitude, String longitude) {
            Map<String, Object> props = new HashMap<String, Object>();
            props.put("name", Type.POCASI.getDesc());
            // Latitude goes under x and longitude under y, matching the order of the signature's
            // X: and Y: labels.
            props.put("y", longitude );
            props.put("x", latitude );
            signature += Type.POCASI.getDesc() + "X:" + latitude + "Y:" + longitude;
            mList.add(props);
            return this;
        }

        public ContentParams build(String configuration, long timestamp) {
            mContentParams = new ContentParams();
            // Slot 0 holds the item maps as an Object array, slot 1 the configuration and slot 2
            // the timestamp boxed as a Long.
            setObjects(mContentParams, new Object[3]);
            getObjects(mContentParams)[0] = convert(mList);
            getObjects(mContentParams)[1] = configuration;
            getObjects(mContentParams)[2] = timestamp;
            signature += timestamp;
            setSignature(mContentParams, signature);
            return mContentParams;
        }
    }

    private ContentParams() {

    }

    public static Object[] getObjects(ContentParams params) {
        return params.mObjects;
    }

    public static void setObjects(ContentParams params, Object[] objects) {
        params.mObjects = objects;
    }

    public static void setSignature(ContentParams params, String signature) {
        params.mSignature = signature;
    }

    /**
     * Throws when no array was set or the array is empty; instances from build always carry three
     * slots.
     */
    public Object[] getParams() {
        if (mObjects == null || mObjects.length == 0) {
            throw new IllegalStateException("did not forget to use Builder?");
        }
        return mObjects;
    }

}
