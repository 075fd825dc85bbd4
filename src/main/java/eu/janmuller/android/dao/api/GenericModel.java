package eu.janmuller.android.dao.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Table and column markers of the DAO's models: the table name, the id type, and each stored
 * field's data type and whether it may be null.
 */
public abstract class GenericModel {

    public enum IdTypeEnum {
        LONG
    }

    public enum DataTypeEnum {
        TEXT, INTEGER, LONG, DATE, BLOB, ENUM
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface TableName {
        String name();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface IdType {
        IdTypeEnum type();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DataType {
        DataTypeEnum type();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface NotNull {
    }
}
