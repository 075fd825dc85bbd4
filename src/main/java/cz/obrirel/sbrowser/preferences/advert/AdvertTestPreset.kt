package cz.obrirel.sbrowser.preferences.advert

/**
 * Fixed zone id kept as Long; visible only inside this file.
 */
private const val TEST_ZONE_ID: Long = 401949L
