package cz.obrirel.emailclient.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class LabelCirclesWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()

    private val density = context.resources.displayMetrics.density

    /**
     * The radius of a label's circle in pixels.
     */
    private var circleRadius: Float = 7 * density

    /**
     * A list of custom colors which should be used to render circles.
     */
    var colors: IntArray? = null
        set(value) {
            field = value
            // The measured width depends on the number of colors, so a new layout is needed.
            requestLayout()
        }

    init {
        paint.isAntiAlias = true
        paint.strokeWidth = density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw nothing if there are no custom colors to render
        if (colors == null) {
            return
        }

        // Get padding in pixels
        val paddingLeft = paddingLeft

        // Setup starting coordinates of a label and its circle
        var x = paddingLeft + circleRadius
        val y = height * 0.5f

        // Draw circles from right
        val colors = colors!!
        // Drawing from the last color to the first leaves the first color on top of the overlap.
        var counter = colors.size - 1
        while (counter >= 0) {
            canvas.save()

            // Draw colored circle
            paint.style = Paint.Style.FILL
            paint.color = colors[counter]
            // Circle i is centred at i radii right of the first centre.
            canvas.drawCircle(counter * circleRadius + x, y, circleRadius, paint)

            // Draw stroke white circle
            paint.style = Paint.Style.STROKE
            paint.color = Color.WHITE
            canvas.drawCircle(counter * circleRadius + x, y, circleRadius, paint)

            canvas.restore()
            counter--
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The radius is half the measured height minus the full top and bottom padding. For
        // example, a height of 40 px with 4 px padding on each side gives 20 - 8 = 12 px.
        circleRadius = (measuredHeight * 0.5f) - paddingTop - paddingBottom
        val colors = colors

        // If there are custom colors set, draw them, otherwise we dont want to draw anything.
        if (colors != null && colors.isNotEmpty()) {
            // setup possible width
            val paddingHorizontally = (paddingLeft + paddingRight).toFloat()
            // Each circle after the first adds only one radius, so neighbours overlap by half. For
            // example, 3 colors, radius 10 and no padding give 20 + 20 = 40 px.
            val width = paddingHorizontally + (circleRadius * 2) + (circleRadius * (colors.size - 1))
            setMeasuredDimension(width.toInt(), measuredHeight)
        } else {
            // With no colors or an empty array the view takes no space.
            setMeasuredDimension(0, 0)
        }
    }
}
