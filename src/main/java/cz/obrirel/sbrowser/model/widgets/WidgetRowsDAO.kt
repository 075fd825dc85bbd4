package cz.obrirel.sbrowser.model.widgets

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQuery
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.dao.widgets.AlarmModelDAO
import eu.janmuller.android.dao.api.GenericModel
import java.lang.reflect.Field
import java.util.Date

/**
 * The rows of one widget kind's model (now_namedays, now_weather, now_zodiacs, content_articles,
 * tv_programme) in the app's database. The model's GenericModel fields are the table's columns,
 * beside alarmId, the dates and the id. The app's Room schema holds only the e-mail rows, so the
 * table is made on first use, in the form the old database upgrade made it. An AlarmModelDAO, as the
 * widget providers' getDao() answers it.
 */
class WidgetRowsDAO<T : AbstractModel>(private val modelClass: Class<T>) :
    AlarmModelDAO<T>(modelClass.getAnnotation(GenericModel.TableName::class.java)!!.name) {

    private val columns: List<Field> = modelClass.fields
        .filter { it.isAnnotationPresent(GenericModel.DataType::class.java) }

    private val createSql = "CREATE TABLE IF NOT EXISTS $tableName (alarmId integer not null, " +
        columns.joinToString("") { "${it.name} ${sqlType(it)}, " } +
        "creationDate integer not null, modifiedDate integer not null, id integer not null primary key autoincrement)"

    private fun db(): SupportSQLiteDatabase =
        BaseDatabase.getInstance().openHelper.writableDatabase.also { it.execSQL(createSql) }

    override fun rawQuery(query: SupportSQLiteQuery): Cursor = db().query(query)

    override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int =
        db().query(query).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    /** Runs the statement (a DELETE runs as its cursor is stepped); nothing is read back. */
    override suspend fun rawQueryDelete(query: SupportSQLiteQuery): T? {
        db().query(query).use { it.moveToFirst() }
        return null
    }

    override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): T? = rawQueryGetItems(query).firstOrNull()

    override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<T> = db().query(query).use { cursor ->
        generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList()
    }

    override suspend fun insert(item: T): Long = db().insert(tableName, SQLiteDatabase.CONFLICT_REPLACE, values(item))

    override suspend fun insertAll(items: List<T>): List<Long> = items.map { insert(it) }

    override suspend fun remove(item: T) {
        db().delete(tableName, "id = ?", arrayOf<Any>(item.id))
    }

    override fun update(item: T) {
        db().update(tableName, SQLiteDatabase.CONFLICT_REPLACE, values(item), "id = ?", arrayOf<Any>(item.id))
    }

    private fun values(item: T) = ContentValues().apply {
        if (item.id != 0L) put("id", item.id)
        put("alarmId", item.alarmId)
        put("creationDate", item.creationDate.time)
        put("modifiedDate", item.modifiedDate.time)
        for (column in columns) {
            when (val value = column.get(item)) {
                null -> putNull(column.name)
                is String -> put(column.name, value)
                is Int -> put(column.name, value)
                is Long -> put(column.name, value)
                is Boolean -> put(column.name, value)
                is Date -> put(column.name, value.time)
                is ByteArray -> put(column.name, value)
                is Enum<*> -> put(column.name, value.ordinal)
                else -> put(column.name, value.toString())
            }
        }
    }

    private fun read(cursor: Cursor): T = modelClass.getDeclaredConstructor().newInstance().apply {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
        alarmId = cursor.getLong(cursor.getColumnIndexOrThrow("alarmId"))
        creationDate = Date(cursor.getLong(cursor.getColumnIndexOrThrow("creationDate")))
        modifiedDate = Date(cursor.getLong(cursor.getColumnIndexOrThrow("modifiedDate")))
        for (column in columns) {
            val index = cursor.getColumnIndex(column.name)
            if (index < 0 || cursor.isNull(index)) continue
            val type = column.type
            column.set(this, when {
                type == String::class.java -> cursor.getString(index)
                type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> cursor.getInt(index)
                type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> cursor.getLong(index)
                type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> cursor.getInt(index) != 0
                type == Date::class.java -> Date(cursor.getLong(index))
                type == ByteArray::class.java -> cursor.getBlob(index)
                type.isEnum -> type.enumConstants[cursor.getInt(index)]
                else -> continue
            })
        }
    }

    private fun sqlType(column: Field) = when (column.getAnnotation(GenericModel.DataType::class.java)!!.type) {
        GenericModel.DataTypeEnum.TEXT -> "text"
        GenericModel.DataTypeEnum.BLOB -> "blob"
        else -> "integer"
    }

    companion object {
        private val daos = HashMap<Class<*>, WidgetRowsDAO<*>>()

        /** The rows' DAO of a widget kind's model class. */
        @JvmStatic
        fun of(modelClass: Class<out AbstractModel>): WidgetRowsDAO<*> =
            synchronized(daos) { daos.getOrPut(modelClass) { WidgetRowsDAO(modelClass) } }
    }
}
