/*
 * Keeps the local "history" table, built on BasicDAO. Its two migrations first clear the table
 * with deleteAll, then read every record from the sync store through HistorySyncDAO and write
 * local History rows. migrateToLocal writes one row per source record with a random visit date.
 * migrateToLocalAgregated merges records that share a URL into one row that counts visits. save
 * fills in a missing rusId from the current user before BasicDAO stores the row.
 */
package cz.obrirel.sbrowser.model.dao

import android.content.ContentValues
import android.util.Pair

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.History
import cz.obrirel.sbrowser.model.AutocompleteView
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO
import cz.obrirel.sbrowser.user.UserProvider

import java.util.Calendar
import java.util.Date
import java.util.Random

abstract class HistoryDAO : BasicDAO<History>() {

	override val tableName: String get() = "history"

	abstract suspend fun getAutocomplete(rusId: Int?): List<AutocompleteView.HistoryLocal>

	private fun getUserProvider(): UserProvider {
		val context = Application.getAppContext()
		return UserProvider.getUserProvider(context)
	}

	/**
	 * migrate from remote sync to local
	 */
	fun migrateToLocal(): Pair<Int, Int> {
		deleteAll()

		var migrate = 0
		val historySyncDao = HistorySyncDAO()

		// A null dataDAO or null list skips the loop, and the method returns (0, 0).
		val sourceHistory = historySyncDao.dataDAO?.allObjects
		sourceHistory?.let {
			val result = it.size
			// The calendar is set to today's midnight, and each loop step leaves it at that same
			// midnight.
			val cal = Calendar.getInstance()
			cal.set(Calendar.MILLISECOND, 0)
			cal.set(Calendar.SECOND, 0)
			cal.set(Calendar.MINUTE, 0)
			cal.set(Calendar.HOUR_OF_DAY, 0)

			for (old in it) {
				val tree = historySyncDao.getNodeTreeByKey(old.key, old.rusId)

				val new = History()
				new.url = old.url
				new.title = old.title
				new.normalizedUrl = old.normalizedUrl
				new.normalizedTitle = old.title
				new.domain = old.domains
				// random last visit within the last 60 days
				val random = Random().nextInt(60)
				cal.add(Calendar.DAY_OF_YEAR, -random)
				new.lastVisit = cal.time
				cal.add(Calendar.DAY_OF_YEAR, random)
				new.key = old.key
				new.rusId = old.rusId
				new.creationDate = new.lastVisit ?: new.creationDate

				save(new, true)
				migrate++
			}

			// Returns (number of source records, number of rows saved).
			return Pair(result, migrate)
		}
		return Pair(0, 0)
	}

	/**
	 * migrate from remote sync to local with agregated history records for urls, etc ...
	 */
	fun migrateToLocalAgregated(): Pair<Int, Int> {
		deleteAll()

		var migrate = 0
		val historySyncDao = HistorySyncDAO()

		val sourceHistory = historySyncDao.dataDAO?.allObjects
		sourceHistory?.let {
			val result = it.size

			for (old in it) {

				// pokusime se najit history record s nastevenym url, tzn. ktery uz vznikl
				// dokumentovani historie stranek
				val historyRecords = getByQuery("url='${old.url?.let { url -> Utils.sqlEscape(url, null) }}' AND ${BaseSyncDAO.getRusWhereCondition(getUserProvider().currentRusId)}")
				// The first record for a URL creates a row with urlVisited 1. Later ones add 1 to
				// that row, so three records for one URL give urlVisited 3 but raise migrate only
				// once.
				if(historyRecords.isNullOrEmpty()) {
					val tree = historySyncDao.getNodeTreeByKey(old.key, old.rusId)

					val new = History()
					new.url = old.url
					new.title = old.title
					new.normalizedUrl = old.normalizedUrl
					new.normalizedTitle = old.title
					new.domain = old.domains
					// Falls back to the record's own modified date when no sync tree node exists for the key.
					new.lastVisit = tree?.let { t -> Date(t.clientTime) } ?: old.modifiedDate
					new.urlVisited = 1
					new.category = 1
					new.key = old.key
					new.rusId = old.rusId
					new.creationDate = new.lastVisit ?: new.creationDate

					save(new, true)
					migrate++
				} else {
					val historyRecord = historyRecords[0]
					historyRecord.urlVisited = historyRecord.urlVisited!! + 1
					save(historyRecord)
				}
			}

			return Pair(result, migrate)
		}
		return Pair(0, 0)
	}

	/**
	 * sets rusId on all records whose rusId or title is null
	 */
	fun setRusIdToAll(rusId: Int?): Int {
		val db = BaseDatabase2.getInstance().openHelper.readableDatabase
		val values = ContentValues()
		values.put("rusId", rusId)
		// "is ?" with null arguments matches NULL columns. Conflict algorithm 0 adds no conflict
		// handling. The return value is the number of rows changed.
		return db.update(tableName, 0, values, "rusId is ? or title is ?", arrayOf(null, null))
	}

	/**
	 * The current user's id is used only when the item has no rusId, so migrated rows keep their
	 * source rusId.
	 */
	override fun save(item: History, fastWithoutNotification: Boolean): History {
		val user = getUserProvider().currentUser
		updateRusId(item, user?.userId)
		return super.save(item, fastWithoutNotification)
	}

	abstract fun getSpeedDialItemDefaultCount(rusId: Int?): Int

	/**
	 * Returns null both for a null key and when nothing matches, never an empty list.
	 */
	fun findRecordsByKey(key: String?, rusId: Int?): List<History>? {
		if(key == null) return null

		val list = getByQuery("key='${Utils.sqlEscape(key, null)}' AND ${BaseSyncDAO.getRusWhereCondition(rusId)}")
		if(list != null && list.isNotEmpty()) {
			return list
		}
		return null
	}

	private fun updateRusId(item: History, rusId: Int?): History {
		if (item.rusId == null) {
			item.rusId = rusId
		}
		return item
	}

	abstract fun countHistoryUrl(): Int


	abstract fun deleteExcessHistory(limit: Int)

	abstract fun getVisitedCount(): Int




}
