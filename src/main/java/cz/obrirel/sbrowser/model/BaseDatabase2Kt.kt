/*
 * Holds the SQL text that the database migrations use: views over handoff and history sync data,
 * and the schema of the history_suggestion table. @file:JvmName lets Java read these as static
 * members of BaseDatabase2Kt. The history view exists in two forms, with and without local history
 * merged in, so migrate2to3 can fall back to the simpler one if the first fails to create.
 */
@file:JvmName("BaseDatabase2Kt")

package cz.obrirel.sbrowser.model

// handoff sync

const val HANDOFF_VIEW_CREATE_SQL: String =
        "CREATE VIEW IF NOT EXISTS handoff_sync_view AS " +
        "SELECT t1.key AS key, t1.rusId AS rusId, t1.url AS url, t1.title AS title, t1.name AS name, t1.type AS type, t2.parent AS parent, t2.predecessor AS predecessor, t2.clientTime AS clientTime, t2.state AS state " +
        "FROM handoff_sync_data t1 LEFT JOIN handoff_sync_meta t2 ON t1.key = t2.key AND t1.rusId = t2.rusId WHERE t2.state != '3';"

// history sync

const val HISTORY_VIEW_CREATE_SQL: String =
        "CREATE VIEW IF NOT EXISTS history_sync_view AS " +
        "SELECT url, title, domain, normalizedTitle, normalizedUrl, rusId, " +
        "SUM(urlVisited) AS urlVisited, MAX(lastVisit) AS lastVisit, MAX(color) AS color " +
        "FROM (" +
        "SELECT t1.key, t1.url, t1.title, t1.deviceId, t1.domains AS domain, -1 AS color, t1.urlNameCzech AS normalizedTitle, t1.normalizedUrl, t1.rusId, t2.parent, t2.predecessor, t2.clientTime, t2.state, count(url) AS urlVisited, MAX(t2.clientTime) AS lastVisit " +
        "FROM history_sync t1 LEFT JOIN history_changelog t2 " +
        "ON t1.key = t2.key AND t2.rusId = t1.rusId " +
        "WHERE t2.state != '3' AND t1.deviceId is not null " +
        "GROUP BY t1.url, t1.rusId UNION ALL " +
        "SELECT null as key, url, title, null as deviceId, domain, color, normalizedTitle, normalizedUrl, rusId, null as parent, null as predecessor, lastVisit AS clientTime, -1 as state, urlVisited, lastVisit " +
        "FROM history" +
        ") GROUP BY url, rusId;"

/**
 * Same as HISTORY_VIEW_CREATE_SQL without the UNION ALL branch over the history table, so only
 * synced rows with a device id appear. In the full form the outer query adds the two branches: a
 * url with 2 joined changelog rows and urlVisited 3 in history gets 5 for that url and rusId, with
 * the later lastVisit.
 */
const val HISTORY_VIEW_CREATE_SQL_NO_UNION: String =
        "CREATE VIEW IF NOT EXISTS history_sync_view AS " +
        "SELECT url, title, domain, normalizedTitle, normalizedUrl, rusId, " +
        "SUM(urlVisited) AS urlVisited, MAX(lastVisit) AS lastVisit, MAX(color) AS color " +
        "FROM (" +
        "SELECT t1.key, t1.url, t1.title, t1.deviceId, t1.domains AS domain, -1 AS color, t1.urlNameCzech AS normalizedTitle, t1.normalizedUrl, t1.rusId, t2.parent, t2.predecessor, t2.clientTime, t2.state, count(url) AS urlVisited, MAX(t2.clientTime) AS lastVisit " +
        "FROM history_sync t1 LEFT JOIN history_changelog t2 " +
        "ON t1.key = t2.key AND t2.rusId = t1.rusId " +
        "WHERE t2.state != '3' AND t1.deviceId is not null " +
        "GROUP BY t1.url, t1.rusId " +
        ") GROUP BY url, rusId;"

/**
 * Only the SELECT body, with no CREATE VIEW. Rows with no matching changelog entry drop out
 * because a NULL state fails != '3'.
 */
const val HISTORY_SYNC_VIEW_SQL: String =
        "SELECT t1.title AS title, t1.url AS url, t1.modifiedDate AS timestamp, t1.rusId AS rusId " +
        "FROM history_sync t1 LEFT JOIN history_changelog t2 ON t1.key = t2.key AND t2.rusId = t1.rusId " +
        "WHERE t2.state != '3' " +
                "AND t1.deviceId is not null ORDER BY rusId, timestamp"

// history suggestion

const val HISTORY_SUGGESTION_TABLE_CREATE_SQL: String = "CREATE TABLE IF NOT EXISTS " +
        "history_suggestion ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, domain TEXT, " +
        "normalizedTitle TEXT, normalizedUrl TEXT, normalizedDomainUrl TEXT, rusId integer default null, urlVisited integer, color integer, lastVisit integer); "
/**
 * Leads with url, so filters on url, or on url then domain, can use the index. IF NOT EXISTS makes
 * running it again harmless.
 */
const val HISTORY_SUGGESTION_TABLE_CREATE_INDEX_SQL: String = "CREATE INDEX IF NOT EXISTS idx_url_domain_title " +
        "ON history_suggestion (url, domain, title);"
