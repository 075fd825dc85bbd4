/*
 * An EditText that draws its own PIN slots. Each slot up to numberOfChars shows either the typed
 * character, upper-cased, or a short bar drawable, and the bar at the next input position uses the
 * active color. Slot widths are computed from the view width in onDraw. setPinLength sets the slot
 * count and also caps input length. The text selection menu is suppressed, and every click moves
 * the cursor to the end before reaching an outside listener.
 */
package cz.obrirel.sbrowser.tfa.pairing.telephoneVerification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.appcompat.widget.AppCompatEditText;

public class PinVerificationField extends AppCompatEditText {
    // When the pin length is divisible by 3, characters are drawn in groups of three.
    private float spaceBetweenLines = 10f;
    /**
     * Distance from the bottom of the view to the text baseline, in dp until init scales it.
     */
    private float lineSpacing = 8f;
    /**
     * Slot count, changed only through setPinLength.
     */
    private int numberOfChars = 4;
    private float spaceSize = 25;
    /**
     * Height of the empty-slot bar in dp; onDraw scales it by density.
     */
    public static final int EMPTY_CHAR_LINE_HEIGHT = 3;
    private Drawable emptyPinDrawable;
    private int colorActive;
    private int colorEmpty;

    public PinVerificationField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinVerificationField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PinVerificationField(Context context) {
        super(context, null);
        init(context);
    }


    private void init(Context context) {
        // Converts the dp defaults to pixels once per instance, so these fields must not be scaled
        // again elsewhere.
        float density = context.getResources().getDisplayMetrics().density;
        spaceBetweenLines *= density;
        spaceSize *= density;
        lineSpacing *= density;
        emptyPinDrawable = getResources().getDrawable(R.drawable.background_pin_char_empty, context.getTheme());
        colorActive = context.getColor(R.color.primary_1);
        colorEmpty = context.getColor(R.color.primary_1);
        // Removes the default EditText background so only the slots drawn in onDraw show.
        setBackgroundResource(0);
        // Returning false from onCreateActionMode cancels the selection action mode, so no copy or
        // paste menu appears.
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // Installed through super because the override below only stores the outside listener,
        // which this wrapper calls after putting the cursor at the end.
        super.setOnClickListener(view -> {
            setSelection(getText().length());
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        });

    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // Example at width 400 px, density 1 and 4 chars: (400 - 3*10)/4 = 92.5 px per slot.
        float tempWidth = (w - spaceBetweenLines * (numberOfChars - 1))/numberOfChars;
        int charNumberToPutMargin=numberOfChars/3;
        if(numberOfChars % 3 == 0) {
            // Example with 6 chars: there are 6/3 = 2 groups, and (400 - 1*25 - 4*10)/6 = 335/6
            // gives 55 after integer division.
            tempWidth = (int)((int)(w -(charNumberToPutMargin-1) * spaceSize) -spaceBetweenLines * (numberOfChars-charNumberToPutMargin))/numberOfChars ;
        }
        final float width = tempWidth;
        int baseLine = (int) (h - lineSpacing);

        int x = 0;
        CharSequence s = getText();
        int len = s.length();

        final float [] widths = new float[len];
        getPaint().getTextWidths(getText(), 0 ,len, widths);

        for (int i = 0; i < numberOfChars; i++) {
            // At the start of each group after the first, the usual gap is replaced by spaceSize:
            // for 6 chars, x runs 0, 65, 130, then 195 - 10 + 25 = 210, 275, 340.
            if(numberOfChars % 3 == 0 && i % 3 == 0 && i>0) {
                x = (int) (x -spaceBetweenLines + spaceSize);
            }
            if(getText().length() > i) {
                float middle = width / 2;
                float charWidth = widths[0];
                // The glyph's x offset is half the slot width minus half the measured glyph width.
                float delta = middle - charWidth / 2;
                Paint paint = getPaint();
                paint.setColor(getContext().getColor(R.color.primary_1));
                canvas.drawText(s.toString().toUpperCase(), i, i+1, delta + x, baseLine, paint);
            } else {
                int lineBottom = (int) (baseLine + getContext().getResources().getDisplayMetrics().density * EMPTY_CHAR_LINE_HEIGHT);
                float spotSpacing = width / 4;
                emptyPinDrawable.setBounds((int) (spotSpacing + x), baseLine, (int) (spotSpacing * 3 + x), lineBottom);
                // A slot index equal to the text length marks the next slot to be filled.
                if(i == len) {
                    emptyPinDrawable.setColorFilter(colorActive, PorterDuff.Mode.SRC_ATOP);
                } else {
                    emptyPinDrawable.setColorFilter(colorEmpty, PorterDuff.Mode.SRC_ATOP);
                }
                emptyPinDrawable.draw(canvas);
            }
            x = (int) (x + width + spaceBetweenLines);
        }
    }

    private View.OnClickListener onClickListener;

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * Replaces any existing input filters with a single length cap of n.
     */
    public void setPinLength(int n){
        numberOfChars = n;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(n);
        setFilters(fArray);
    }
}
