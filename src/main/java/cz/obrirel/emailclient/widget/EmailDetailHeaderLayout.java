/*
 * A LinearLayout that ignores the height its parent allows and measures itself as tall as its
 * content needs.
 */
package cz.obrirel.emailclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EmailDetailHeaderLayout extends LinearLayout {

    public EmailDetailHeaderLayout(Context context) {
        super(context);
    }

    public EmailDetailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailDetailHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure (int takove, int makove) {
        // The width spec takove passes through unchanged; only the height becomes UNSPECIFIED, so
        // makove is never used.
        super.onMeasure(takove, MeasureSpec.makeMeasureSpec(-1, MeasureSpec.UNSPECIFIED));
    }
}
