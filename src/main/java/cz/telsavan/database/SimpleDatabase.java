package cz.telsavan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cz.telsavan.database.SimpleTable.ColumnInfo;
import cz.telsavan.database.SimpleTable.TableInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Simple class for representing any database on <b>Sqlite</b> which can be entered by row and have a primary key.
 * Each table must extends from {@link SimpleTable} class or its descendant.
 * <br/>
 */
public class SimpleDatabase {

    /**
     * Thrown by update(T) when the value's id is -1. tableValue holds that value.
     */
    public static class NoRecordForUpdateException extends RuntimeException{

        private static final long serialVersionUID = 2165394498492456333L;

        public final SimpleTable tableValue;

        public NoRecordForUpdateException(SimpleTable table) {
            this.tableValue = table;
        }
    }

    private static final String LOGTAG = "SimpleDatabase";

    private String                                          mDbName; 
    private int                                             mDbVersion;
    private OpenHelper                                      mOpenHelper;
    private SQLiteDatabase                                  mDatabase;
    private HashMap<Class<? extends SimpleTable>, TableInfo> mRegisteredTables = new HashMap<Class<? extends SimpleTable>, TableInfo>();
    private ArrayList<LinkTable<?, ?>>                      mLinkedTables     = new ArrayList<LinkTable<?, ?>>();
    private SimpleTableDataFormatProxy                      mTableDataFormatProxy = new SimpleTableDataFormatProxy();

    /** Constructor, which sets name and version of database. */
    public SimpleDatabase(String dbName, int dbVersion) {
        mDbName = dbName;
        mDbVersion = dbVersion;
    }

    /** Opens database to read mode. */
    public void openReadable(Context context) {
        // Opening runs onCreate or onUpgrade right here, so tables and link tables must be
        // registered before this call.
        mOpenHelper = new OpenHelper(context, getDatabaseName(), null, getVersion());
        mDatabase = mOpenHelper.getReadableDatabase();
    }

    /** Opens database to write mode. */
    public void openWritable(Context context) {
        // Same as openReadable: register everything first, because creation and upgrade happen
        // during this call.
        mOpenHelper = new OpenHelper(context, getDatabaseName(), null, getVersion());
        mDatabase = mOpenHelper.getWritableDatabase();
    }

    /** Closes Database. */
    public void close() {
        // mDatabase keeps its reference after closing.
        if (mOpenHelper != null) {
            mOpenHelper.close();
        }
    }

    /** <b>Warning:</b> Use in handle behind SimpleDatabase or for own runtime debug
     * @return Returns SQLiteDatabase instance for work with custom queries
     */
    public SQLiteDatabase getSQLiteDatabase(){
        // This is null until one of the open methods has run.
        return mDatabase;
    }

    /** Registers table in database.
     * @param tableClass Table class which will be registered
     */
    public synchronized TableInfo registerTable( Class<? extends SimpleTable> tableClass) {
        TableInfo info;
        // Registering the same class again returns the stored info. Registration must happen
        // before opening, because only registered tables are created.
        if (!mRegisteredTables.containsKey(tableClass)) {
            info = SimpleTable.prepareTable(tableClass);
            mRegisteredTables.put(tableClass, info);
        }
        else
            info = mRegisteredTables.get(tableClass);
        // Register default run-time data format proxies for table
        mTableDataFormatProxy.registerTable(tableClass);
        // The data format proxy is registered on every call, repeats included.
        return info;
    }

    /** Returns {@link TableInfo} for table registered in database.
     * @param tableClass Class of table to get info
     * @return Returns table info; null if table isn't registered in
     * database
     */
    public synchronized TableInfo getTable( Class<? extends SimpleTable> tableClass) {
        return mRegisteredTables.get(tableClass);
    }

    /** Returns table informations for registered tables in database.
     * @return Returns tables information collection
     */
    public synchronized Collection<TableInfo> getRegisteredTables() {
        // This is the map's live values view, in hash order, so onCreate creates tables in no
        // fixed order.
        return mRegisteredTables.values();
    }
    /** Checks if a table is registered in database.
     * @param tableClass Class of table to search
     * @return Returns true if table class is registered; false otherwise
     */
    public synchronized boolean isTableRegistered(Class<? extends SimpleTable> tableClass) {
        return mRegisteredTables.containsKey(tableClass);
    }
    
    /** Function load {@link SimpleTable SimpleTable} from database SQLite cursor.
     * @param cursor Opened SQLiteCursor
     * @param tableClass Class to which will be loaded data
     * @return Returns list of new {@link SimpleTable SimpleTable} instances with loaded data from database; null if table isn't registered
     */
    <T extends SimpleTable> ArrayList<T> parseCursor(Cursor cursor, Class<T> tableClass) {
        // An unregistered class returns null before the cursor is touched, so list() can pass on
        // the null cursor from listAsCursor safely.
        TableInfo tableInfo = mRegisteredTables.get(tableClass);
        if ( tableInfo == null ) {
            Log.w(LOGTAG, "Has no table " + tableClass.toString() + ", tables: " + mRegisteredTables.values().toString());
            return null;
        }
        ArrayList<T> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                T tableInstance = tableClass.newInstance();
                // The index i is the cursor column position, not a name lookup. It lines up only
                // because listAsCursor selects every column (null projection) in table order, so
                // mColumns must list the columns in the same order as the table.
                int i = 0; // table field counter (for better approach, cursor uses iterative index for returned fields based on projection sequence)
                for (ColumnInfo column : tableInfo.mColumns) {
                    // If we load data to field or via getter/setter
                    if ( column.isFieldMethod() )
                        setColumnByMethod(tableInstance, tableClass, i, column, cursor);
                    else
                        setColumnByField(tableInstance, tableClass, i, column, cursor);
                    ++i;
                }
                result.add(tableInstance);
            } catch (InstantiationException e) {
            	Log.e(LOGTAG, "Can't create instance of "+tableClass);
            } catch (IllegalAccessException e) {
            	Log.e(LOGTAG, "Can't access object: "+e);
            } catch (SecurityException e) {
            	Log.e(LOGTAG, "Can't access object: "+e);
            } catch (NoSuchFieldException e) {
            	Log.e(LOGTAG, "Table has no field "+e);
            } catch (NoSuchMethodException e) {
            	Log.e(LOGTAG, "Table has no method for setting field "+e);
            } catch (InvocationTargetException e) {
            	Log.e(LOGTAG, e.toString());
            }
        }
        return result;
    }

	@SuppressWarnings("unchecked")
	private <T extends SimpleTable> void setColumnByField(T tableInstance, Class<T> tableClass, int i,
			ColumnInfo column, Cursor cursor) throws NoSuchFieldException, IllegalAccessException {
		// The "_id" field is looked up on SimpleTable, and every other field on
		// tableClass itself. getDeclaredField does not search inherited fields.
		Field field;
		if ("_id".equals(column.getName()))
			field = SimpleTable.class.getDeclaredField("_id");
		else
			field = tableClass.getDeclaredField(column.getName());
		field.setAccessible(true);
		switch (column.mType) {
		case CT_Integer:
			field.setInt(tableInstance, cursor.getInt(i));
			break;
		case CT_Long:
			field.setLong(tableInstance, cursor.getLong(i));
		    break;
		case CT_Float:
			field.setFloat(tableInstance, cursor.getFloat(i));
			break;
		case CT_Double:
			field.setDouble(tableInstance, cursor.getDouble(i));
		    break;
		case CT_Text:
			field.set(tableInstance, cursor.getString(i));
		    break;
		case CT_Blob:
			field.set(tableInstance, cursor.getBlob(i));
		    break;
		case CT_Boolean:
			// Any non-zero integer reads as true. Writes store 1 or 0.
			field.set(tableInstance, cursor.getInt(i)==0? false : true);
		    break;
		// For an unknown type the field keeps its default value, and the row is still added.
		default:
		    Log.w(LOGTAG, "Unknown data type for column " + column.mName);
			}
	}

	private <T extends SimpleTable> void setColumnByMethod(T tableInstance, Class<T> tableClass, int i,
			ColumnInfo column, Cursor cursor) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// The setter name is "set" plus the column name unchanged: column "Name" gives "setName",
		// column "name" gives "setname". The setter must be declared on tableClass and take the
		// primitive type for numeric and boolean columns.
		String columnMethodName = "set" + column.getName();
		switch (column.mType) {
		case CT_Integer:
			tableClass.getDeclaredMethod(columnMethodName, int.class).invoke(tableInstance, cursor.getInt(i));
			break;
		case CT_Long:
			tableClass.getDeclaredMethod(columnMethodName, Long.TYPE).invoke(tableInstance, cursor.getLong(i));
		    break;
		case CT_Float:
			tableClass.getDeclaredMethod(columnMethodName, Float.TYPE).invoke(tableInstance, cursor.getFloat(i));
			break;
		case CT_Double:
			tableClass.getDeclaredMethod(columnMethodName, Double.TYPE).invoke(tableInstance, cursor.getDouble(i));
		    break;
		case CT_Text:
			tableClass.getDeclaredMethod(columnMethodName, String.class).invoke(tableInstance, cursor.getString(i));
		    break;
		case CT_Blob:
			tableClass.getDeclaredMethod(columnMethodName, byte[].class).invoke(tableInstance, cursor.getBlob(i));
		    break;
		case CT_Boolean:
			tableClass.getDeclaredMethod(columnMethodName, boolean.class).invoke(tableInstance,
					(cursor.getInt(i)==0? false : true));
		    break;
		default:
		    Log.w(LOGTAG, "Unknown data type for column " + column.mName);
		}
	}

    private static ContentValues prepareContentValues( SimpleTable source, TableInfo tableInfo) {
        ContentValues result = new ContentValues();
        // Any reflection failure discards the whole set and returns null rather than a partial
        // set.
        try {
            for (ColumnInfo col : tableInfo.mColumns) {
            	// "_id" is never written. insert leaves the key to SQLite, and update cannot
            	// change it.
            	if ("_id".equals(col.mName))
            		continue;
            	if ( col.isFieldMethod() )
            		prepapareContentValueFromMethod(source, result, col);
            	else
            		preparareContentValueFromField(source, result, col);
            }
        } 
        catch (SecurityException e) {result = null; e.printStackTrace();} 
        catch (NoSuchFieldException e) {result = null; e.printStackTrace();} 
        catch (IllegalAccessException e) {result = null; e.printStackTrace();} 
        catch (NoSuchMethodException e) {result = null; e.printStackTrace();}
        catch (InvocationTargetException e) {result = null; e.printStackTrace();}
        catch (IllegalArgumentException e) {result = null; e.printStackTrace();}

        return result;
    }

    private static void preparareContentValueFromField(SimpleTable source, ContentValues result, ColumnInfo col)
			throws NoSuchFieldException, IllegalAccessException {
		// The field must be declared on the runtime class of source, not on a superclass.
		Field field = source.getClass().getDeclaredField(col.getName());
		field.setAccessible(true);
		switch (col.mType) {
		case CT_Integer:
			result.put(col.mName, field.getInt(source));
			break;
		case CT_Long:
			result.put(col.mName, field.getLong(source));
		    break;
		case CT_Float:
			result.put(col.mName, field.getFloat(source));
			break;
		case CT_Double:
			result.put(col.mName, field.getDouble(source));
		    break;
		case CT_Text:
			result.put(col.mName, (String)field.get(source));
		    break;
		case CT_Blob:
			result.put(col.mName, (byte[])field.get(source));
		    break;
		case CT_Boolean:
			result.put(col.mName, field.getBoolean(source)? 1 : 0);
		    break;
		}
	}

	private static void prepapareContentValueFromMethod(SimpleTable source, ContentValues result, ColumnInfo col)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		// The getter is "get" plus the column name unchanged, takes no arguments and must be
		// declared on the runtime class. Its boxed return type must match the column type, e.g. a
		// CT_Long column needs a getter returning long or Long.
		String columnMethodName = "get" + col.getName();
		Object value = source.getClass().getDeclaredMethod(columnMethodName).invoke(source);
		// For an unknown type the column is left out of the values entirely.
		switch (col.mType) {
		case CT_Integer:
			result.put(col.mName, (Integer)value);
			break;
		case CT_Long:
			result.put(col.mName, (Long)value);
		    break;
		case CT_Float:
			result.put(col.mName, (Float)value);
			break;
		case CT_Double:
			result.put(col.mName, (Double) value);
		    break;
		case CT_Text:
			result.put(col.mName, (String)value);
		    break;
		case CT_Blob:
			result.put(col.mName, (byte[])value);
		    break;
		case CT_Boolean:
			result.put(col.mName, (Boolean)value? 1 : 0);
		    break;
		}
	}

    /** Lists rows matching the where clause from given table in database.
     * @param tableClass Class of table, from which we must get list of data
     * @param whereClause The SQL WHERE clause (exclude the WHERE iself);
     * @return Returns list of given class instances or null, if table wasn't registered in database
     */
    public <T extends SimpleTable> ArrayList<T> list(Class<T> tableClass, String whereClause) {
        return list(tableClass, whereClause, null, null);
    }

    public <T extends SimpleTable> ArrayList<T> list(Class<T> tableClass, String whereClause, String[] whereArgs, String orderBy) {
        return list(tableClass, whereClause, whereArgs, orderBy, null);
    }

    /** Returns list of data table entries as instances of table class.
     * @param tableClass Class of table to list data
     * @param whereClause The SQL WHERE clause (exclude the WHERE iself);
     * @param orderBy Sequence and sort type of result selection
     * @return Returns list of given class instances or null, if table isn't registered in database
     */
    public <T extends SimpleTable> ArrayList<T> list(Class<T> tableClass, String whereClause, String[] whereArgs, String orderBy, String limit) {
        Cursor cursor = null;
        try {
            cursor = listAsCursor(tableClass, whereClause, whereArgs, orderBy, limit);
            return parseCursor( cursor, tableClass);
        } finally {
            if ( cursor != null )
                cursor.close();
        }
    }

    /** Returns list of data table entries as SQLite Table Cursor object.<br/>
     * @param tableClass Class of table to list data
     * @return Returns opened cursor to iterate over table entries or null, if table isn't defined in database
     */
    public <T extends SimpleTable> Cursor listAsCursor(Class<T> tableClass) {
        return listAsCursor(tableClass, null);
    }

    /** Returns list of data table entries as SQLite Table Cursor object.
     * @param tableClass Class of table to list data
     * @param whereClause The SQL WHERE clause (exclude the WHERE iself);
     * @return Returns opened cursor to iterate over table entries or null, if table isn't defined in database
     */
    public <T extends SimpleTable> Cursor listAsCursor(Class<T> tableClass, String whereClause) {
        return listAsCursor(tableClass, whereClause, null, null);
    }

    /** Returns list of data table entries as SQLite Table Cursor object.
     * @param tableClass Class of table to list data
     * @param whereClause The SQL WHERE clause (exclude the WHERE iself);
     * @param orderBy Sequence and sort type of result selection
     * @return Returns opened cursor to iterate over table entries or null, if table isn't defined in database
     */
    public <T extends SimpleTable> Cursor listAsCursor(Class<T> tableClass, String whereClause,
            String[] whereArgs, String orderBy) {
        return listAsCursor(tableClass, whereClause, whereArgs, orderBy, null);
    }

    /** Returns list of data table entries as SQLite Table Cursor object.
     * @param tableClass Class of table to list data
     * @param whereClause The SQL WHERE clause (exclude the WHERE iself);
     * @param orderBy Sequence and sort type of result selection
     * @return Returns opened cursor to iterate over table entries or null, if table isn't defined in database
     */
    public <T extends SimpleTable> Cursor listAsCursor(Class<T> tableClass, String whereClause,
            String[] whereArgs, String orderBy, String limit) {
        // A null column list returns all columns in table order. The caller owns the cursor and
        // must close it.
        TableInfo tableInfo =  mRegisteredTables.get(tableClass);
        if (tableInfo == null) {
            return null;
        }
        return mDatabase.query(tableInfo.getName(), null, whereClause,
                whereArgs, null, null, orderBy, limit);
    }

    /** Inserts a row into database.
     * @param source Source table value to enter into database
     * @return Returns the source table value with the new id of entered item in database set
     */
    public <T extends SimpleTable> T insert( T source) {
        // The lookup uses the runtime class, so a subclass of a registered table counts as
        // unregistered. In that case source is returned untouched.
        TableInfo tableInfo = mRegisteredTables.get(source.getClass());
        if (tableInfo == null)
            return source;
        ContentValues values = prepareContentValues( source, tableInfo);
        if (values == null)
            return source;
        Log.d(LOGTAG, "Inserting into " + tableInfo.getName() + ", " + values.toString());
        // SQLite returns -1 when the insert fails. That -1 becomes the id, and update(T) then
        // throws for it.
        long id = mDatabase.insert(tableInfo.mName, null, values);

        // The rowid is narrowed to int here.
        source.setColumnId( (int) id );

        return source;
    }

    /** Updates a database row with this table value.
     * @param source Source table value which will be update into database
     * @return Returns number of affected rows in database
     */
    public <T extends SimpleTable> int update( T source) {
        TableInfo tableInfo = mRegisteredTables.get(source.getClass());
        if (tableInfo == null)
            return 0;
        // An id of -1 marks a value that was never stored.
        if ( source.getColumnId() == -1 ) 
            throw new NoRecordForUpdateException(source);
        ContentValues values = prepareContentValues( source, tableInfo);
        if (values == null)
            return 0;
        Log.d(LOGTAG, "Updating into " + tableInfo.getName() + ", " + values.toString());
        // The int id is concatenated into the clause, so no arguments are needed.
        return mDatabase.update( tableInfo.getName(), values, "_id="+source.getColumnId(), null);
    }

    /** Updates all template matching entries in database.
     * @param source Source table with template values
     * @param clause WHERE statement for matching entries
     * @param where where interpolation parameters
     * @return Returns number of affected rows in database
     */
    public <T extends SimpleTable> int update( T source, String clause, String[] where) {
        TableInfo tableInfo = mRegisteredTables.get(source.getClass());
        if (tableInfo == null)
            return 0;
        // Every column except "_id" is written, so all matching rows take all template values,
        // default ones included.
        ContentValues values = prepareContentValues( source, tableInfo);
        if (values == null)
            return 0;
        Log.d(LOGTAG, "Updating into " + tableInfo.getName() + ", " + values.toString());
        return mDatabase.update( tableInfo.getName(), values, clause, where);
    }

    /** Removes one or more rows from database for a condition(s).
     * @param tableClass Table class to remove the entries
     * @param whereClause The SQL WHERE clause (exclude the WHERE iself);
     * @param where where interpolation parameters
     * @return Returns number of affected rows for remove condition; -1 if table isn't registered in database
     */
    public <T extends SimpleTable> int removeFrom( Class<T> tableClass, String whereClause, String[] where) {
        TableInfo tableInfo = mRegisteredTables.get(tableClass);
        // -1 tells an unregistered table apart from zero deleted rows. A null clause deletes every
        // row.
        if (tableInfo == null) return -1;

        return mDatabase.delete(tableInfo.mName, whereClause, where);
    }

    /** Returns total number of rows of given table in database.
     * @param tableClass Class of table, from which we must get number of rows
     * @return Returns number of rows; -1 if table isn't registered in database
     */
    public <T extends SimpleTable> long getRowCount(Class<T> tableClass) {
        TableInfo tableInfo = mRegisteredTables.get(tableClass);
        if ( tableInfo == null )
            return -1;
        final String sql = "SELECT count(*) FROM " + tableInfo.mName;
        SQLiteStatement statement = mDatabase.compileStatement(sql);
        long count = statement.simpleQueryForLong();
        statement.close();
        return count;
    }

    /** Creates link table for mapping relations in database.
     * @param tableName Link table name
     * @param leftClass First relation link object model class
     * @param rightClass second relation link object model class
     * */
    public final < L extends SimpleTable, R extends SimpleTable> LinkTable<L, R> createLinkTable(String tableName, Class<L> leftClass, Class<R> rightClass){
        LinkTable<L,R> linkTable = new LinkTable<L,R>( tableName, leftClass, rightClass);
        // Create link tables before opening: only tables in this list are created and given their
        // database reference.
        mLinkedTables.add( linkTable );
        return linkTable;
    }

    /** Returns database version.
     * @return Returns current database model version
     */
    public int getVersion() {
        return mDbVersion;
    }
    
    /** Returns database name.
     * @return Returns current database name
     */
    public String getDatabaseName() {
        return mDbName;
    }

    /** Adds a new column to a database table.. This given column definies name and/or default data
     * @param tableName Name of database table
     * @param column New table column description of adding column
     */
    public void addTableColumn(String tableName, ColumnInfo column) {
        // SQLite appends an added column after all existing ones, so the matching ColumnInfo must
        // also be last in mColumns or parseCursor reads values into the wrong fields. This needs a
        // writable database.
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + column.getCreateString();
        Log.d(LOGTAG, "Adding column: " + sql);
        mDatabase.execSQL(sql);
    }

    /** Gets an instance of data format proxy for convert table data between database and application */
	public SimpleTableDataFormatProxy getDataFormatProxy() {
		return mTableDataFormatProxy;
	}

    /* Event after database is created or upgraded */

    /** This method is called, when a new database is created. */
    protected void onCreate( SQLiteDatabase sqLiteDatabase) { }

    /** This method is called, when old database version is upgraded to higher version */
    protected void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion) { }

    /** Class for internal use for creating and upgrading database */
    private class OpenHelper extends SQLiteOpenHelper {
        /**
         * Records whether onCreate or onUpgrade already gave link tables their database reference,
         * so onOpen can skip it.
         */
        private boolean mTablesSetted = false;

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate( SQLiteDatabase db) {
            // Create Table and Link Tables
            mTablesSetted = true;
            // This is set before the tables and the hook run, so a subclass onCreate can already
            // use insert and list on the database being created.
            SimpleDatabase.this.mDatabase = db;

            Log.d(LOGTAG, "Creating database: " + SimpleDatabase.this.mDbName);
            // Create table for each registered SimpleTable class
            for (TableInfo info : getRegisteredTables()) {
                Log.d(LOGTAG, "Creating table: " + info.getCreateString());
                db.execSQL(info.getCreateString());
            }
            // Create each table for LinkTable class
            for ( LinkTable<?, ?> linkTable : mLinkedTables ){
                Log.d(LOGTAG, "Creating link table: " + linkTable.getCreateString());
                db.execSQL(linkTable.getCreateString());
                // Set SimpleDatabase reference for link table
                linkTable.mDatabase = SimpleDatabase.this;
            }
            // The subclass hook runs only after every table and link table exists.
            SimpleDatabase.this.onCreate( db );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mTablesSetted = true;
            // The existence checks below query through mDatabase, so it must be assigned first.
            SimpleDatabase.this.mDatabase = db;
            // Create table for each registered SimpleTable class, if table does not exist
            Cursor cursor = null;
            // Only missing tables are created. Existing tables keep their old columns, so new
            // columns have to be added in the onUpgrade hook, e.g. with addTableColumn.
            for (TableInfo tableInfo : getRegisteredTables()) {
                try {
                    //Check if the table exists
                    cursor = SimpleDatabase.this.mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?;", new String[] { tableInfo.getName() });
                    // A count of 0 means no table with exactly this name exists.
                    if (cursor.getCount() == 0){
                        Log.d(LOGTAG, "Creating new table: " + tableInfo.getCreateString());
                        db.execSQL(tableInfo.getCreateString());
                    }
                }
                finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
            // Create each table for LinkTable class
            for ( LinkTable<?, ?> linkTable : mLinkedTables ){
                try{
                    //Check if the table exists
                    cursor = SimpleDatabase.this.mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?;", new String[] { linkTable.getTableName() });
                    if (cursor.getCount() == 0){
                        Log.d(LOGTAG, "Creating new link table: " + linkTable.getCreateString());
                        db.execSQL(linkTable.getCreateString());
                    }
                }
                finally {
                    if (cursor != null)
                        cursor.close();
                }
                // Set SimpleDatabase reference for link table
                linkTable.mDatabase = SimpleDatabase.this;
            }
            // The subclass hook runs after missing tables have been created.
            SimpleDatabase.this.onUpgrade( db, oldVersion, newVersion );
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // This runs on every open, after onCreate or onUpgrade when either was called.
            SimpleDatabase.this.mDatabase = db;
            // If onCreate or onUpgrade was called, references were already set
            if (!mTablesSetted){
                // Set SimpleDatabase reference for link table
                for (LinkTable<?, ?> linkTable : mLinkedTables) {
                    linkTable.mDatabase = SimpleDatabase.this;
                }
            }
        }
    }
}
