/*
 * Describes one media track's format and can be written into a Parcel. Because it is Comparable,
 * lists of formats can be sorted by the implementer's compareTo.
 */
package cz.obrirel.exo2.iface

import android.content.Context
import android.os.Parcelable

interface TrackTypeFormat : Parcelable, Comparable<TrackTypeFormat> {

    val label: String?
    val language: String?
    val bitRate: Int
    val containerMimeType: String?
    val sampleMimeType: String?
    val width: Int
    val height: Int
    val frameRate: Float
    val channelCount: Int
    val roleFlags: Int
    val id: String
    val sampleRate: Int
    val trackType: Int

    /**
     * The result is a nullable Boolean, so callers must handle null as well as true and false.
     */
    fun isFormatHandled(context: Context): Boolean?

    fun getFormattedOutput(context: Context): CharSequence?

    fun isOverriddenFormat(): Boolean
}
