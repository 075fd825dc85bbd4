/*
 * Looks up rows tied to an alarm by passing an "alarmId=<id>" filter to getByQuery. One method
 * returns the last matching row and the other the whole list. Both return null when nothing
 * matches or the query throws. EmailDAO fixes the table to "emails".
 */
package cz.obrirel.sbrowser.model.dao.widgets

import cz.obrirel.sbrowser.model.dao.BasicDAO
import cz.obrirel.sbrowser.model.widgets.AbstractModel
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.model.widgets.Email

abstract class AlarmModelDAO<T : AbstractModel>(override val tableName: String) : BasicDAO<T>() {
    open fun getModelInstance(alarm: Alarm?): T? {
        try {
            var query: List<T> = getByQuery("alarmId=" + alarm?.id) as List<T>
            // Takes the last row in getByQuery's order; for example, three matches give index 2.
            if (query.count() > 0) return query.get(query.size - 1)
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    open fun getModelInstances(alarm: Alarm?): List<T>? {
        try {
            val query: List<T> = getByQuery("alarmId=" + alarm?.id) as List<T>
            if (query.isEmpty()) return null
            return query
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    abstract class EmailDAO : AlarmModelDAO<Email>("emails") {

    }
}
