/*
 * Binds BasicDAO's shared operations for HistoryOld rows to the history_deprecated table.
 */
package cz.obrirel.sbrowser.model.dao

import cz.obrirel.sbrowser.model.HistoryOld

abstract class HistoryOldDAO : BasicDAO<HistoryOld>() {
    override val tableName: String get() = "history_deprecated"
}
