/*
 * Draws a single glyph from a repository typeface in place of the span's text, sized to fit the
 * line. getSize must run before draw: it takes the glyph height from field 14 and the glyph width
 * from field 12 of the glyph's metadata table, scales both to the paint's line height and caches
 * the scaled width. draw picks or builds a paint that carries the other spans' draw styles, fills
 * the background across the cached width when one is set, and draws the glyph's two chars with the
 * repository typeface swapped in and then restored.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.MetricAffectingSpan;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

public final class EmojiSpan extends ReplacementSpan {

    /**
     * Reused on every getSize call, so measuring allocates no new metrics object; each call
     * overwrites its values.
     */
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    public final GlyphRasterizer rasterizer;

    /**
     * Scaled glyph width from the last getSize call. It starts at -1 and is the width draw uses
     * for the background rectangle.
     */
    public short width = -1;
    /**
     * Ratio of the line height to the glyph height, written by getSize.
     */
    public float scale = 1;
    /**
     * Created lazily and reused across draw calls. It holds a copy of the incoming paint with the
     * other spans' draw styles applied.
     */
    public TextPaint paintCache;

    public EmojiSpan(GlyphRasterizer rasterizer) {
        f8d.g(rasterizer, "rasterizer cannot be null");
        this.rasterizer = rasterizer;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint textPaint;
        // The incoming paint is used as it is when the text is not Spanned, or when no character
        // style, or only this span, covers the range. In every other case the other styles must be
        // layered onto a copy.
        if(!(text instanceof Spanned) || ((Spanned)text).getSpans(start, end, CharacterStyle.class).length == 0 || ((Spanned)text).getSpans(start, end, CharacterStyle.class).length == 1 && ((Spanned)text).getSpans(start, end, CharacterStyle.class)[0] == this) {
            if(paint instanceof TextPaint) {
                textPaint = (TextPaint)paint;
            }
            else {
                textPaint = null;
            }
        }
        else {
            TextPaint cachedPaint = this.paintCache;
            if(cachedPaint == null) {
                cachedPaint = new TextPaint();
                this.paintCache = cachedPaint;
            }
            // Copying first means the styles change the cached paint and leave the caller's paint
            // untouched.
            cachedPaint.set(paint);
            // only the styles that do not change metrics are applied to the copy
            for(int index = 0; index < ((Spanned)text).getSpans(start, end, CharacterStyle.class).length; ++index) {
                CharacterStyle characterStyle = ((Spanned)text).getSpans(start, end, CharacterStyle.class)[index];
                if(!(characterStyle instanceof MetricAffectingSpan)) {
                    characterStyle.updateDrawState(cachedPaint);
                }
            }
            textPaint = cachedPaint;
        }
        // A nonzero background color is painted as a rectangle of the cached width, from top to
        // bottom. The paint's color and style are then restored so the glyph draws in the text
        // color.
        if(textPaint != null && textPaint.bgColor != 0) {
            float right = ((float)this.width) + x;
            int color = textPaint.getColor();
            Paint.Style style = textPaint.getStyle();
            textPaint.setColor(textPaint.bgColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, ((float)top), right, ((float)bottom), textPaint);
            textPaint.setStyle(style);
            textPaint.setColor(color);
        }
        // Throws NullPointerException if EmojiRegistry.get() returns null; the result is not
        // otherwise used.
        EmojiRegistry.get().getClass();
        // Without a TextPaint, the raw paint draws the glyph. Its typeface is swapped for the
        // repository typeface and restored after drawing.
        Paint drawPaint = textPaint;
        if(drawPaint == null) {
            drawPaint = paint;
        }
        GlyphRasterizer glyphRasterizer = this.rasterizer;
        GlyphRepo repo = glyphRasterizer.repo;
        Typeface typeface = (Typeface)repo.typeface;
        Typeface previousTypeface = drawPaint.getTypeface();
        drawPaint.setTypeface(typeface);
        int glyphIndex = glyphRasterizer.index;
        // Each glyph takes two chars in glyphChars. Glyph index 3 starts at char 6, and the count
        // is 4*2 - 3*2 = 2.
        canvas.drawText(((char[])repo.glyphChars), glyphIndex * 2, (1 + glyphIndex) * 2 - glyphIndex * 2, x, ((float)y), drawPaint);
        drawPaint.setTypeface(previousTypeface);
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        short glyphWidth;
        short glyphHeight;
        Paint.FontMetricsInt metrics = this.fontMetrics;
        paint.getFontMetricsInt(metrics);
        // The line height is the absolute gap between ascent and descent; ascent -40 and descent
        // 10 give 50.
        int lineHeight = Math.abs(metrics.descent - metrics.ascent);
        GlyphRasterizer glyphRasterizer = this.rasterizer;
        FlatTable heightItem = glyphRasterizer.metadataItem();
        int heightOffset = heightItem.fieldOffset(14);
        // A zero offset means field 14 is absent, so the height is 0 and the float division below
        // gives infinity, or NaN when the line height is also 0.
        if(heightOffset == 0) {
            glyphHeight = 0;
        }
        else {
            ByteBuffer heightBuffer = (ByteBuffer)heightItem.buffer;
            glyphHeight = heightBuffer.getShort(heightOffset + heightItem.position);
        }
        // A line height of 50 over a glyph height of 100 gives a scale of 0.5.
        float lineScale = ((float)lineHeight) * 1.0f / ((float)glyphHeight);
        this.scale = lineScale;
        // the height field is read a second time and its value is not used
        FlatTable repeatedItem = glyphRasterizer.metadataItem();
        int repeatedOffset = repeatedItem.fieldOffset(14);
        if(repeatedOffset != 0) {
            ((ByteBuffer)repeatedItem.buffer).getShort(repeatedOffset + repeatedItem.position);
        }
        FlatTable widthItem = glyphRasterizer.metadataItem();
        // Field 12 holds the glyph width. A zero offset means the field is absent, which gives
        // width 0.
        int widthOffset = widthItem.fieldOffset(12);
        if(widthOffset == 0) {
            glyphWidth = 0;
        }
        else {
            ByteBuffer widthBuffer = (ByteBuffer)widthItem.buffer;
            glyphWidth = widthBuffer.getShort(widthOffset + widthItem.position);
        }
        // The width is scaled by the same ratio and truncated to a short: 72 * 0.5 gives 36. The
        // result is cached for draw's background.
        short scaledWidth = (short)(((float)glyphWidth) * lineScale);
        this.width = scaledWidth;
        // Copying the paint's own metrics into fm leaves the line's height unchanged by this span.
        if(fm != null) {
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }
        return scaledWidth;
    }
}
