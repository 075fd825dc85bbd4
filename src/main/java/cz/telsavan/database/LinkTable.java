package cz.telsavan.database;

/**
 * Table of links between rows of two tables: each row holds the {@code _id} of a left and of a
 * right row.
 */
public class LinkTable<L extends SimpleTable, R extends SimpleTable> {

    private final String mTableName;
    private final Class<L> mLeftClass;
    private final Class<R> mRightClass;
    /** Set by the database when it opens. */
    SimpleDatabase mDatabase;

    LinkTable(String tableName, Class<L> leftClass, Class<R> rightClass) {
        mTableName = tableName;
        mLeftClass = leftClass;
        mRightClass = rightClass;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getCreateString() {
        return "CREATE TABLE " + mTableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + mLeftClass.getSimpleName() + "_id INTEGER, " + mRightClass.getSimpleName() + "_id INTEGER)";
    }
}
