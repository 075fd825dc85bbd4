/*
 * An ImageSpan that moves its drawable vertically when drawing and stretches the line's font
 * metrics when measured, so an icon taller than the text fits inside the line. Both draw and
 * getSize read the drawable through a weakly held cache. getSize remembers the descent and extra
 * height from the last measurement where the icon was at least as tall as the text, and later
 * measurements reuse them.
 */
package cz.obrirel.sbrowser.contactsui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class CenteredImageSpan extends ImageSpan {

    /**
     * Weak reference, so the drawable can be collected; getCachedDrawable fetches it again from
     * getDrawable once the reference is cleared.
     */
    private WeakReference<Drawable> mDrawableRef;

    /**
     * Kept across getSize calls. Both fields start at 0, so a first measurement with an icon
     * shorter than the text gives descent 0 and ascent equal to minus the icon height.
     */
    private int initialDescent = 0;
    private int extraSpace = 0;

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }

        return d;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        // Example: bottom 100, icon bounds bottom 56 and font descent 10 give 44, then 44 - (5 -
        // 8) = 47.
        int transY = bottom - b.getBounds().bottom;
        int descent = paint.getFontMetricsInt().descent;

        transY -= ((descent / 2) - 8);

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }

    @Override
    public int getSize(@NotNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            int fontHeight = rect.bottom;

            int descent = fm.descent;
            // Example: icon bottom 56, ascent -40 and descent 10 give textDiff 6, so descent
            // becomes 3 + 10 = 13 and ascent becomes 13 - 56 = -43.
            int textDiff = fontHeight - (fm.descent - fm.ascent);

            if (textDiff >= 0) {
                initialDescent = fm.descent;
                extraSpace = textDiff;
            }

            descent = (extraSpace / 2) + initialDescent;
            fm.descent = fm.bottom = descent;

            int ascent = descent - fontHeight;
            fm.top = fm.ascent = ascent;

        }

        // The span's width is the icon's right bound.
        return rect.right;
    }
}
