/*
 * Holds the favorite view query, which hides rows with syncState '3' and sorts by timestamp.
 */
@file:JvmName("BaseDatabaseKt")

package cz.obrirel.sbrowser.model

internal const val FAVORITE_VIEW_SQL: String =
        "SELECT title, url, clientTime AS timestamp, rusId FROM favorite WHERE syncState != '3' ORDER BY timestamp";
