/*
 * Persists panels through the shared BaseDatabase panel DAO, limiting reads and renumbering to
 * rows that match the where condition built from the user's currentRusId. Reads are sorted by
 * panelNumber. Decrementing and deleting log a non-fatal exception to Analytics instead of
 * throwing, while save lets DAO exceptions reach the caller.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository.helper

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.persistance.IPersistentConfig
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO
import cz.obrirel.sbrowser.user.UserProvider

internal class BrowserRepositoryOperator(val userProvider: UserProvider, val config: IPersistentConfig) : PanelRepositoryOperator{

    override fun getByQuery2(query: String?): MutableList<Panel> {
        // For query "x = 1", the DAO receives "x = 1 AND " followed by the condition and " ORDER
        // BY panelNumber ASC"; a null query leaves only the condition and the ordering.
        val panelsList = BaseDatabase.getInstance().panelDAO().getByQuery(
        (query?.plus(" AND ") ?: "")
            +BaseSyncDAO.getRusWhereCondition(userProvider.currentRusId)
            +" ORDER BY panelNumber ASC"
        )
        // A null result from the DAO becomes an empty mutable list.
        return panelsList?.toMutableList() ?: mutableListOf<Panel>()
    }



    override  suspend fun decrementPanelNumber(panelNumberFrom: Int){
        try {
            BaseDatabase.getInstance().panelDAO()
                .decrementPaneNumberQuery(panelNumberFrom,BaseSyncDAO.getRusWhereCondition(userProvider.currentRusId))
        } catch (e: Exception) {
            Analytics.logNonFatalException(IllegalArgumentException("Trying to decrement panel numbers from $panelNumberFrom."))
        }
    }


    override  fun save(panel: Panel, fastWithoutNotification: Boolean) {
        BaseDatabase.getInstance().panelDAO().save(panel, fastWithoutNotification)
    }

    override fun delete(panel: Panel){
        try {
            BaseDatabase.getInstance().panelDAO().delete(panel)
        } catch (e: Exception) {
            Analytics.logNonFatalException(IllegalArgumentException("Trying to delete already non existing db record."))
        }
    }
}
