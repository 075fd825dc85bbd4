/*
 * Names two launch targets, each carrying a fixed string type.
 */
package cz.obrirel.common.media.manager

enum class LaunchIntentIdentifier(val type: String) {
    DEFAULT("DEFAULT_MEDIA_LAUNCH_ACTIVITY"),
    ONLINE_TTS("ONLINE_TTS_ACTIVITY")
}
