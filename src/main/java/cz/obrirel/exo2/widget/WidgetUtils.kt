package cz.obrirel.exo2.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.util.DebugTextViewHelper
import androidx.media3.ui.PlayerView
import cz.obrirel.exo2.R
import cz.obrirel.exo2.iface.PlayerWidget

object WidgetUtils {

    /**
     * Applying mask bitmap to layer bitmap, everything what is transparent in mask will be also transparent
     * in the result bitmap. Everything in layer bitmap that visible in mask bitmap will be visible in result
     * and other pixels will be transparent.
     *
     * This method allocate new Bitmap and return it as result.
     *
     * @param mask with alpha
     * @param layer where w and h must be equal to mask w and h
     */
    @JvmStatic
    fun applyMask(mask: Bitmap, layer: Bitmap): Bitmap {

        // The result takes the mask's size. Any part of the layer beyond the mask's width or
        // height is cut off.
        val result = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        // The order matters. The layer is drawn first, and DST_IN then keeps only the destination
        // pixels, scaled by the mask's alpha. Swapping the two draws would keep the mask's pixels
        // instead of the layer's.
        canvas.drawBitmap(layer, 0f, 0f, null)
        canvas.drawBitmap(mask, 0f, 0f, paint)

        return result
    }

    /**
     * DEBUG
     */
    @JvmStatic
    fun debugTextViewHelper(view: TextView?, player: Player?) {
        // Players that are not ExoPlayer become null here, so no debug output is started.
        debugTextViewHelper(view, player as? ExoPlayer)
    }

    @JvmStatic
    fun drawableOrEx(context: Context, drawable: Int): Drawable {
        return context.getDrawable(drawable)
            ?: throw IllegalStateException()
    }

    /**
     * Drawable to bitmap transformation.
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // No new bitmap is allocated on this path. The drawable's own bitmap is returned.
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        val rect = drawable.bounds
        // The intrinsic size comes first, then the bounds, then 1. Bitmap.createBitmap throws for
        // a zero width or height, so shape or color drawables still get a 1x1 bitmap.
        val width = if (drawable.intrinsicWidth > 0)
            drawable.intrinsicWidth
        else
            (if (rect.right > 0) rect.right else 1)
        val height = if (drawable.intrinsicHeight > 0)
            drawable.intrinsicHeight
        else
            (if (rect.bottom > 0) rect.bottom else 1)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Bounds the caller set place the drawable in the bitmap and are kept; a drawable without
        // any yet, such as one freshly loaded, gets the bitmap's size.
        if (rect.right <= 0 && rect.bottom <= 0) drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun <T : View> findViewOrEx(view: View, id: Int): T {
        // T is unchecked. A view of another type fails only where the caller uses it.
        return view.findViewById<T?>(id)
            ?: throw IllegalArgumentException("View not found.")
    }

    /**
     * Resolves the horizontal gravity of [TextView] from its gravity and its layout direction.
     */
    @JvmStatic
    @GravityHorizontal
    val TextView.gravityHorizontal: Int
        get() {
            return gravityHorizontalSolver(
                this.gravity,
                this.layoutDirection
            )
        }

    @JvmStatic
    val TextView.gravityToString: CharSequence
        get() {
            val builder = StringBuilder()
            when (this.gravityHorizontal) {
                Gravity.CENTER_HORIZONTAL -> builder.append("Gravity.CENTER_HORIZONTAL ")
                Gravity.START -> builder.append("Gravity.START ")
                Gravity.END -> builder.append("Gravity.END ")
            }

            // A gravity with no vertical bits is reported as TOP.
            when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.CENTER_VERTICAL -> builder.append("Gravity.CENTER_VERTICAL")
                Gravity.TOP -> builder.append("Gravity.TOP")
                Gravity.BOTTOM -> builder.append("Gravity.BOTTOM")
                else -> builder.append("Gravity.TOP")
            }

            return builder
        }

    @IntDef(
        Gravity.CENTER_HORIZONTAL,
        Gravity.END,
        Gravity.START
    )
    @Retention(AnnotationRetention.RUNTIME)
    annotation class GravityHorizontal

    /**
     * Reduces [gravity] resolved for [layoutDirection] to one of the [GravityHorizontal] values.
     */
    @JvmStatic
    @GravityHorizontal
    private fun gravityHorizontalSolver(gravity: Int, layoutDirection: Int): Int {
        // Layout direction is resolved before masking, so START and END are turned into an
        // absolute side first. Any value that is not center or right ends up as START.
        val absoluteGravity =
            Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
        return when (absoluteGravity) {
            Gravity.CENTER_HORIZONTAL -> Gravity.CENTER_HORIZONTAL
            Gravity.END -> Gravity.END
            Gravity.START -> Gravity.START
            Gravity.RIGHT -> Gravity.END
            else -> Gravity.START
        }
    }

    private const val FF = 255
    private const val Z = 0f
    private const val FF_FLOAT = 255f
    private const val HUNDRED = 100
    private const val HUNDRED_FLOAT = 100f

    @JvmStatic
    fun relativeColor(percent: Int): Int {
        // This maps a percent to 0..255. For example, 50 gives 127 (127.5 truncated) and 100 gives
        // 255. Input is not clamped, so 120 gives 306.
        return (percent * (FF / HUNDRED_FLOAT)).toInt()
    }

    /**
     * Replace player in [PlayerView]. Use after swap of .xml layer in root layer. Widgets usually has
     * .xml layer and only root is changed.
     */
    @JvmStatic
    fun switchWith(oldView: PlayerWidget?, newView: PlayerWidget?, player: Player) {
        // If either widget lacks a PlayerView, the call returns without changing either view.
        val old = oldView?.playerView as? PlayerView ?: return
        val new = newView?.playerView as? PlayerView ?: return

        // When both widgets share one PlayerView, nothing is changed. Otherwise clearing the old
        // view would detach the player just set on it.
        if (new != old) {
            new.player = player
            old.player = null
        }

    }

    /**
     * Set player to [PlayerView] - universal translation method for views.
     * If view is [PlayerView], then set player !!!
     */
    @JvmStatic
    fun with(view: View?, player: Player?) {
        if (view == null) return
        when (view) {
            is PlayerView -> with(view, player)
            is PlayerWidget -> with(view as PlayerWidget, player)
            else -> view.findViewById<PlayerView>(
                R.id.exo2_player_view
            )?.also { with(it, player) }
        }

        // The debug view is wired for every view, separately from the player lookup above.
        when (view) {
            is TextView -> debugTextViewHelper(view, player)
            else -> debugTextViewHelper(
                view.findViewById<TextView>(R.id.exo2_debug_view),
                player
            )
        }
    }

    /**
     * DEBUG
     */
    @JvmStatic
    fun debugTextViewHelper(view: TextView?, player: ExoPlayer?) {
        view ?: return
        (view.getTag(R.id.exo2_debug_view) as? DebugTextViewHelper)?.stop()
        view.setTag(R.id.exo2_debug_view, null)
        player ?: return

        DebugTextViewHelper(player, view).also {
            view.setTag(R.id.exo2_debug_view, it)
            it.start()
        }
    }

    /**
     * Set player to [PlayerView]
     */
    @JvmStatic
    fun with(view: PlayerView, player: Player?) {
        view.player = player
    }

    /**
     * Set player to [PlayerWidget]
     */
    @JvmStatic
    fun with(view: PlayerWidget?, player: Player?) {
        (view?.playerView as? PlayerView)?.also { with(it, player) }
        debugTextViewHelper(view?.debugView, player)
    }

    interface WithText {
        fun setText(text: CharSequence)

        fun setTextSize(unit: Int, textSize: Float)
    }

    interface IRatio {
        val ratio: Float
    }

    interface WithProgress {
        fun setProgress(current: Long, max: Long)
    }

}
