/*
 * Picks one completion string for a partly typed address from visit history and favorites, or
 * returns null. getAutocomplete first builds a weighted candidate list: history entries weighted
 * by visit count, or favorites at weight 1. findUrl then narrows that list, depending on whether
 * the query looks like a path and whether it matches a later label of the host. selectUrl picks
 * one item by count, host group size and timestamp, and the result is shaped to match how the
 * query was typed. The prefix tests all come from Extension and ignore case.
 */
package cz.obrirel.autocomplete

import cz.obrirel.autocomplete.Extension.containsPath
import cz.obrirel.autocomplete.Extension.containsProtocol
import cz.obrirel.autocomplete.Extension.domainStartsWith
import cz.obrirel.autocomplete.Extension.ignorePath
import cz.obrirel.autocomplete.Extension.leadWithDomain
import cz.obrirel.autocomplete.Extension.startsWith
import cz.obrirel.autocomplete.model.AutocompleteInputItem
import android.util.Log
import io.ktor.http.fullPath
import kotlin.reflect.KFunction

/**
 * Picks a URL completion for the user's query from the history
 * and the favorites.
 */
object Autocomplete {

    private fun containsUrlWithQuery(
        query: String,
        list: List<AutocompleteInputItem>
    ): Boolean =
        list.any {
            it.url.startsWith(query)
        }

    /**
     * Uses the passed function's name as the log tag and writes each extra value on its own line.
     */
    internal fun debugLog(func: KFunction<*>, vararg loggingData: Any?) {
        Log.d(func.name, loggingData.joinToString("\n"))
    }

    /**
     * ignorePath is set when the query has no path, so only home pages are offered.
     * ignoreProtocolAndSubdomain is set when some candidate matches the query starting from a
     * later host label.
     */
    private fun findUrl(
        query: String,
        list: List<Pair<AutocompleteInputItem, Int>>,
        ignorePath: Boolean,
        ignoreProtocolAndSubdomain: Boolean
    ): List<Pair<AutocompleteInputItem, Int>> {
        if (ignorePath) {
            // Without a later-label match, the path-stripped addresses are filtered by the loose
            // prefix test and rebuilt from their host alone, keeping each frequency.
            return if (ignoreProtocolAndSubdomain) {
                // Each candidate is paired with the first host label position, counting from 2, at
                // which its path-stripped address starts with the query, or null.
                val domainMatching = list.map {
                    Pair(it, it.first.url.ignorePath().domainStartsWith(query))
                }
                // Keeps only the candidates matched at the smallest position; with positions 2, 3
                // and null, only those at 2 survive. At least one position must be non-null, since
                // min() throws on an empty list.
                val bestMatch = domainMatching
                    .mapNotNull {
                        it.second
                    }
                    .min()
                    .let {
                        domainMatching.filter { pair ->
                            pair.second == it
                        }.map { pair ->
                            pair.first
                        }
                    }
                bestMatch
            } else list.filter { (item) ->
                item.url.ignorePath().startsWith(query)
            }.map { (item, frequency) ->
                Pair(
                    AutocompleteInputItem(
                        item.url.ignorePath().hostAndPath,
                        item.timestamp
                    ), frequency
                )
            }
        }
        // With a path in the query, the full address must pass the prefix test.
        val result = list
            .filter { (item) ->
                item.url.startsWith(query)
            }
        /* With a path in the query, drop URLs that already contain the query as it is */
        return if (query.contains("/")) {
            result.filter { (item) ->
                !item.url.hostAndPath.contains(
                    query
                )
            }
        } else result
    }

    /**
     * If any visit count exceeds 1, only items with the top count are grouped by host; otherwise
     * all items are grouped by host and only the largest groups are kept. With counts 4, 4, 1 on
     * hosts a, b, a, the groups are a and b with one item each.
     */
    private fun selectUrl(items: List<Pair<AutocompleteInputItem, Int>>): AutocompleteInputItem {
        val longestHit = items
            .maxBy { it.second }
        val easyItems = if (longestHit.second > 1) {
            items.filter { (_, index) ->
                index == longestHit.second
            }.groupBy { (item) ->
                item.url.host
            }
        } else {
            items.groupBy { (item) ->
                item.url.host
            }.let { groups ->
                val largestGroupSize = groups.maxOf { (_, categoryIndices) ->
                    categoryIndices.size
                }
                groups.filter { (_, categoryIndices) ->
                    categoryIndices.size == largestGroupSize
                }
            }
        }
        // A single surviving host yields its newest item.
        return if (easyItems.size == 1) {
            easyItems.values.flatten().maxBy { (item) ->
                item.timestamp
            }.first
        } else {
            // Among several hosts, the group whose first listed item is newest wins, and then its
            // newest item is returned.
            easyItems.values
                .maxBy { items ->
                    items.first().first.timestamp
                }
                .maxBy { (item) ->
                    item.timestamp
                }.first
        }
    }

    /**
     * Autocompletes the user input query for URLs supplied from the input.
     *
     * @param currentQuery is the query currently being written by the user
     * @param history is a list of URLs the user has used in the past
     * @param favorites is a list of curated URLs (favorites)
     * @return the completed URL, or null when nothing matches the query
     */
    @Suppress("SpellCheckingInspection")
    fun getAutocomplete(
        currentQuery: String,
        history: List<AutocompleteInputItem>,
        favorites: List<AutocompleteInputItem>
    ): String? {
        // An empty query never completes.
        if (currentQuery.isEmpty()) return null
        val historyContainsUrlWithQuery =
            containsUrlWithQuery(currentQuery, history)
        val favoritesContainsUrlWithQuery =
            containsUrlWithQuery(currentQuery, favorites)
        // True when history matches but none of the matching entries has a path beyond "/", for
        // example when only "example.com/" was visited.
        val lackingParams = historyContainsUrlWithQuery && history.none {
            it.url.startsWith(
                currentQuery
            ) && it.url.fullPath
                .isNotEmpty() && it.url.fullPath != "/"
        }
        // Favorites outrank history only for a path query whose history matches carry no path;
        // each favorite counts as one visit.
        val urlList =
            if (historyContainsUrlWithQuery && favoritesContainsUrlWithQuery && currentQuery.contains("/") && lackingParams) {
                favorites
                    .map { item ->
                        Pair(item, 1)
                    }
                    .filter { (item) ->
                        item.url.startsWith(currentQuery)
                    }
            } else if (historyContainsUrlWithQuery) {
                // History entries with the same address merge into one pair of the newest entry
                // and the visit count, so three visits to one address give weight 3.
                history.groupBy {
                    it.url
                }.filterKeys {
                    it.startsWith(currentQuery)
                }.map { (_, values) ->
                    val largestItem = values
                        .maxBy { it.timestamp }
                    Pair(largestItem, values.size)
                }
            } else if (favoritesContainsUrlWithQuery) {
                favorites
                    .map {
                        Pair(it, 1)
                    }
                    .filter { (item) ->
                        item.url.startsWith(currentQuery)
                    }
            } else return null
        // A query that looks like it has a path allows full addresses; otherwise only home pages
        // are offered.
        val isAutocompleteUrl = currentQuery.containsPath()
        val homepageOnly = !isAutocompleteUrl
        // Set when some candidate's host, read from its second label or later, starts with the
        // query, such as "mail.example.com" for the query "exa".
        val ignoreProtocolAndSubdomain = urlList.any {
            it.first.url.domainStartsWith(currentQuery) != null
        }
        /* Find only the urls that match all the requirements */
        val matchedList = findUrl(
            currentQuery,
            urlList,
            homepageOnly,
            ignoreProtocolAndSubdomain
        )
        if (matchedList.isEmpty()) return null

        val item = selectUrl(matchedList)
        // The label position at which the chosen address matches, used below to cut off leading
        // labels.
        val counter = item.url.domainStartsWith(currentQuery)

        return if (isAutocompleteUrl) {
            if (currentQuery.containsProtocol()) item.url.hostAndPath
            else item.url.host.removePrefix(Extension.WWW) + item.url.hostAndPath.removePrefix(
                item.url.host
            )
        } else if (!ignoreProtocolAndSubdomain) {
            item.url.ignorePath().hostAndPath
        } else if (counter == null) {
            debugLog("Autocomplete", "Nevalidni stav vyberu url query:" + currentQuery)
            null
        } else item.url.ignorePath().leadWithDomain(counter)
    }

    /**
     * Same as the other debugLog, but with a plain string tag.
     */
    internal fun debugLog(tag: String, vararg loggingData: Any?) {
        Log.d(tag, loggingData.joinToString("\n"))
    }

}
