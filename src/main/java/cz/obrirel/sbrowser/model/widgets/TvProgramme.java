/*
 * Row of the tv_programme table describing one broadcast on a station, with start and end times in
 * epoch milliseconds. Instances sort by station name under Czech collation, and the helpers format
 * the start time and compute how far the broadcast has progressed.
 */
package cz.obrirel.sbrowser.model.widgets;

import androidx.annotation.NonNull;

import eu.janmuller.android.dao.api.GenericModel;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@GenericModel.TableName(name = "tv_programme")
@GenericModel.IdType(type = GenericModel.IdTypeEnum.LONG)
public class TvProgramme extends AbstractModel implements Comparable<TvProgramme> {

    private static final long serialVersionUID = 4340909606596886947L;

    /**
     * DB atributes
     */
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.LONG)
    @GenericModel.NotNull
    public long startTime;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.LONG)
    @GenericModel.NotNull
    public long endTime;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String station;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String name;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    public String channelIconUrl;

    @Override
    public int compareTo(@NonNull TvProgramme programme) {
        if (station == null || programme.station == null) {
            return 0;
        }
        //First we need to set correct definition. Now it is set to primary.
        Locale locale = new Locale("cs");
        Collator collator = Collator.getInstance(locale);
        collator.setStrength(Collator.PRIMARY);
        return collator.compare(station, programme.station);
    }

    /**
     * 24-hour HH:mm in the default time zone, e.g. a start at 14:05 local time gives "14:05".
     */
    public String getFormattedStart() {
        Date date = new Date(startTime);
        return (new SimpleDateFormat("HH:mm")).format(date);
    }

    /**
     * Elapsed percentage, not clamped: start 1000, end 3000 and now 2000 give 100000 / 2000 = 50.
     * It is negative before the start and above 100 after the end. With equal times, the float
     * division yields an infinity or NaN rather than throwing.
     */
    public int getProgress() {
        try {
            return (int) ((System.currentTimeMillis() - startTime) * 100 / (float) (endTime - startTime));
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public String getTableName() {
        return "tv_programme";
    }
}
