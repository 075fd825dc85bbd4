/*
 * Row of the now_weather table holding a place, URL, timestamp, image bytes and several JSON text
 * columns of forecast data. The getters parse those columns on every call, so callers that reuse a
 * result should keep it. getCurrent reads data, while getActual, getNext and getAfterNext read
 * their matching columns through WeatherItem.fromJson. getHourly reads the hourly array with the
 * application's Gson.
 */
package cz.obrirel.sbrowser.model.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model.WeatherItem;

import eu.janmuller.android.dao.api.GenericModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@GenericModel.TableName(name = "now_weather")
@GenericModel.IdType(type = GenericModel.IdTypeEnum.LONG)
public class Weather extends AbstractModel {

    /**
     * DB attributes
     */

    @GenericModel.DataType(type = GenericModel.DataTypeEnum.BLOB)
    public byte[] image;
    /**
     * url, place and the data columns lack NotNull, so they may be stored as null.
     */
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    public String url;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    public String place;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.LONG)
    @GenericModel.NotNull
    public long time;

    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    public String data;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    public String dataActual;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    public String dataNext;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    public String dataAfterNext;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    public String dataHourly;

    public WeatherItem getActual() {
        return WeatherItem.fromJson(dataActual);
    }

    public WeatherItem getAfterNext() {
        return WeatherItem.fromJson(dataAfterNext);
    }

    public WeatherItem getCurrent() {
        return WeatherItem.fromJson(data);
    }

    /**
     * Null or empty text gives a new empty ArrayList. Otherwise the list from Arrays.asList is
     * fixed-size, so add or remove on it throws UnsupportedOperationException, and malformed JSON
     * makes Gson throw.
     */
    public List<WeatherItem> getHourly() {
        if (TextUtils.isEmpty(dataHourly)) return new ArrayList<>();
        return Arrays.asList((WeatherItem[]) Application.getGson().fromJson(dataHourly, WeatherItem[].class));
    }

    /**
     * Null when no bytes are stored or when they cannot be decoded.
     */
    public Bitmap getImage() {
        if (image != null) {
            return BitmapFactory.decodeByteArray(image, 0, image.length);
        } else {
            return null;
        }
    }

    public WeatherItem getNext() {
        return WeatherItem.fromJson(dataNext);
    }

    @Override
    public String getTableName() {
        return "now_weather";
    }
}
