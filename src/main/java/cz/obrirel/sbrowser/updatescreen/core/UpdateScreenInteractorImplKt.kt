package cz.obrirel.sbrowser.updatescreen.core

/**
 * The configuration's address (a setting, which tests point at a stand-in); unlike
 * Action.getLangUrl, no language parameter is added.
 */
var UPDATE_SCREEN_CONFIG_URL = "https://download.example/update-page/update-android.json"
