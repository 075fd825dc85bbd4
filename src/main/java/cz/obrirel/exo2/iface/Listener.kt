package cz.obrirel.exo2.iface

import cz.obrirel.exo2.SznExo2

/**
 * Base of the playback listeners: their default callbacks print into logcat under [logTag] only
 * when [isPrintIntoLogcat] is set.
 */
interface Listener {
    val logTag: String
        get() = SznExo2.Consts.DEFAULT_LISTENER_TAG

    val isPrintIntoLogcat: Boolean
        get() = false
}
