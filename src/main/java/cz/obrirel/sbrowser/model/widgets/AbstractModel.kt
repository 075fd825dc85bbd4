package cz.obrirel.sbrowser.model.widgets

import cz.obrirel.sbrowser.model.DataModel
import cz.obrirel.sbrowser.model.dao.BasicDAO

/**
 * A row that a widget alarm (now_alarms) owns through its alarmId.
 */
abstract class AbstractModel : DataModel() {
    var alarmId: Long = 0

    /** Stores this row through the DAO of the widget type whose model it is. */
    fun save() {
        daoOf(javaClass).save(this)
    }

    fun delete() {
        daoOf(javaClass).delete(this)
    }

    companion object {
        /** The DAO that stores rows of the given model class (its widget type's DAO). */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun daoOf(modelClass: Class<*>): BasicDAO<AbstractModel> =
            Type.values().first { it.modelClass == modelClass }.dao as BasicDAO<AbstractModel>
    }
}
