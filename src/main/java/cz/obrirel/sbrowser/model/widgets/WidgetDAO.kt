/*
 * WidgetDAO extends BasicDAO with lookups of the model rows that belong to one alarm. Both methods
 * match rows by the alarm's id in the alarmId column. Both print any failure and return null.
 */
package cz.obrirel.sbrowser.model.widgets

import cz.obrirel.sbrowser.model.dao.BasicDAO

/**
 * Abstract class for widgets DAOs.
 */
abstract class WidgetDAO<T : AbstractModel> : BasicDAO<T>() {
    // =========================================================================
    // Methods
    // =========================================================================

    fun getModelInstance(alarm: Alarm): T? {
        try {
            // The id is spliced straight into the quoted query text.
            val models = getByQuery("alarmId=\"" + alarm.id + "\"")

            if (models != null && models.isNotEmpty()) {
                // When several rows match, the last one in the returned list wins.
                return models[models.size - 1]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun getModelInstances(alarm: Alarm): List<T>? {
        try {
            val models = getByQuery("alarmId=\"" + alarm.id + "\"")

            if (models != null && models.isNotEmpty()) {
                // An empty result becomes null, so callers never receive an empty list.
                return models
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
