/*
 * Renders an image source in Compose by choosing a path from its type: a preview source becomes a
 * green box, a single source loads through Coil's AsyncImage, and a composite source shows its
 * main image with a second single source composed in its place. Each single source's Android
 * ScaleType and PorterDuff tint mode are translated into Compose alignment, ContentScale and
 * BlendMode. Its tint color is resolved from a color resource or a theme attribute. A fixed image
 * size moves the caller's modifier to an outer centered Box and gives the image itself that size
 * in dp. The optional Coil size is passed into every image request.
 */
@file:JvmName("ImageSourceKt")

package cz.obrirel.emailclient.ui.widget

import android.graphics.PorterDuff.Mode
import android.widget.ImageView.ScaleType

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageScope
import coil3.request.ImageRequest
import coil3.size.Size

import cz.obrirel.emailclient.apitools.getColorCompat
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview
import cz.obrirel.emailclient.imgloading.model.CompositeImageSource
import cz.obrirel.emailclient.imgloading.model.IImageSource
import cz.obrirel.emailclient.imgloading.model.ISingleImageSource
import cz.obrirel.emailclient.imgloading.model.ITintedSingleImageSource
import cz.obrirel.kommons.kexts.getThemeColor

/**
 * Branches are tested in order, so a source matching more than one type takes the first branch. A
 * source of any other type composes nothing.
 */
@Composable
fun Image(
        modifier: Modifier,
        source: IImageSource,
        contentDescription: String?,
        size: Size? = null
) {
    when (source) {
        is ComposeImageSourcePreview -> {
            Box(
                    modifier = modifier
                            .background(Color.Green)
            )
        }

        is ISingleImageSource -> {
            AsyncImageInternal(
                    modifier = modifier,
                    source = source,
                    contentDescription = contentDescription,
                    size = size
            )
        }

        is CompositeImageSource -> {
            // Shown while the main image is loading or when it fails to load
            val placeholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State) -> Unit = {
                AsyncImageInternal(
                        modifier = modifier,
                        source = source.placeholderSource,
                        contentDescription = contentDescription,
                        size = size
                )
            }

            // The box and image modifier split follows the main image's own size only. The
            // placeholder makes its own split from the caller's full modifier.
            val imageSource = source.imageSource
            val boxModifier = if (imageSource.hasSize) modifier else Modifier
            val imageModifier = if (imageSource.hasSize) imageSource.sizeModifier else modifier

            Box(
                    modifier = boxModifier,
                    contentAlignment = Alignment.Center
            ) {
                // The subcompose variant lets composables fill the loading and error slots. Both
                // slots get the same placeholder lambda, so a failed load looks the same as one
                // still in progress.
                SubcomposeAsyncImage(
                        model = createImageRequest(imageSource.source, size),
                        contentDescription = contentDescription,
                        modifier = imageModifier,
                        alignment = imageSource.alignment,
                        contentScale = imageSource.contentScale,
                        colorFilter = getColorFilter(imageSource),
                        loading = placeholder,
                        error = placeholder
                )
            }
        }

        else -> {
            // Unhandled image source
        }
    }
}


@Composable
private fun AsyncImageInternal(
    modifier: Modifier,
    source: ISingleImageSource,
    contentDescription: String?,
    size: Size?
) {
    // With a fixed image size the outer modifier goes to the container and the image gets the size
    val boxModifier = if (source.hasSize) modifier else Modifier
    // Without a fixed size the image takes the caller's modifier and the Box gets an empty
    // Modifier, so it wraps the image.
    val imageModifier = if (source.hasSize) source.sizeModifier else modifier

    Box(
            modifier = boxModifier,
            contentAlignment = Alignment.Center
    ) {
        AsyncImage(
                model = createImageRequest(source.source, size),
                contentDescription = contentDescription,
                modifier = imageModifier,
                alignment = source.alignment,
                contentScale = source.contentScale,
                colorFilter = getColorFilter(source)
        )
    }
}

@Composable
private fun createImageRequest(
        data: Any?,
        size: Size?
): ImageRequest {
    // This reads LocalContext, so it has to run during composition, which is why it is marked
    // @Composable.
    val builder = ImageRequest.Builder(LocalContext.current)
            .data(data)

    // A null size leaves sizing to Coil's request defaults.
    if (size != null) {
        builder.size(size)
    }

    return builder.build()
}

private val ISingleImageSource.hasSize: Boolean
    get() = imageSize != null

private val ISingleImageSource.sizeModifier: Modifier
    get() {
        // The x and y values are taken as dp. For example, an imageSize of 24 by 16 gives a 24.dp
        // by 16.dp image.
        val size = imageSize ?: return Modifier
        return Modifier.size(
                size.x.dp, size.y.dp
        )
    }

private val ISingleImageSource.alignment: Alignment
    get() = when (this.scaleType) {
        // MATRIX throws here and in contentScale, so composing a MATRIX source ends in an
        // IllegalStateException.
        ScaleType.MATRIX -> throw IllegalStateException("unsupported")

        ScaleType.FIT_XY,
        ScaleType.CENTER,
        ScaleType.CENTER_INSIDE,
        ScaleType.CENTER_CROP,
        ScaleType.FIT_CENTER ->
            Alignment.Center

        // FIT_START and FIT_END pair with ContentScale.Fit, so the fitted image sits in the
        // top-start or bottom-end corner of its bounds.
        ScaleType.FIT_START ->
            Alignment.TopStart

        ScaleType.FIT_END ->
            Alignment.BottomEnd
    }

@Composable
private fun tintColor(source: ITintedSingleImageSource): Color? {
    val context = LocalContext.current

    // The color is resolved again whenever the source's tint settings or the context change.
    val color = remember(source.tintColorRes, source.tintColorThemeAttribute, context) {
        // A positive resource id wins over the theme attribute. Otherwise the result of
        // getThemeColor is used as a color resource id and must also be positive. Zero or negative
        // values on both give no tint.
        val tintColorRes = when {
            source.tintColorRes > 0 -> source.tintColorRes
            source.tintColorThemeAttribute > 0 ->
                context.getThemeColor(source.tintColorThemeAttribute, false)
            else -> 0
        }

        if (tintColorRes > 0) {
            Color(context.resources.getColorCompat(tintColorRes))
        } else {
            null
        }
    }

    return color
}

@Composable
private fun getColorFilter(source: ISingleImageSource): ColorFilter? {
    // For sources without tint support, tintColor is never called, so nothing is remembered for
    // them.
    if (source !is ITintedSingleImageSource) {
        return null
    }

    // A null color, meaning neither tint setting resolved, leaves the image unfiltered.
    val color = tintColor(source)
    if (color != null) {
        return BlendModeColorFilter(
                color = color,
                blendMode = source.blendMode
        )
    }

    return null
}
private val ITintedSingleImageSource.blendMode: BlendMode
    get() = when (this.tintMode) {
        Mode.CLEAR -> BlendMode.Clear
        Mode.SRC -> BlendMode.Src
        Mode.DST -> BlendMode.Dst
        Mode.SRC_OVER -> BlendMode.SrcOver
        Mode.DST_OVER -> BlendMode.DstOver
        Mode.SRC_IN -> BlendMode.SrcIn
        Mode.DST_IN -> BlendMode.DstIn
        Mode.SRC_OUT -> BlendMode.SrcOut
        Mode.DST_OUT -> BlendMode.DstOut
        Mode.SRC_ATOP -> BlendMode.SrcAtop
        Mode.DST_ATOP -> BlendMode.DstAtop
        Mode.XOR -> BlendMode.Xor
        Mode.DARKEN -> BlendMode.Darken
        Mode.LIGHTEN -> BlendMode.Lighten
        Mode.MULTIPLY -> BlendMode.Modulate
        // PorterDuff MULTIPLY is the Porter-Duff product of source and destination, which Compose
        // calls Modulate. Compose's Multiply is a different, separable blend.
        Mode.SCREEN -> BlendMode.Screen
        // PorterDuff ADD maps to Compose's Plus, which adds the source and destination components.
        Mode.ADD -> BlendMode.Plus
        Mode.OVERLAY -> BlendMode.Overlay
    }

private val ISingleImageSource.contentScale: ContentScale
    get() = when (this.scaleType) {
        ScaleType.MATRIX -> throw IllegalStateException("unsupported")

        // FIT_XY stretches to fill both dimensions and ignores the aspect ratio. CENTER applies no
        // scaling. CENTER_INSIDE only scales an image down, never up.
        ScaleType.FIT_XY ->
            ContentScale.FillBounds

        ScaleType.FIT_START,
        ScaleType.FIT_CENTER,
        ScaleType.FIT_END ->
            ContentScale.Fit

        ScaleType.CENTER ->
            ContentScale.None

        ScaleType.CENTER_CROP ->
            ContentScale.Crop

        ScaleType.CENTER_INSIDE ->
            ContentScale.Inside
    }
