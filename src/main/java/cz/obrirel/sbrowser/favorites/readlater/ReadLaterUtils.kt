package cz.obrirel.sbrowser.favorites.readlater

import android.text.TextUtils

import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterItemWrapper
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.ReadLaterItem

object ReadLaterUtils {
    /**
     * Generates list of URLs of individual readlater items, skipping items with an empty URL
     */
    @JvmStatic
    fun findAllUrls(list: List<ReadLaterItemWrapper>): List<String> {
        // Null or empty URLs are filtered out first, so the empty-string fallback only satisfies
        // the nullable type and never reaches the result.
        return list
            .filter { !TextUtils.isEmpty(it.readLaterItem.url) }
            .map { it.readLaterItem.url ?: "" }
    }

    /**
     * Finds a readlater item based on matching URL (compares with fragments and query removed)
     */
    fun find(url: String?, readLaterItems: List<ReadLaterItem>? = null): ReadLaterItem? {
        // A null URL returns null without reading the database.
        if (url == null) {
            return null
        }

        val readLaterItemDAO = BaseDatabase.getInstance().readLaterItemDAO()

        // If no reference to valid array is passed, select from the database
        return (readLaterItems ?: readLaterItemDAO.getAllSorted(null))
            // Deleted items are excluded from results
            .filter { it.request != "DELETE" }
            // Search requires an exact match of the cleaned URLs (fragment and query removed)
            .firstOrNull { cleanUrl(it.url) == cleanUrl(url) }
    }
}
