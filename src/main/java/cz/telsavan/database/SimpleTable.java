package cz.telsavan.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A row of a table in a {@link SimpleDatabase}. The table is named after the class's simple name;
 * its columns are the integer key {@code _id} and then each field (or getter {@code getX}, which
 * needs a setter {@code setX}) marked with {@link DbColumn}, in the order of their index.
 */
public abstract class SimpleTable {

    /** Marks a field, or a getter named get plus the column name, as a stored column. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD, ElementType.METHOD})
    public @interface DbColumn {
        int index();
    }

    public enum ColumnType {
        CT_Integer("INTEGER"), CT_Long("INTEGER"), CT_Float("REAL"), CT_Double("REAL"), CT_Text("TEXT"),
        CT_Blob("BLOB"), CT_Boolean("INTEGER");

        final String sqlType;

        ColumnType(String sqlType) {
            this.sqlType = sqlType;
        }

        static ColumnType of(Class<?> type) {
            if (type == int.class || type == Integer.class) return CT_Integer;
            if (type == long.class || type == Long.class) return CT_Long;
            if (type == float.class || type == Float.class) return CT_Float;
            if (type == double.class || type == Double.class) return CT_Double;
            if (type == String.class) return CT_Text;
            if (type == byte[].class) return CT_Blob;
            if (type == boolean.class || type == Boolean.class) return CT_Boolean;
            throw new IllegalArgumentException("No column type for " + type);
        }
    }

    public static class ColumnInfo {
        public final String mName;
        public final ColumnType mType;
        private final boolean mFieldMethod;
        private final int mIndex;

        ColumnInfo(String name, ColumnType type, boolean fieldMethod, int index) {
            mName = name;
            mType = type;
            mFieldMethod = fieldMethod;
            mIndex = index;
        }

        public String getName() {
            return mName;
        }

        /** True for a column read and written through its getter and setter. */
        public boolean isFieldMethod() {
            return mFieldMethod;
        }

        public String getCreateString() {
            return "_id".equals(mName) ? "_id INTEGER PRIMARY KEY AUTOINCREMENT" : mName + " " + mType.sqlType;
        }

        @Override
        public String toString() {
            return getCreateString();
        }
    }

    public static class TableInfo {
        public final String mName;
        public final List<ColumnInfo> mColumns;

        TableInfo(String name, List<ColumnInfo> columns) {
            mName = name;
            mColumns = columns;
        }

        public String getName() {
            return mName;
        }

        public String getCreateString() {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(mName).append(" (");
            for (int i = 0; i < mColumns.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(mColumns.get(i).getCreateString());
            }
            return sql.append(")").toString();
        }

        @Override
        public String toString() {
            return getCreateString();
        }
    }

    /** The row's key; -1 until the row is stored. */
    private int _id = -1;

    public int getColumnId() {
        return _id;
    }

    public void setColumnId(int id) {
        _id = id;
    }

    /** Reads the table's name and columns from the marked members of [tableClass]. */
    public static TableInfo prepareTable(Class<? extends SimpleTable> tableClass) {
        List<ColumnInfo> columns = new ArrayList<>();
        for (Field field : tableClass.getDeclaredFields()) {
            DbColumn column = field.getAnnotation(DbColumn.class);
            if (column != null) {
                columns.add(new ColumnInfo(field.getName(), ColumnType.of(field.getType()), false, column.index()));
            }
        }
        for (Method method : tableClass.getDeclaredMethods()) {
            DbColumn column = method.getAnnotation(DbColumn.class);
            if (column != null && method.getName().startsWith("get")) {
                columns.add(new ColumnInfo(method.getName().substring(3), ColumnType.of(method.getReturnType()), true,
                        column.index()));
            }
        }
        Collections.sort(columns, (a, b) -> Integer.compare(a.mIndex, b.mIndex));
        columns.add(0, new ColumnInfo("_id", ColumnType.CT_Integer, false, -1));
        return new TableInfo(tableClass.getSimpleName(), columns);
    }
}
