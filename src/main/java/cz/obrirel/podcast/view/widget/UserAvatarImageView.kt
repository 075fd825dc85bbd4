/*
 * Draws an avatar in a circular image view and, when the view holds no drawable, paints text such
 * as initials centred on it. The text setter and both image setters recompute showText, measure
 * the text again and invalidate. onSizeChanged stores the centre point and measures again, because
 * the text size depends on the width. onDraw paints the text only while showText is set.
 */
package cz.obrirel.podcast.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import cz.obrirel.podcast.R

class UserAvatarImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CircleImageView(context, attrs, defStyleAttr) {

    var text: String? = null
        set(value) {
            field = value
            // Text is shown only when there is no drawable. Setting text after an image has loaded
            // keeps it hidden.
            showText = !value.isNullOrEmpty() && drawable == null
            calculateTextPosition()
            invalidate()
        }

    var textColor = context.getColor(R.color.podcast_blue_2)

    val textPaint: TextPaint = TextPaint()


    var textWidth = 0
    var textHeight = 0
    var posX = 0
    var posY = 0

    var showText = false

    private fun calculateTextPosition() {
        if (showText) {
            with(textPaint) {
                isAntiAlias = true
                // The size follows the view's width, for example 88 px gives 40 px text. Before
                // layout the width is 0, so onSizeChanged measures again.
                textSize = width / 2.2f
                color = textColor
            }

            val bounds = Rect()
            textPaint.getTextBounds(text, 0, text!!.length, bounds)
            textHeight = bounds.height()
            textWidth = bounds.width()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showText) {
            return
        }
        canvas.save()
        // The measured bounds centre the text on posX and posY. Half the height is added because
        // drawText takes a baseline, not a top edge.
        canvas.drawText(text!!, posX.toFloat() - textWidth / 2, posY.toFloat() + textHeight / 2, textPaint)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        posX = width / 2
        posY = height / 2
        calculateTextPosition()
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        // Text is shown again when the bitmap is cleared and text exists.
        showText = bm == null && !text.isNullOrEmpty()
        calculateTextPosition()
        invalidate()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        showText = drawable == null && !text.isNullOrEmpty()
        calculateTextPosition()
        invalidate()
    }
}
