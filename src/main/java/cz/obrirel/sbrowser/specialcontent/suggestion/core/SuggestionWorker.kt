/*
 * Builds the ordered suggestion list for a typed query from several loaders. It checks the cancel
 * handler between stages and returns null once cancellation is seen. An empty query gets trending
 * topics and then search history. Any other query gets, in order: the most frequent history entry,
 * the query suggestions with the typed text added in front, favorites, and plain history.
 * Favorites and history are filtered by URL against entries already taken. Deleting a suggestion
 * removes the matching local and synced history rows on an IO coroutine, then resets the history
 * loader.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.core

import android.text.TextUtils
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.dao.HistoryDAO
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils
import cz.obrirel.sbrowser.specialcontent.suggestion.loaders.FavoritesSuggestionLoader
import cz.obrirel.sbrowser.specialcontent.suggestion.loaders.HistorySuggestionLoader
import cz.obrirel.sbrowser.specialcontent.suggestion.loaders.SeznamSuggestionsLoader
import cz.obrirel.sbrowser.specialcontent.suggestion.loaders.TrendingTopicsLoader
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SuggestionWorker {
	companion object {
		/**
		 * These are per-source caps on how many suggestions are added. MAX_QUERY_LENGTH limits
		 * which queries get any suggestions.
		 */
		private const val SEARCH_HISTORY_ITEMS = 10
		private const val MOST_FREQUENT_ITEMS = 1
		private const val HISTORY_ITEMS = 2
		private const val FAVORITES_ITEMS = 2
		private const val SEZNAM_ITEMS = 3
		private const val TRENDING_TOPICS_ITEMS = 4
		private const val MAX_QUERY_LENGTH = 150
		private const val MIN_MOST_FREQ_N_VISITED = 3
	}

	private val historySyncDAO = HistorySyncDAO()
	private val historyDAO: HistoryDAO = BaseDatabase2.getInstance().historyDAO()

	/**
	 * Adds new items up to the cap and records each URL in both slash forms. For example, adding
	 * "a.cz" also records "a.cz/", and adding "a.cz/" also records "a.cz", so either form is
	 * skipped later.
	 */
	private fun addSuggestionToListIfAbsent(newList: List<Suggestion>, finalList: MutableList<Suggestion>,
			suggestionUrls: MutableSet<String>, itemsToAdd: Int) {
		var currentItemsToAdd = itemsToAdd
		for (newSuggestion in newList) {
			val newIdLower = newSuggestion.url
			if (suggestionUrls.contains(newIdLower)) {
				continue
			}
			finalList.add(newSuggestion)
			suggestionUrls.add(newIdLower!!)
			if (!TextUtils.isEmpty(newIdLower) && newIdLower.length > 2 && newIdLower.endsWith("/")) {
				// add url without trailing slash
				suggestionUrls.add(newIdLower.substring(0, newIdLower.length - 1))
			} else if (!TextUtils.isEmpty(newIdLower)) {
				// add url with trailing slash
				suggestionUrls.add("$newIdLower/")
			}
			// Only added items count toward the cap, so skipped duplicates don't use it up. With
			// itemsToAdd 0, the first new item is still added before the check.
			currentItemsToAdd--
			if (currentItemsToAdd <= 0) {
				break
			}
		}
	}

	fun clearSuggestions() {
		// Runs in a new scope on the IO dispatcher and returns at once.
		CoroutineScope(Dispatchers.IO).launch {
			HistorySuggestionLoader.resetLoader()
		}
	}

	private fun deleteFromHistory(rusId: Int?, localQuery: String, syncQuery: String) {
		CoroutineScope(Dispatchers.IO).launch {
			// The local row, the synced rows and the loader reset all run inside one database
			// transaction.
			BaseDatabase2.getInstance().runInTransaction(Runnable {
				val history = historyDAO.getByQuery(localQuery)
				if (history != null) {
					historySyncDAO.deleteWithLastNotification(rusId, history)
				}

				// syncQuery is a WHERE fragment; this extends it to match only synced rows that
				// have a device id.
				val list = historySyncDAO.dataDAO?.getByQuery("$syncQuery AND deviceId is not null")
				if (list != null) {
					for (toDelete in list) {
						historySyncDAO.delete(toDelete)
					}
				}

				clearSuggestions()
			})
		}
	}

	fun deleteSuggestion(suggestion: Suggestion) {
		val context = Application.getAppContext()
		val currentRusId = UserProvider.getUserProvider(context).currentRusId

		// Aggregated history is matched on the domain columns, and plain or search history on the
		// title columns. Any other type deletes nothing.
		val type = suggestion.type
		if (type == Suggestion.TYPE_HISTORY_AGR) {
			val localWhereCondition = "'${Utils.sqlEscape(suggestion.id, "\\")}' AND ${BaseSyncDAO.getRusWhereCondition(
					currentRusId)}"
			deleteFromHistory(
				currentRusId,
				"domain = $localWhereCondition",
				"domains = $localWhereCondition"
			)

		} else if (type == Suggestion.TYPE_HISTORY || type == Suggestion.TYPE_SEARCH_HISTORY) {
			val localWhereCondition = "'${Utils.sqlEscape(suggestion.id, "\\")}' AND" +
					" ${BaseSyncDAO.getRusWhereCondition(currentRusId)}"
			deleteFromHistory(currentRusId,
				"normalizedTitle = $localWhereCondition",
				"urlNameCzech = $localWhereCondition"
			)
		}
	}

	fun suggest(query: String?, cancelHandler: SuggestionCancelHandler): List<Suggestion>? {
		if (cancelHandler.isSuggestionCancelled()) {
			return null
		}
		val finalList = ArrayList<Suggestion>()
		val suggestedUrls = HashSet<String>()

		// A null query, or one longer than 150 chars, skips this block and returns an empty list
		// rather than null; null is reserved for cancellation.
		if (query != null && query.length <= MAX_QUERY_LENGTH) {
			// suggest only for selected number of maximum chars
			if (!TextUtils.isEmpty(query)) {
				// Trimming drops spaces and control chars, so a query of "  " returns an empty
				// list.
				val trimmedQuery = query.trim { it <= ' ' }
				if (TextUtils.isEmpty(trimmedQuery)) {
					return finalList
				}
			} else {
				// in case query is empty, add trending topics
				finalList.addAll(TrendingTopicsLoader.loadTrendingTopics(
						Application.getAppContext(),
						TRENDING_TOPICS_ITEMS)
				)
				if (cancelHandler.isSuggestionCancelled()) {
					return null
				}

				finalList.addAll(HistorySuggestionLoader.loadFromSearch(SEARCH_HISTORY_ITEMS)!!)
				if (cancelHandler.isSuggestionCancelled()) {
					return null
				}
				return finalList
			}
			// first holds the most frequent entries and second holds plain history; each is added
			// later with its own cap.
			val pair = HistorySuggestionLoader.load(
				MOST_FREQUENT_ITEMS,
				HISTORY_ITEMS,
				query,
				MIN_MOST_FREQ_N_VISITED
			)
			addSuggestionToListIfAbsent(
				pair.first,
				finalList,
				suggestedUrls,
				MOST_FREQUENT_ITEMS
			)

			if (cancelHandler.isSuggestionCancelled()) {
				return null
			}

			val seznamList = ArrayList(SeznamSuggestionsLoader.load(
					SEZNAM_ITEMS,
					query)
			)
			// For example, with the query "abc ", a loader title "abc" counts as a match and no
			// manual entry is added.
			var best = false
			for (item in seznamList) {
				if (item.title == query.trim { it <= ' ' }) {
					best = true
					break
				}
			}
			if (!best) {
				//manual query
				val suggestion = Suggestion.newSeznam(
					null,
					query,
					SuggestionsUtils.findHighlight(query, query),
					query,
					null
				)
				// Index 0 puts the untrimmed typed text ahead of the loader's entries.
				seznamList.add(0, suggestion)
			}

			// These entries are not recorded in suggestedUrls, so later favorites or history with
			// the same URL are not filtered against them.
			finalList.addAll(seznamList)

			if (cancelHandler.isSuggestionCancelled()) {
				return null
			}

			// Up to 8 favorites are loaded, but only the first 2 not already listed are kept.
			addSuggestionToListIfAbsent(
				FavoritesSuggestionLoader.load(
					8,
					query
				),
				finalList,
				suggestedUrls,
				FAVORITES_ITEMS
			)

			if (cancelHandler.isSuggestionCancelled()) {
				return null
			}

			// History comes last, filtered against the most frequent entry and the favorites
			// already added.
			addSuggestionToListIfAbsent(
				pair.second,
				finalList,
				suggestedUrls,
				HISTORY_ITEMS
			)
			if (cancelHandler.isSuggestionCancelled()) {
				return null
			}
		}
		return finalList
	}
}
