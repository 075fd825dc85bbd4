/*
 * Row of the content_articles table, mapped to columns by the GenericModel annotations, holding an
 * article's link, title, perex, date, and image bytes with their source URL. The getters return
 * the fields. getImage decodes the stored bytes, and getSource derives the source from the article
 * URL.
 */
package cz.obrirel.sbrowser.model.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.loader.ContentArticleLoader;

import eu.janmuller.android.dao.api.GenericModel;

import java.util.Date;

@GenericModel.TableName(name = "content_articles")
@GenericModel.IdType(type = GenericModel.IdTypeEnum.LONG)
public class ContentArticle extends AbstractModel {

    /**
     * DB atrributes
     */
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.BLOB)
    public byte[] image;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String url;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String perex;
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String title;
    /**
     * Defaults to the moment the object is created.
     */
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.DATE)
    @GenericModel.NotNull
    public Date date = new Date();
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String imageUrl;

    public Date getDate() {
        return date;
    }

    /**
     * Decodes the BLOB on every call; null when no bytes are stored, and BitmapFactory also yields
     * null for bytes it cannot decode.
     */
    public Bitmap getImage() {
        if (image != null) {
            return BitmapFactory.decodeByteArray(image, 0, image.length);
        } else {
            return null;
        }
    }

    public String getPerex() {
        return perex;
    }

    @Nullable
    public String getSource() {
        return ContentArticleLoader.RecommendTypeEnum.getSource(url);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Must match the TableName annotation above.
     */
    @Override
    public String getTableName() {
        return "content_articles";
    }
}
