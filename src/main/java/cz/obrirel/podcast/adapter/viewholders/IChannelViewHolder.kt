/*
 * Lets a holder expose its channel artwork as a bitmap, possibly null.
 */
package cz.obrirel.podcast.adapter.viewholders

import android.graphics.Bitmap

interface IChannelViewHolder {
    val channelBitmap: Bitmap?
}
