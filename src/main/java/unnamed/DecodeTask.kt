/*
 * Holds one payload and a numeric id, and on invoke runs one of many unrelated actions picked by
 * that id, casting the payload to the type that branch needs. Most branches forward to a single
 * call, return the payload itself, or return Unit after a side effect. Ids 9 and 10 are full
 * bitmap decoders. Each reads the bounds from a peeked copy of the source and may read EXIF
 * orientation. It then picks a config, a sample size and density scaling, decodes once more, and
 * redraws the result when it must be flipped or rotated. Any id not listed reaches the
 * ContextProvider branch.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import cz.obrirel.auth.accountstorage.sqlitestorage.AccountDatabase_Impl
import cz.obrirel.cmp.CmpProvider
import cz.obrirel.exo2.model.ad.DefaultSznExo2VastHolder
import cz.obrirel.podcast.view.ChannelDetailFragment
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterManagerImpl
import cz.obrirel.sbrowser.panels.refaktor.BasePanelFragment
import cz.obrirel.sbrowser.panels.refaktor.intent.BrowserIntentHandler
import cz.obrirel.sbrowser.panels.refaktor.preview.bottomsheet.BottomSheetPreview
import cz.obrirel.sbrowser.preferences.advert.AdvertConfig
import cz.obrirel.sbrowser.preferences.advert.rememberConfigKeys
import java.security.cert.X509Certificate

/**
 * The payload must be of the type the chosen branch casts to, or invoke throws ClassCastException.
 */
class DecodeTask(@JvmField val data: Any?, @JvmField val id: Int) : () -> Any? {
    override fun invoke(): Any? = when (id) {
        0 -> AccountDatabase_Impl.createAccountInfoDao(data as AccountDatabase_Impl)
        1 -> AdapterManagerImpl.getCalendarOf(data as AdapterManagerImpl)
        2 -> rememberConfigKeys(data as AdvertConfig)
        3 -> {
            // A branch that only acts returns Unit, so the result is never a leftover value.
            TargetActions.perform(data as ActionTarget)
            Unit
        }
        4 -> (data as ValueProvider).provide()
        5 -> ArrayHelpers.fromArray(data as Array<Any?>)
        // Reading value forces the lazy on the first call and returns the cached result after
        // that.
        6 -> (data as LazyHolder).lazyValue.value
        7 -> BasePanelFragment.obtainPanelViewModel(data as BasePanelFragment)
        // Returns the payload itself; the cast only checks its type.
        8 -> data as StaticValue
        9 -> {
            val request = data as ImageDecodeRequest
            val options = BitmapFactory.Options()
            val decodeOptions = request.options
            // Read failures are held in exception and rethrown after each pass over the data, so a
            // failed read surfaces as its own error.
            val exceptionSource = ExceptionCatchingSource((request.source as DecodeSource).openSource(), 0)
            val source = SourceBuffers.buffer(exceptionSource)
            // Read only the bounds first to learn the size and the MIME type.
            options.inJustDecodeBounds = true
            // The bounds pass reads through a peek of source, so source stays at its start for the
            // EXIF pass and the full decode.
            BitmapFactory.decodeStream(SourceInputStream(SourceBuffers.buffer(PeekSource(source)), 1), null, options)
            exceptionSource.exception?.let { throw it }

            // This flag must be cleared, or the later decodeStream would again fill in only the
            // bounds and return no bitmap.
            options.inJustDecodeBounds = false
            val mimeType = options.outMimeType
            // Only these formats are checked for an EXIF orientation.
            val imageInfo = if (mimeType != null && (mimeType == "image/jpeg" ||
                    mimeType == "image/webp" || mimeType == "image/heic" ||
                    mimeType == "image/heif")) {
                val exif = ExifReader(ExifInputStream(SourceInputStream(SourceBuffers.buffer(PeekSource(source)), 1), 0))
                val exifOrientation = exif.getIntAttribute(1, "Orientation")
                // The EXIF orientation values 2, 4, 5 and 7 are the mirrored ones. The rest carry
                // at most a rotation, which comes from rotationDegrees.
                val flipped = exifOrientation == 2 || exifOrientation == 7 || exifOrientation == 4 || exifOrientation == 5
                ImageInfo(flipped, exif.rotationDegrees())
            } else {
                ImageInfo.EMPTY
            }
            val orientation = imageInfo.orientation
            val isFlipped = imageInfo.isFlipped
            // This catches a read failure from the EXIF pass before the decode starts.
            exceptionSource.exception?.let { throw it }

            options.inMutable = false
            val expectColorSpace =
                OptionExtras.getExtra(decodeOptions, DecoderKeys.KEY_REQUESTED_COLOR_SPACE) as ColorSpace?
            val context = decodeOptions.context
            if (expectColorSpace != null) {
                // This sets the preferred color space only when one was asked for, so
                // BitmapFactory otherwise keeps its own choice.
                options.inPreferredColorSpace = OptionExtras.getExtra(decodeOptions, DecoderKeys.KEY_REQUESTED_COLOR_SPACE) as ColorSpace?
            }
            // The extra must be a non-null Boolean, since this cast throws on null.
            options.inPremultiplied = OptionExtras.getExtra(decodeOptions, DecoderKeys.KEY_REQUESTED_PREMULTIPLIED_ALPHA) as Boolean
            var config = OptionExtras.getExtra(decodeOptions, DecoderKeys.KEY_REQUESTED_BITMAP_CONFIG) as Bitmap.Config?
            if ((isFlipped || orientation > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
                config = Bitmap.Config.ARGB_8888
            }
            // RGB_565 has no alpha channel, so it is used only for JPEG, which carries no alpha.
            if (OptionExtras.getExtra(decodeOptions, DecoderKeys.KEY_ALLOW_RGB565) as Boolean && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
                config = Bitmap.Config.RGB_565
            }
            // A source whose outConfig is RGBA_F16 keeps that config unless a hardware bitmap was
            // asked for.
            options.inPreferredConfig = if (options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) {
                Bitmap.Config.RGBA_F16
            } else {
                config
            }

            val srcWidth = options.outWidth
            val srcHeight = options.outHeight
            if (srcWidth > 0 && srcHeight > 0) {
                // Width and height are swapped for 90 and 270 degrees, so the target is compared
                // with the image as it will be shown. For example, 4000x3000 rotated by 90 is
                // treated as 3000x4000.
                val rawOutWidth = if (orientation == 90 || orientation == 270) srcHeight else srcWidth
                val rawOutHeight = if (orientation == 90 || orientation == 270) srcWidth else srcHeight
                val scaleMode = decodeOptions.scale
                val size = SizeResolver.computeDstSize(
                    rawOutWidth,
                    rawOutHeight,
                    decodeOptions.size,
                    scaleMode,
                    OptionExtras.getExtra(decodeOptions, SizeKeys.MAX_SIZE),
                )
                // The width is packed into the high and the height into the low 32 bits.
                val outWidth = (size shr 32).toInt()
                val outHeight = (size and 0xffffffffL).toInt()

                // Take a raw 4000x3000 and a target of 1000x1000: the ratios are
                // highestOneBit(4)=4 and highestOneBit(3)=2. The target sizes must be positive,
                // since integer division by zero throws.
                val widthRatio = Integer.highestOneBit(rawOutWidth / outWidth)
                val heightRatio = Integer.highestOneBit(rawOutHeight / outHeight)
                // Mode 0 takes the smaller ratio, so both sampled sides stay at least the target.
                // Mode 1 takes the larger one. The result is a power of two, at least 1.
                options.inSampleSize = when (scaleMode.ordinal) {
                    0 -> minOf(widthRatio, heightRatio)
                    1 -> maxOf(widthRatio, heightRatio)
                    else -> throw NoWhenBranchMatchedException()
                }.coerceAtLeast(minimumValue = 1)

                // These are the pixel sizes after subsampling, for example 2000x1500 at a sample
                // size of 2.
                val widthInDp = rawOutWidth / options.inSampleSize.toDouble()
                val heightInDp = rawOutHeight / options.inSampleSize.toDouble()

                // Continuing the example, mode 0 gives max(1000/2000, 1000/1500) ≈ 0.667, so both
                // sides cover the target. Mode 1 at sample 4 gives min(1000/1000, 1000/750) = 1.0,
                // so both fit inside it.
                var scale = when (scaleMode.ordinal) {
                    0 -> maxOf(outWidth / widthInDp, outHeight / heightInDp)
                    1 -> minOf(outWidth / widthInDp, outHeight / heightInDp)
                    else -> throw NoWhenBranchMatchedException()
                }
                // An inexact size never upscales; only downscaling is kept.
                if (decodeOptions.precision == SizePrecision.INEXACT && scale > 1.0) {
                    scale = 1.0
                }
                options.inScaled = scale != 1.0
                if (options.inScaled) {
                    if (scale > 1.0) {
                        // BitmapFactory scales by inTargetDensity divided by inDensity. With
                        // Int.MAX_VALUE on one side the other side carries the factor with little
                        // rounding loss. For scale 0.667, inTargetDensity becomes round(MAX_VALUE
                        // * 0.667).
                        options.inDensity = Rounding.roundToInt(Int.MAX_VALUE / scale)
                        options.inTargetDensity = Int.MAX_VALUE
                    } else {
                        options.inDensity = Int.MAX_VALUE
                        options.inTargetDensity = Rounding.roundToInt(Int.MAX_VALUE * scale)
                    }
                }
            } else {
                // If the bounds pass gave no positive size, the image is decoded as is, with no
                // sampling or scaling.
                options.inSampleSize = 1
                options.inScaled = false
            }

            // use closes the buffered source once the full decode is done, even if it throws.
            val decoded = source.use {
                BitmapFactory.decodeStream(SourceInputStream(it, 1), null, options)
            }
            exceptionSource.exception?.let { throw it }
            var decodeResult = decoded
                ?: throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the image source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
            // The bitmap density is set to the display density, so the BitmapDrawable built from
            // the same resources does not rescale it again.
            decodeResult.setDensity(context.resources.displayMetrics.densityDpi)
            if (isFlipped || orientation > 0) {
                val matrix = Matrix()
                val centerX = decodeResult.width / 2.0f
                val centerY = decodeResult.height / 2.0f
                if (isFlipped) {
                    // The mirror is added before the rotation, so the mirrored image is the one
                    // that gets rotated.
                    matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                }
                if (orientation > 0) {
                    matrix.postRotate(orientation.toFloat(), centerX, centerY)
                }
                val bounds = RectF(0f, 0f, decodeResult.width.toFloat(), decodeResult.height.toFloat())
                // Rotating about the center of a non-square image moves its corner off the origin.
                // For a 400x200 image turned 90 degrees the bounds start at (100, -100), so the
                // matrix is shifted by (-100, 100).
                matrix.mapRect(bounds)
                if (bounds.left != 0f || bounds.top != 0f) {
                    matrix.postTranslate(-bounds.left, -bounds.top)
                }
                // The new bitmap swaps width and height for quarter turns. A bitmap with no known
                // config is drawn into ARGB_8888.
                val output = if (orientation == 90 || orientation == 270) {
                    Bitmap.createBitmap(decodeResult.height, decodeResult.width, decodeResult.config ?: Bitmap.Config.ARGB_8888)
                } else {
                    Bitmap.createBitmap(decodeResult.width, decodeResult.height, decodeResult.config ?: Bitmap.Config.ARGB_8888)
                }
                val canvas = Canvas(output)
                canvas.drawBitmap(decodeResult, matrix, DecoderPaint.DEFAULT_PAINT)
                // The decoded bitmap is recycled once it has been drawn, and only the redrawn one
                // is kept.
                decodeResult.recycle()
                decodeResult = output
            }
            val resources = context.resources
            val image = ImageConversions.asImage(BitmapDrawable(resources, decodeResult))
            // The flag is true when the image was subsampled or density-scaled, so it is not at
            // its source size.
            ImageDecodeResult(image, options.inSampleSize > 1 || options.inScaled)
        }
        10 -> {
            val request = data as ImageDecodeRequestV2
            val options = BitmapFactory.Options()
            val decodeParams = request.options
            val decodeSource = request.source
            // This branch repeats the branch 9 decode. Its settings come from typed fields of
            // decodeParams rather than extras looked up by key, and its result is a drawable.
            val exceptionSource = ExceptionCatchingSource(decodeSource.openSource(), 1)
            val source = SourceBuffers.buffer(exceptionSource)
            // Read only the bounds first to learn the size and the MIME type.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(SourceInputStream(SourceBuffers.buffer(PeekSource(source)), 1), null, options)
            exceptionSource.exception?.let { throw it }

            options.inJustDecodeBounds = false
            val mimeType = options.outMimeType
            // Ordinal 0 never reads EXIF, 1 reads it only for MIME types in the allowed list, and
            // 2 always reads it.
            val readHeader = when (request.exifPolicy.ordinal) {
                0 -> false
                1 -> mimeType != null && mimeType in ExifMimeTypes.ALLOWED_MIME_TYPES_FOR_HEADER
                2 -> true
                else -> throw NoWhenBranchMatchedException()
            }
            val header = if (readHeader) {
                val exif = ExifReader(ExifInputStream(SourceInputStream(SourceBuffers.buffer(PeekSource(source)), 1), 1))
                val exifOrientation = exif.getIntAttribute(1, "Orientation")
                val flipped = exifOrientation == 2 || exifOrientation == 7 || exifOrientation == 4 || exifOrientation == 5
                ImageInfo(flipped, exif.rotationDegrees())
            } else {
                // Without a header read the image is neither flipped nor rotated unless
                // ImageInfo.NONE says otherwise.
                ImageInfo.NONE
            }
            val orientation = header.orientation
            val isFlipped = header.isFlipped
            exceptionSource.exception?.let { throw it }

            options.inMutable = false
            val expectColorSpace = decodeParams.colorSpace
            val context = decodeParams.context
            val targetSize = decodeParams.size
            if (expectColorSpace != null) {
                options.inPreferredColorSpace = expectColorSpace
            }
            options.inPremultiplied = decodeParams.premultipliedAlpha
            var config = decodeParams.bitmapConfig
            if ((isFlipped || orientation > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
                config = Bitmap.Config.ARGB_8888
            }
            if (decodeParams.allowRgb565 && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
                config = Bitmap.Config.RGB_565
            }
            options.inPreferredConfig = if (options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) {
                Bitmap.Config.RGBA_F16
            } else {
                config
            }

            val decodeSize = decodeSource.metadata()
            // On this path the bounds are not used for sizing; only the two densities decide the
            // decoded size.
            if (decodeSize is ResourceMetadata && targetSize == TargetDimensions.ORIGINAL) {
                // Let BitmapFactory scale from the resource density to the display density.
                options.inSampleSize = 1
                options.inScaled = true
                options.inDensity = decodeSize.density
                options.inTargetDensity = context.resources.displayMetrics.densityDpi
            } else {
                val srcWidth = options.outWidth
                if (srcWidth > 0) {
                    val srcHeight = options.outHeight
                    if (srcHeight > 0) {
                        val rawOutWidth = if (orientation == 90 || orientation == 270) srcHeight else srcWidth
                        val rawOutHeight = if (orientation == 90 || orientation == 270) srcWidth else srcHeight
                        val scaleMode = decodeParams.scale
                        // An ORIGINAL target gives ratios of 1 and a scale of 1.0, so the image is
                        // decoded at full size with no scaling.
                        val targetWidth = if (targetSize == TargetDimensions.ORIGINAL) {
                            rawOutWidth
                        } else {
                            Dimensions.toPx(targetSize.width, scaleMode)
                        }
                        val targetHeight = if (targetSize == TargetDimensions.ORIGINAL) {
                            rawOutHeight
                        } else {
                            Dimensions.toPx(targetSize.height, scaleMode)
                        }

                        val widthRatio = Integer.highestOneBit(rawOutWidth / targetWidth)
                        val heightRatio = Integer.highestOneBit(rawOutHeight / targetHeight)
                        // Sampling follows the same rule and example as branch 9: mode 0 uses the
                        // smaller ratio and mode 1 the larger, never below 1.
                        options.inSampleSize = when (scaleMode.ordinal) {
                            0 -> minOf(widthRatio, heightRatio)
                            1 -> maxOf(widthRatio, heightRatio)
                            else -> throw NoWhenBranchMatchedException()
                        }.coerceAtLeast(minimumValue = 1)

                        val widthInDp = rawOutWidth / options.inSampleSize.toDouble()
                        val heightInDp = rawOutHeight / options.inSampleSize.toDouble()

                        var scale = when (scaleMode.ordinal) {
                            0 -> maxOf(targetWidth / widthInDp, targetHeight / heightInDp)
                            1 -> minOf(targetWidth / widthInDp, targetHeight / heightInDp)
                            else -> throw NoWhenBranchMatchedException()
                        }
                        // When an inexact size is allowed, upscaling is dropped and only
                        // downscaling is kept.
                        if (decodeParams.allowInexactSize && scale > 1.0) {
                            scale = 1.0
                        }
                        options.inScaled = scale != 1.0
                        if (options.inScaled) {
                            if (scale > 1.0) {
                                options.inDensity = Rounding.roundToInt(Int.MAX_VALUE / scale)
                                options.inTargetDensity = Int.MAX_VALUE
                            } else {
                                options.inDensity = Int.MAX_VALUE
                                options.inTargetDensity = Rounding.roundToInt(Int.MAX_VALUE * scale)
                            }
                        }
                    } else {
                        // A zero or negative height from the bounds pass means no sampling and no
                        // scaling.
                        options.inSampleSize = 1
                        options.inScaled = false
                    }
                } else {
                    // The same applies when the width is not positive.
                    options.inSampleSize = 1
                    options.inScaled = false
                }
            }

            val decoded = source.use {
                BitmapFactory.decodeStream(SourceInputStream(it, 1), null, options)
            }
            exceptionSource.exception?.let { throw it }
            var decodeResult = decoded
                ?: throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
            decodeResult.setDensity(context.resources.displayMetrics.densityDpi)
            if (isFlipped || orientation > 0) {
                val matrix = Matrix()
                val centerX = decodeResult.width / 2.0f
                val centerY = decodeResult.height / 2.0f
                if (isFlipped) {
                    matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                }
                if (orientation > 0) {
                    matrix.postRotate(orientation.toFloat(), centerX, centerY)
                }
                val bounds = RectF(0f, 0f, decodeResult.width.toFloat(), decodeResult.height.toFloat())
                matrix.mapRect(bounds)
                if (bounds.left != 0f || bounds.top != 0f) {
                    matrix.postTranslate(-bounds.left, -bounds.top)
                }
                val output = if (orientation == 90 || orientation == 270) {
                    Bitmap.createBitmap(decodeResult.height, decodeResult.width, decodeResult.config ?: Bitmap.Config.ARGB_8888)
                } else {
                    Bitmap.createBitmap(decodeResult.width, decodeResult.height, decodeResult.config ?: Bitmap.Config.ARGB_8888)
                }
                val canvas = Canvas(output)
                canvas.drawBitmap(decodeResult, matrix, DecoderPaintV2.DEFAULT_PAINT)
                decodeResult.recycle()
                decodeResult = output
            }
            val resources = context.resources
            val drawable = BitmapDrawable(resources, decodeResult)
            // The drawable is returned directly, and the flag means the same as in branch 9.
            DrawableDecodeResult(drawable, options.inSampleSize > 1 || options.inScaled)
        }
        11 -> BottomSheetPreview.createBrowserViewModelFactory(data as BottomSheetPreview)
        12 -> data as FixedValue
        13 -> BrowserIntentHandler.initBrowserViewModel(data as BrowserIntentHandler)
        14 -> ChannelDetailFragment.onRefreshStatusBar(data as ChannelDetailFragment)
        15 -> CmpProvider.fetchOauthToken(data as CmpProvider)
        // Each call returns a new iterator over the payload.
        16 -> (data as Iterable<*>).iterator()
        17 -> {
            val callback = (data as ClickableElement).onClick
            // onClick may be null; the branch returns true either way.
            callback?.invoke()
            true
        }
        18 -> CollectionsKt2.fromPair(data as Pair<*, *>)
        // Every element must be an X509Certificate, or the map throws ClassCastException.
        19 -> ((data as CertificatesSupplier).get() as Iterable<*>).map { it as X509Certificate }
        20 -> (data as DataHolder).openConnection(":memory:")
        21 -> (data as EditorState).getDragPosition()
        22 -> {
            val n = data as Orientation
            OrientationState(n, 0.0f)
        }
        23 -> {
            val h = data as SelectionState
            // Clears the selection and returns Unit.
            h.selection = null
            Unit
        }
        24 -> {
            val l = data as RunnableAdapter
            // Work is handed to the executor, so invoke returns before it runs.
            l.executor().execute(TaskRunnable(l, 4))
            Unit
        }
        25 -> {
            val w = data as BackgroundDispatcher
            // As with id 24, the task is only queued here and not run.
            w.executor.execute(WorkerTask(w, 0))
            Unit
        }
        26 -> DefaultSznExo2VastHolder.resolveVastTagModel(data as DefaultSznExo2VastHolder)
        27 -> {
            val iter = data as ClosableHandle
            // Closes the handle and returns Unit.
            iter.close()
            Unit
        }
        28 -> {
            val e = data as TaskOwner
            OwnerTask(e, 1)
        }
        else -> {
            val e = data as ContextProvider
            // Every id not matched above lands here, so the payload must then be a
            // ContextProvider.
            e.getContext().combine(ContextElements.DEFAULT)
        }
    }
}
