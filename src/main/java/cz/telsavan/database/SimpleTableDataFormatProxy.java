/*
 * Converts between database rows and objects of SimpleTable subclasses by reflection. A table
 * class is first passed to registerTable, which caches the TableInfo built by
 * SimpleTable.prepareTable; parseCursor, prepareContentValues and createCursor look that TableInfo
 * up and return null with a warning if the class was never registered. For each column,
 * isFieldMethod chooses between a field named after the column and a "set"/"get" plus column name
 * method, and the column type chooses the Cursor getter, Field accessor or ContentValues put.
 * Booleans are written as 1 or 0 and read back as true for any nonzero int. The registration map
 * is the only shared state, and only registerTable is synchronized.
 */
package cz.telsavan.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.Log;

import cz.telsavan.database.SimpleTable.ColumnInfo;
import cz.telsavan.database.SimpleTable.TableInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleTableDataFormatProxy
{
	private final static String LOGTAG = "SimpleTableCursorParser";
	
	/**
	 * Keyed by table class; filled only by registerTable and read without locking by the other
	 * public methods.
	 */
	private HashMap<Class<? extends SimpleTable>, SimpleTable.TableInfo> mRegisteredTables;
	
	public SimpleTableDataFormatProxy() {
		mRegisteredTables = new HashMap<Class<? extends SimpleTable>, SimpleTable.TableInfo>();
	}
	
	/**
	 * prepareTable runs at most once per class; a second call with the same class returns the
	 * cached TableInfo instead of preparing it again.
	 */
	public synchronized TableInfo registerTable(Class<? extends SimpleTable> tableClass) {
		TableInfo info;
		if (!mRegisteredTables.containsKey(tableClass)) {
			info = SimpleTable.prepareTable(tableClass);
			mRegisteredTables.put(tableClass, info);
		} else {
			info = mRegisteredTables.get(tableClass);
		}
		return info;
	}
	
	/**
	 * Cursor columns are matched by position, not by name: the i-th ColumnInfo in mColumns is read
	 * from cursor column i, so the cursor's projection must list columns in mColumns order. For
	 * columns [_id, name], index 0 fills _id and index 1 fills name. Rows are read from the
	 * cursor's current position onward, and the cursor is left open.
	 */
	public <T extends SimpleTable> ArrayList<T> parseCursor(Cursor cursor, Class<T> tableClass) {
		TableInfo tableInfo = mRegisteredTables.get(tableClass);
		if (tableInfo == null) {
			Log.w(LOGTAG, "Has no table " + tableClass.toString() + ", tables: " + mRegisteredTables.values().toString());
			return null;
		}
		
		ArrayList<T> resultList = new ArrayList<>();
		
		while (cursor.moveToNext()) 
		{
			try {
				// Needs an accessible no-argument constructor. Any reflection failure below is
				// caught per row: it is logged, the half-filled entry is dropped and the loop goes
				// on, so the list can hold fewer entries than the cursor has rows.
				T resultEntry = tableClass.newInstance();
				
				int cursorColumnIndex = 0;
				for (ColumnInfo columnInfo : tableInfo.mColumns) 
				{
					if (columnInfo.isFieldMethod()) {
						setColumnByMethod(resultEntry, tableClass, cursorColumnIndex, columnInfo, cursor);
					} else {
						setColumnByField(resultEntry, tableClass, cursorColumnIndex, columnInfo, cursor);
					}
					cursorColumnIndex++;
				}
				resultList.add(resultEntry);
				
			} catch (InstantiationException e) {
				Log.e(LOGTAG, "Can't create instance of " + tableClass);
			} catch (IllegalAccessException | SecurityException e) {
				Log.e(LOGTAG, "Can't access object: " + e);
			} catch (NoSuchFieldException e) {
				Log.e(LOGTAG, "Table has no field " + e);
			} catch (NoSuchMethodException e) {
				Log.e(LOGTAG, "Table has no method for setting field " + e);
			} catch (InvocationTargetException e) {
				Log.e(LOGTAG, e.toString());
			}
		}
		
		return resultList;
	}
	
	/**
	 * The setter is named "set" plus the column name and must take exactly the primitive or class
	 * listed per type; a column "Name" of CT_Text needs setName(String). getDeclaredMethod sees
	 * only methods declared on tableClass itself, not inherited ones. For CT_Boolean an int of 2
	 * becomes true and 0 becomes false.
	 */
	private <T extends SimpleTable> void setColumnByMethod(T resultEntry, Class<T> tableClass, int cursorColumnIndex, ColumnInfo columnInfo, Cursor cursor) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException 
	{
		String setterName = "set" + columnInfo.getName();
		switch (columnInfo.mType) {
		case CT_Integer: {
			Method setIntMethod = tableClass.getDeclaredMethod(setterName, int.class);
			setIntMethod.invoke(resultEntry, cursor.getInt(cursorColumnIndex));
			break;
		}
		case CT_Long: {
			Method setLongMethod = tableClass.getDeclaredMethod(setterName, long.class);
			setLongMethod.invoke(resultEntry, cursor.getLong(cursorColumnIndex));
			break;
		}
		case CT_Float: {
			Method setFloatMethod = tableClass.getDeclaredMethod(setterName, float.class);
			setFloatMethod.invoke(resultEntry, cursor.getFloat(cursorColumnIndex));
			break;
		}
		case CT_Double: {
			Method setDoubleMethod = tableClass.getDeclaredMethod(setterName, double.class);
			setDoubleMethod.invoke(resultEntry, cursor.getDouble(cursorColumnIndex));
			break;
		}
		case CT_Text: {
			Method setStringMethod = tableClass.getDeclaredMethod(setterName, String.class);
			setStringMethod.invoke(resultEntry, cursor.getString(cursorColumnIndex));
			break;
		}
		case CT_Blob: {
			Method setByteArrayMethod = tableClass.getDeclaredMethod(setterName, byte[].class);
			setByteArrayMethod.invoke(resultEntry, (byte[])cursor.getBlob(cursorColumnIndex));
			break;
		}
		case CT_Boolean: {
			Method setBooleanMethod = tableClass.getDeclaredMethod(setterName, boolean.class);
			setBooleanMethod.invoke(resultEntry, (cursor.getInt(cursorColumnIndex) == 0 ? false : true));
			break;
		}
		default: {
			// The property is left at its default and the next column is still processed.
			Log.w(LOGTAG, "Unknown data type for column " + columnInfo.mName);
		}
		}
	}
	
	private <T extends SimpleTable> void setColumnByField(T resultEntry, Class<T> tableClass, int cursorColumnIndex, ColumnInfo columnInfo, Cursor cursor) throws NoSuchFieldException, IllegalAccessException
	{
		Field columnField;
		// _id is looked up on SimpleTable, which declares it; every other field must be
		// declared on tableClass itself.
		if ("_id".equals(columnInfo.getName())) {
			columnField = SimpleTable.class.getDeclaredField("_id");
		} else {
			columnField = tableClass.getDeclaredField(columnInfo.getName());
		}
		// Lets private fields be written; without it Field.set on a private field throws
		// IllegalAccessException.
		columnField.setAccessible(true);
		
		switch (columnInfo.mType) {
		case CT_Integer: {
			columnField.setInt(resultEntry, cursor.getInt(cursorColumnIndex));
			break;
		}
		case CT_Long: {
			columnField.setLong(resultEntry, cursor.getLong(cursorColumnIndex));
			break;
		}
		case CT_Float: {
			columnField.setFloat(resultEntry, cursor.getFloat(cursorColumnIndex));
			break;
		}
		case CT_Double: {
			columnField.setDouble(resultEntry, cursor.getDouble(cursorColumnIndex));
			break;
		}
		case CT_Text: {
			columnField.set(resultEntry, cursor.getString(cursorColumnIndex));
			break;
		}
		case CT_Blob: {
			columnField.set(resultEntry, cursor.getBlob(cursorColumnIndex));
			break;
		}
		case CT_Boolean: {
			// The boxed Boolean is unboxed by Field.set when the field is a primitive boolean.
			columnField.set(resultEntry, (cursor.getInt(cursorColumnIndex) == 0 ? false : true));
			break;
		}
		default: {
			Log.w(LOGTAG, "Unknown data type for column " + columnInfo.mName);
		}
		}
	}
	
	/**
	 * Builds values for writing one object to its table. The _id column is never put, so the
	 * values never carry the row key. Unlike parseCursor, any reflection failure aborts the whole
	 * object and returns null rather than partial values.
	 */
	public ContentValues prepareContentValues(SimpleTable tableObject, Class<? extends SimpleTable> tableClass) 
	{
		TableInfo tableInfo = mRegisteredTables.get(tableClass);
		if (tableInfo == null) {
			Log.w(LOGTAG, "Has no table " + tableClass.toString() + ", tables: " + mRegisteredTables.values().toString());
			return null;
		}
		
		ContentValues contentValues = new ContentValues();
		
		try {
		for (ColumnInfo columnInfo : tableInfo.mColumns) 
		{
			if ("_id".equals(columnInfo.mName)) { // ignore ID
				continue;
			}
			if (columnInfo.isFieldMethod()) {
				prepapareContentValueFromMethod(tableObject, contentValues, columnInfo);
			} else {
				prepapareContentValueFromField(tableObject, contentValues, columnInfo);
			}
		}
		} 
		catch (SecurityException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		}
		
		return contentValues;
	}
	
	private static void prepapareContentValueFromField(SimpleTable tableObject, ContentValues contentValues, ColumnInfo columnInfo) throws NoSuchFieldException, IllegalAccessException 
	{
		// The lookup uses the object's runtime class, so a column field declared only in a
		// superclass throws NoSuchFieldException here.
		Field field = tableObject.getClass().getDeclaredField(columnInfo.getName());
		field.setAccessible(true);
		
		switch (columnInfo.mType) {
		case CT_Integer: {
			int value = field.getInt(tableObject);
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Long: {
			long value = field.getLong(tableObject);
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Float: {
			float value = field.getFloat(tableObject);
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Double: {
			double value = field.getDouble(tableObject);
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Text: {
			String value = (String)field.get(tableObject);
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Blob: {
			byte[] value = (byte[])field.get(tableObject);
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Boolean: {
			// Stored as 1 for true and 0 for false, matching the nonzero test used when reading.
			int value = (field.getBoolean(tableObject)? 1 : 0);
			contentValues.put(columnInfo.mName, value);
			break;
		}
		default: {
			break;
		}
		}
	}
	
	private static void prepapareContentValueFromMethod(SimpleTable tableObject, ContentValues contentValues, ColumnInfo columnInfo) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
	{
		String getterName = "get" + columnInfo.getName();
		
		// The getter is "get" plus the column name with no parameters, looked up on the object's
		// runtime class. Its result must box to the type cast below, so a CT_Long column needs a
		// long or Long getter.
		Method method = tableObject.getClass().getDeclaredMethod(getterName);
		Object rawValue =  method.invoke(tableObject);

		switch (columnInfo.mType) {
		case CT_Integer: {
			Integer value = (Integer)rawValue;
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Long: {
			Long value = (Long)rawValue;
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Float: {
			Float value = (Float)rawValue;
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Double: {
			Double value = (Double)rawValue;
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Text: {
			String value = (String)rawValue;
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Blob: {
			byte[] value = (byte[])rawValue;
			contentValues.put(columnInfo.mName, value);
			break;
		}
		case CT_Boolean: {
			int value = ((Boolean)rawValue ? 1 : 0);
			contentValues.put(columnInfo.mName, value);
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Linear search over registered classes comparing simple names, so package is ignored; if two
	 * registered classes share a simple name, whichever the HashMap yields first is returned.
	 * Returns null when none matches.
	 */
	public Class<? extends SimpleTable> getTableClassFromName(String tableName) {
		for (Class<? extends SimpleTable> tableCLass : mRegisteredTables.keySet()) {
			if (tableCLass.getSimpleName().equals(tableName)) {
				return tableCLass;
			}
		}
		return null;
	}

	/**
	 * Builds an in-memory cursor with one row per entry and column names in mColumns order, so
	 * parseCursor can read it back by position. Values are taken as in prepareContentValues,
	 * except that _id is included here. If reflection fails on an entry, the error is printed and
	 * the cursor is returned holding only the rows added before it.
	 */
	public <T extends SimpleTable> Cursor createCursor(Class<T> tableClass, List<T> content)
	{
		TableInfo tableInfo = mRegisteredTables.get(tableClass);
		if (tableInfo == null) {
			Log.w(LOGTAG, "Has no table " + tableClass.toString() + ", tables: " + mRegisteredTables.values().toString());
			return null;
		}

		String columnNamesList [] = new String[tableInfo.mColumns.size()];
		for (int i = 0; i < tableInfo.mColumns.size(); i++) {
			columnNamesList[i] = tableInfo.mColumns.get(i).mName;
		}

		// The content size is only the initial row capacity; rows are added below.
		Cursor cursor = new MatrixCursor(columnNamesList, content.size());

		try {
			for (T entry : content) {
				Object [] columnValues = new Object[tableInfo.mColumns.size()];
				int columnIndex = 0;

				for (ColumnInfo columnInfo : tableInfo.mColumns) {
					columnValues[columnIndex++] = getColumnValue(entry, columnInfo);
				}

				((MatrixCursor)cursor).addRow(columnValues);
			}
		}
		 catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * Dispatches on isFieldMethod the same way prepareContentValues does, but returns the value
	 * instead of putting it.
	 */
	private static Object getColumnValue(SimpleTable tableObject, ColumnInfo columnInfo) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, NoSuchFieldException
	{
		if (columnInfo.isFieldMethod()) {
			return getContentValueFromMethod(tableObject, columnInfo);
		} else {
			return getContentValueFromField(tableObject, columnInfo);
		}
	}

	/**
	 * Mirrors setColumnByField: _id is read from SimpleTable, every other field from the object's
	 * runtime class. Numeric types return boxed primitives, text and blobs the stored object as
	 * is, and booleans 1 or 0.
	 */
	private static Object getContentValueFromField(SimpleTable tableObject, ColumnInfo columnInfo) throws NoSuchFieldException, IllegalAccessException
	{
		Field field;
		if ("_id".equals(columnInfo.mName)) {
			field = SimpleTable.class.getDeclaredField(columnInfo.getName());
		} else {
			field = tableObject.getClass().getDeclaredField(columnInfo.getName());
		}
		field.setAccessible(true);

		switch (columnInfo.mType) {
			case CT_Integer: {
				return field.getInt(tableObject);
			}
			case CT_Long: {
				return field.getLong(tableObject);
			}
			case CT_Float: {
				return field.getFloat(tableObject);
			}
			case CT_Double: {
				return field.getDouble(tableObject);
			}
			case CT_Text: {
				return field.get(tableObject);
			}
			case CT_Blob: {
				return field.get(tableObject);
			}
			case CT_Boolean: {
				return field.getBoolean(tableObject) ? 1 : 0;
			}
			default: {
				Log.w(LOGTAG, "Unknown data type for column " + columnInfo.mName);
				// A null cell is added for this column so the row keeps its width.
				return null;
			}
		}
	}

	private static Object getContentValueFromMethod(SimpleTable tableObject, ColumnInfo columnInfo) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
	{
		String getterName = "get" + columnInfo.getName();
		Method method = tableObject.getClass().getDeclaredMethod(getterName);
		// A Boolean becomes 1 or 0, as on the field path; other values are returned as boxed by invoke.
		Object value = method.invoke(tableObject);
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		return value;
	}

}
