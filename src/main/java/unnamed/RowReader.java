/*
 * Declares typed reads of a single column from a Cursor2 at a given offset, plus counts, schema
 * access, an emptiness check and release2 for the query. getValue and getObject also take a
 * ValueConverter and a factory object alongside the offset.
 */
package unnamed;

public interface RowReader {
    boolean getBoolean(Cursor2 query, int offset);

    Blob getBlob(Cursor2 query, int offset);

    byte getByte(Cursor2 query, int offset);

    char getChar(Cursor2 query, int offset);

    int getCount(Cursor2 query);

    double getDouble(Cursor2 query, int offset);

    Object getValue(Cursor2 query, int offset, ValueConverter converter, Object factory);

    int getInt(Cursor2 query, int offset);

    float getFloat(Cursor2 query, int offset);

    int getColumnCount(Cursor2 query);

    Object getObject(Cursor2 query, int offset, ValueConverter converter, Object factory);

    long getLong(Cursor2 query, int offset);

    Schema getSchema();

    short getShort(Cursor2 query, int offset);

    String getString(Cursor2 query, int offset);

    boolean isEmpty();

    void release2(Cursor2 query);
}
