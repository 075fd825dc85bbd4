/*
 * Row of the stream table mapped by GenericModel annotations: a link, title, show name, time text,
 * date, and image bytes with their source URL. getImage decodes the stored bytes into a Bitmap on
 * each call.
 */
package cz.obrirel.sbrowser.model.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import eu.janmuller.android.dao.api.GenericModel;

import java.util.Date;

@GenericModel.TableName(name = "stream")
@GenericModel.IdType(type = GenericModel.IdTypeEnum.LONG)
public class Stream extends AbstractModel {

    /**
     * Fixed serialization id; Java serialization uses it instead of one computed from the class
     * shape.
     */
    private static final long serialVersionUID = -2496653493983869233L;

    /**
     * DB atributes
     */
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.BLOB)
    public byte[] image;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String url;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String title;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String show;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String time;
    /**
     * Defaults to creation time and is separate from the textual time column.
     */
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.DATE)
    @GenericModel.NotNull
    public Date date = new Date();
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String imageUrl;

    /**
     * Null when no bytes are stored or when BitmapFactory cannot decode them.
     */
    public Bitmap getImage() {
        if (image  != null) {
            return BitmapFactory.decodeByteArray(image , 0, image .length);
        } else {
            return null;
        }
    }

    @Override
    public String getTableName() {
        return "stream";
    }
}
