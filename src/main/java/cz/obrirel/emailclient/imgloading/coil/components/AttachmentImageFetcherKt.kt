@file:JvmName("AttachmentImageFetcherKt")

package cz.obrirel.emailclient.imgloading.coil.components

import kotlin.math.min
import unnamed.e08
import unnamed.fv2

/**
 * Capped at MAX_SIZE; for example, 2000 gives 1024, and an unknown dimension gives 1024.
 */
internal fun e08.getWidth(): Int {
    val widthDimension = b.a
    return min(
        (widthDimension as? fv2)?.a ?: MAX_SIZE,
        MAX_SIZE
    )
}

internal fun e08.getHeight(): Int {
    val heightDimension = b.a
    return min(
        (heightDimension as? fv2)?.a ?: MAX_SIZE,
        MAX_SIZE
    )
}

private const val MAX_SIZE = 1024
