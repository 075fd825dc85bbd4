/*
 * Stores widget alarms in the now_alarms table, and writes only the one changed column when the
 * item differs from its stored row just in widget id, size or state. The widget-id lookups build
 * raw SQL and block on the suspending query helpers. Model lookups go through the DAO of the
 * alarm's type and match rows on alarmId.
 */
package cz.obrirel.sbrowser.model.dao.widgets

import androidx.room.Dao
import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import cz.obrirel.sbrowser.model.DataModel
import cz.obrirel.sbrowser.model.dao.BasicDAO
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.widgets.support.WidgetState
import kotlinx.coroutines.runBlocking

/**
 * Widgets alarm data access object.
 */
@Dao
abstract class AlarmDAO : BasicDAO<Alarm>() {
	
	/**
	 * Compares with the stored row. When they are equal nothing is written. The checks run in
	 * order: widget id, then size, then state. Any other difference falls back to a full save.
	 * Null sizes are written as 0, a null state as INIT and a null error flag as false.
	 */
	override fun save(item: Alarm): Alarm {
		val dbObject = findObjectById(item.id)
		if (item != dbObject) {
			// When widId is null this branch is skipped and the size check runs next.
			if (item.equalsExceptWidgetId(dbObject) && item.widId != null) {
				updateWidgetId(item.id, item.widId!!.toLong())
			} else if (item.equalsExceptSize(dbObject)) {
				updateWidgetSize(
					item.id,
					item.widgetMinHeightDip ?: 0,
					item.widgetMaxHeightDip ?: 0
				)
			} else if (item.equalsExceptState(dbObject)) {
				updateWidgetState(
					item.id,
					item.widgetState ?: WidgetState.INIT,
					item.widgetErr ?: false
				)
			} else return super.save(item)
		}
		return item
	}
	
	abstract fun updateWidgetId(id: Long, widId: Long)
	abstract fun updateWidgetState(id: Long, state: WidgetState, err: Boolean)
	abstract fun updateWidgetSize(id: Long, min: Int, max: Int)
	
	override val tableName: String get() = "now_alarms"
	
	fun getAllByWidgetId(alarmId: Int): List<Alarm> = runBlocking {
		rawQueryGetItems(
			SimpleSQLiteQuery(SupportSQLiteQueryBuilder.builder("now_alarms").selection("widId=\"$alarmId\"", arrayOf()).create().sql)
		)
	}
	
	fun getByWidgetId(alarmId: Int): Alarm? = runBlocking {
		rawQueryGetItem(
			SimpleSQLiteQuery(SupportSQLiteQueryBuilder.builder("now_alarms").selection("widId=\"$alarmId\"", arrayOf("1")).create().sql)
		)
	}
	
	open fun getModelInstance(alarm: Alarm): DataModel? {
		try {
			val modelInstance = alarm.type.dao.getByQuery("alarmId=\"${alarm.id}\"")
			return if (!modelInstance.isNullOrEmpty()) {
				// Takes the last matching row, so with three rows it returns index 2.
				modelInstance[modelInstance.size - 1] as DataModel?
			} else null
		} catch (ex: Exception) {
			// Any exception is printed and the method returns null.
			ex.printStackTrace()
		}
		return null
	}
	
	fun getModelInstances(alarm: Alarm): List<DataModel>?{
		try {
			val modelInstances = alarm.type.dao.getByQuery("alarmId=\"${alarm.id}\"")
			return if (!modelInstances.isNullOrEmpty()) {
				// Rows that are not DataModel are dropped. When no rows match, the method returns
				// null.
				modelInstances.filterIsInstance<DataModel>()
			} else null
		} catch (ex: Exception) {
			ex.printStackTrace()
		}
		return null
	}
	
	fun updateTX(widget: Alarm, sign: String) {
		runBlocking {
			updateTXInner(widget, sign)
		}
	}
	
	@Transaction
	open suspend fun updateTXInner(widget: Alarm, sign: String) {

		// Removes every row that has this widget's id before the save. The transaction lets the
		// delete and the save commit together.
		deleteByQuery("widId=\"${widget.widId}\"")

		widget.param = sign
		save(widget)

	}
	
}
