package cz.obrirel.sbrowser.updatescreen.core

/**
 * Fixed address; unlike Action.getLangUrl, no language parameter is added.
 */
const val UPDATE_SCREEN_CONFIG_URL = "https://download.example/update-page/update-android.json"
