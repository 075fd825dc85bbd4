/*
 * Static helpers that set one property of an Android view from a plain value, such as its text,
 * visibility, typeface, state, colour, compound drawable, image or page margin; they keep no
 * state, so calls are independent and can come in any order.
 */
package cz.obrirel.emailclient.viewbinding;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Binding adapters for views.
 */
@SuppressWarnings("javadoc")
public class ViewBindAdapters {

    public static void setHtmlText(TextView view, String htmlText) {
        view.setText(Html.fromHtml(htmlText));
    }

    public static void setInvisible(View view, boolean invisible) {
        // INVISIBLE keeps the view's layout space.
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setVisible(View view, boolean visible) {
        // False gives GONE, so unlike setInvisible the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setTypeface(TextView view, final String typefaceName) {
        // Matching is exact and case-sensitive, so "Bold" gives NORMAL; a null name throws
        // NullPointerException.
        if (typefaceName.equals("bold")) {
            view.setTypeface(null, Typeface.BOLD);
        } else {
            view.setTypeface(null, Typeface.NORMAL);
        }
    }

    public static void setBold(TextView view, boolean bold) {
        // Replaces the whole typeface with the default family, dropping any custom font.
        Typeface typeface = bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        view.setTypeface(typeface);
    }

    public static void setClickable(View view, final boolean active) {
        view.setClickable(active);
    }

    public static void setEnabled(View view, final boolean active) {
        view.setEnabled(active);
    }

    public static void setBackgroundColor(View view, int colorCode) {
        view.setBackgroundColor(colorCode);
    }

    public static void setDrawableLeftRes(TextView view, int drawableResId,
            int sizeDp) {}

    static public void setDrawableLeftRes(TextView view, int drawableResId,
            int sizeDp, float size) {}

    public static void setDrawableTopRes(TextView view, int drawableResId) {
        int drawableId = 0;
        if (drawableResId != 0) {
            drawableId = drawableResId;
        }
        // Zero means no drawable, and the other three sides are cleared by this call, so an
        // existing left drawable disappears.
        view.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    public static void setDrawableTopRes(TextView view, int drawableResId,
            int sizeDp, float size) {}

    public static void setDrawableTint(TextView view, int colorCode) {}

    public static void setImageTint(ImageView view, int colorCode) {
        Drawable drawable = view.getDrawable();
        // With no image there is nothing to tint, so the tint list stays unchanged.
        if (drawable == null) {
            return;
        }
        view.setImageTintList(ColorStateList.valueOf(colorCode));
    }

    public static void setImageRes(ImageView view, int imageResId) {
        view.setImageResource(imageResId);
    }

    public static void setPageMargin(ViewPager viewPager, float pageMarginPx) {
        // The cast truncates toward zero, e.g. 12.7 px becomes 12.
        viewPager.setPageMargin((int) pageMarginPx);
    }
}
