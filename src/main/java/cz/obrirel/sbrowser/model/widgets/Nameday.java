/*
 * Row of the now_namedays table with a name and a holiday text, both stored as non-null text.
 */
package cz.obrirel.sbrowser.model.widgets;

import eu.janmuller.android.dao.api.GenericModel;

@GenericModel.TableName(name = "now_namedays")
@GenericModel.IdType(type = GenericModel.IdTypeEnum.LONG)
public class Nameday extends AbstractModel {

    /**
     * DB atributes
     */
    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String name = "";

    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String holiday = "";

    /**
     * Null arguments become empty strings, so both NotNull columns always get a value.
     */
    public Nameday(String name, String holiday) {
        if(holiday == null) {
            holiday = "";
        }
        if(name == null) {
            name = "";
        }
        this.name = name;
        this.holiday = holiday;
    }
    /**
     * Leaves both fields at their initial values.
     */
    public Nameday() {
    }

    @Override
    public String getTableName() {
        return "now_namedays";
    }
}
