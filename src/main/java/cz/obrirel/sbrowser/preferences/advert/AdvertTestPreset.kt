package cz.obrirel.sbrowser.preferences.advert

/**
 * Fixed zone id kept as Long; visible only inside this file.
 */
private const val TEST_ZONE_ID: Long = 401949L

/**
 * The preset an advert test config was made from; a stored config names it (see
 * PersistentConfig.getCustomAdvertConfig). CUSTOM is a config the developer filled in by hand.
 */
enum class AdvertTestPreset {
    CUSTOM
}
