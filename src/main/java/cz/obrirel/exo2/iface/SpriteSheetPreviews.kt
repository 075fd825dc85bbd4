/*
 * Contract for timeline preview images that can be written into a Parcel. getPreviewAt returns a
 * Bitmap for a millisecond position, or null.
 */
package cz.obrirel.exo2.iface

import android.graphics.Bitmap
import android.os.Parcelable

import cz.obrirel.spl.model.ISplModel

interface SpriteSheetPreviews : Parcelable {

    val spriteModel: ISplModel.ISprite?

    fun maybeRefreshSpriteV2(
        currentDuration: Long,
        listeners: ListenersHolder
    )

    val isEmpty: Boolean

    fun getPreviewAt(positionMs: Long): Bitmap?

    fun getPreviewTemplatedUrl(): String?
}
