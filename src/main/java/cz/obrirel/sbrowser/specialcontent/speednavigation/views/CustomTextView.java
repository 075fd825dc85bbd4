/*
 * Custom View that draws one line of text right-aligned at the text's measured width, with a top
 * gap and an extra end gap, and sizes itself to fit that text. In the two-argument constructor,
 * the size, gaps, colour and text come from XML attributes. init then builds the Paint from those
 * values, so it must run after they are read. setText remeasures the text and asks for both layout
 * and a redraw, while scrollBy and scrollTo only shift the vertical origin used when drawing.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cz.obrirel.sbrowser.R;

public class CustomTextView extends View {

    private Context context;
    private String text = "";
    private float textWidth;
    private Rect textRect;
    private Paint textPaint;

    /**
     * Vertical drawing offset, changed by scrollBy and scrollTo; only y is read.
     */
    private PointF currentOrigin = new PointF(0F,0F);

    /**
     * Starts at 12 and serves as the sp default in the attribute constructor; the other
     * constructors hand it to the Paint as 12 pixels.
     */
    private int textSize = 12;
    private int textColor;

    private float textPaddingTop = 0F;
    private float textPaddingEnd = 0F;

    public CustomTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context);
    }

    /**
     * Only this constructor reads the styled attributes; every constructor builds the paint through init.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttributes =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);
        try {
            // Each default is the field's value converted from sp to pixels; for example, 12 sp at
            // a scaled density of 2 gives 24 px.
            textSize = styledAttributes.getDimensionPixelSize(R.styleable.CustomTextView_custom_text_size,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            textSize,
                            context.getResources().getDisplayMetrics()));
            textPaddingTop = styledAttributes.getDimensionPixelSize(R.styleable.CustomTextView_custom_text_padding_top,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            textPaddingTop,
                            context.getResources().getDisplayMetrics()));
            textPaddingEnd = styledAttributes.getDimensionPixelSize(R.styleable.CustomTextView_custom_text_padding_end,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            textPaddingEnd,
                            context.getResources().getDisplayMetrics()));
            // Without the attribute, the colour keeps the field's default of 0.
            textColor = styledAttributes.getColor(R.styleable.CustomTextView_custom_text_color, textColor);
            text = styledAttributes.getString(R.styleable.CustomTextView_custom_text);
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            styledAttributes.recycle();
        }

        init(context);
    }

    public CustomTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Right alignment makes the x passed to drawText the right edge of the text.
        textPaint.setTextAlign(Paint.Align.RIGHT);

        textPaint.setTextSize(textSize);

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textRect = new Rect();
        setText(text);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawText(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(text) + textPaddingEnd;
        // metrics.top is negative, so this gives the font's full top-to-bottom span plus the top
        // gap.
        float textHeight = -metrics.top + metrics.bottom + textPaddingTop;
        int width = Math.round(textWidth + getPaddingLeft() + getPaddingRight());
        int height = Math.round(textHeight + getPaddingTop() + getPaddingBottom());
        // resolveSize keeps the wanted size unless the parent's spec is exact or caps it lower.
        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private void drawText(Canvas canvas) {
        float top = currentOrigin.y;
        float ascent = -textPaint.ascent();
        float height = ascent + textPaint.descent();
        if (top < getHeight()) {
            // The baseline sits half of the ascent-plus-descent height below the origin; ascent 10
            // and descent 3 put it 6.5 px below textPaddingTop + top. Nothing is drawn once the
            // origin reaches the view's height.
            canvas.drawText(text, textWidth, textPaddingTop + top + height / 2,
                    textPaint);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Scrolling by a positive y moves the text up.
        currentOrigin.y -= y;
        postInvalidateOnAnimation();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Places the origin at y itself.
        currentOrigin.y = y;
        postInvalidateOnAnimation();
    }

    public void setText(String text) {
        // Width is measured before the text is stored, and textWidth becomes the drawing x for the
        // right-aligned text.
        textPaint.getTextBounds(text,0,text.length(),textRect);
        textWidth = 0F;
        textWidth = Math.max(textWidth,textPaint.measureText(text));
        this.text = text;
        // The measured size depends on the text, so a layout pass is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }
}
