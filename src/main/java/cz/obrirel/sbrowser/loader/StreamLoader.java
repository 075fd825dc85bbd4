/*
 * Fetches the feed items for one alarm's type and turns each item into a stored Stream with a
 * downscaled JPEG image. downloadData builds request parameters from the alarm type and ssid,
 * fetches the items and parses the reply. parseData then maps each struct to a Stream, fetches and
 * resizes its image, and saves the whole batch in one call. doInBackground chains the two, so a
 * failure anywhere in parsing yields null rather than a partial list.
 */
package cz.obrirel.sbrowser.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cz.obrirel.anuc.AnucArray;
import cz.obrirel.anuc.AnucStruct;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.model.widgets.AbstractModel;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Stream;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StreamLoader extends NowAbstractLoader {
    public StreamLoader(Alarm alarm) {
        super(alarm);
    }

    @Override
    public AnucArray downloadData() {
        ContentParams.Builder builder = new ContentParams.Builder();
        builder.addFeed(alarm.type);
        ContentParams cp = builder.build(ssid, 0);
        AnucArray items = getItems(cp.getParams());
        return parseAnucStruct(items);
    }

    /**
     * Returns null, and saves nothing, if any item throws before the save; a null items array also
     * ends in the catch through getLength and returns null.
     */
    public List<Stream> parseData(AnucArray items) {
        List<Stream> list = new ArrayList<>();
        try {
            for (int i = 0; i < items.getLength(); i++) {
                Stream stream = new Stream();
                AnucStruct itemsFrpcStruct = items.getStruct(i);
                stream.imageUrl = itemsFrpcStruct.getString("img");
                // Prefers img_big whenever its key exists; if that value turns out empty, the next
                // check goes back to img, so img "a" with img_big "" ends as "a".
                if (itemsFrpcStruct.containsKey("img_big")) {
                    stream.imageUrl = itemsFrpcStruct.getString("img_big");
                }
                if (TextUtils.isEmpty(stream.imageUrl) && itemsFrpcStruct.containsKey("img")) {
                    stream.imageUrl = itemsFrpcStruct.getString("img");
                }
                stream.title = itemsFrpcStruct.getString("title");
                stream.show = itemsFrpcStruct.getString("show");
                stream.url = itemsFrpcStruct.getString("link");
                stream.time = itemsFrpcStruct.getString("time");
                stream.alarmId = alarm.id;

                if (stream.imageUrl != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    Bitmap bmp = getImageBitmap(stream.imageUrl);
                    // When the bitmap can't be fetched, stream.image stays unset, but the item is
                    // still added to the list and saved.
                    if (bmp != null) {
                        // Resize the image to the widget's size: the first item uses the big image
                        // dimensions, the rest the small ones.
                        Resources res = Application.getAppContext().getResources();
                        int width,height;
                        // Only index 0 gets the big dimensions, so the feed's order decides which
                        // item is shown large.
                        if (i == 0) {
                            width = res.getDimensionPixelSize(R.dimen.widget_big_image_width);
                            height = res.getDimensionPixelSize(R.dimen.widget_big_image_height);
                        } else {
                            width = res.getDimensionPixelSize(R.dimen.widget_small_image_width);
                            height = res.getDimensionPixelSize(R.dimen.widget_small_image_height);
                        }
                        bmp = resize(bmp, width, height);
                        // Encodes as JPEG at quality 80; the encoded bytes, not the bitmap, are
                        // what the Stream keeps.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                        stream.image = byteArrayOutputStream.toByteArray();
                    }
                }

                list.add(stream);
            }

            // A single save for all items, reached only after every item has parsed.
            upsertStream(list);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }
    @Override
    protected List<Stream> doInBackground(Object... params) {
        return parseData(downloadData());
    }

    /**
     * Copies into a List<AbstractModel> because Java generics don't accept a List<Stream> where
     * that type is required; a null list saves nothing.
     */
    private void upsertStream(List<Stream> lNews) {
        if (lNews != null) {
            List<AbstractModel> models = new ArrayList<>();
            for (Stream n : lNews) {
                models.add(n);
            }
            saveModelInstances(models);
        }
    }
}
