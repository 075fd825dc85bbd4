package cz.obrirel.exo2.iface

import android.net.Uri

/**
 * One advert of an ad group: its media and timing.
 */
interface AdHolder {
    val clickURL: String?
    var isPlayed: Boolean
    val durationMs: Long
    val skipAfterMs: Long
    val startTimeUs: Long
    val uri: Uri
}
