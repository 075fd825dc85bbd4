/*
 * Clamps the target size in Coil options to at most 1024 pixels per side; a dimension not given in
 * pixels also becomes 1024, so 2000 gives 1024 and 300 stays 300.
 */
@file:JvmName("AttachmentImageFetcherKt")

package cz.obrirel.emailclient.imgloading.coil.components

import kotlin.math.min
import coil3.request.Options
import coil3.size.Dimension

internal fun Options.getWidth(): Int {
    val widthDimension = size.width
    return min(
        (widthDimension as? Dimension.Pixels)?.px ?: MAX_SIZE,
        MAX_SIZE
    )
}

internal fun Options.getHeight(): Int {
    val heightDimension = size.height
    return min(
        (heightDimension as? Dimension.Pixels)?.px ?: MAX_SIZE,
        MAX_SIZE
    )
}

private const val MAX_SIZE = 1024
