/*
 * Shows a list of email contacts as a wrapping row of text labels, one inflated label per contact,
 * placed after a hint view that comes from the widget's own layout. onMeasure flows the visible
 * children left to right and breaks a line when a label would overflow the width or asks for a new
 * line. It stores each child's position in its LayoutParams, and onLayout then applies it. When
 * the line limit is reached, the remaining labels are hidden and a "+N" summary is painted after
 * the last visible one, while drawChild paints a comma after each other contact label. Tapping a
 * label either lifts the line limit or selects the contact, toggles its text between name and
 * email and, after the next layout, opens a popup for copying the address.
 */
package cz.obrirel.emailclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.core.jni.data.NContact;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Kontrolka se zobrazenymi labelama, protecna nad dalsi radek.<br/>
 * Layout vysledne kontrolky je zpracovan na zaklade specialnich atributu ze tridy LayoutParams v rodicovskem layoutu
 */
public class ContactRowWidget extends ViewGroup {

    private static final String LOGTAG = "ContactInput";

    /**
     * Mezera mezi jednotlivymi labely v radku
     */
    private int mHorizontalSpacing = 0;

    /**
     * Mezera mezi jednotlivymi radky labelu
     */
    private int mVerticalSpacing = 0;

    /**
     * Maximalni pocet radku v horizontalnim rezimu
     */
    private int mMaxLinesInHorizontalMode = 1;

    /**
     * Layout pouzity pro jednotlive kontakty.
     */
    private int mLabelRes;

    /**
     * Textapearance - vzhled vybraneho kontaktu
     */
    private int mLabelSelectedTextAppearance;

    /**
     * Textapearance - vzhled labelu pro validni kontakt
     */
    private int mLabelTextAppearance;

    /**
     * Textapearance - vzhled labelu pro nevalidni kontakt
     */
    private int mLabelBadTextAppearance;

    /**
     * Maximalni sirka labelky s kontaktem
     */
    private int mLabelMaxWidth;

    /**
     * {@link android.widget.TextView} s napovedou
     */
    private TextView mHintView;

    /**
     * Bottom-right corner of the last visible child, recorded in onLayout; onDraw anchors the "+N"
     * summary text here.
     */
    private int mLastPosX = 0;
    private int mLastPosY = 0;

    private int mHintTextAppearance;

    /**
     * Set by onMeasure only when the line limit hid some children; onDraw paints mEllipsizedString
     * only while it is true.
     */
    private boolean mEllipsized = false;

    /**
     * Tallest child measured so far; it is never lowered, so it holds the maximum over all measure
     * passes, and onDraw uses it to place the summary text vertically.
     */
    private int mMaxLineHeight = 0;

    /**
     * Colour of the "+N" summary text, read from ellipsizeColor with a fixed default.
     */
    private int mSemiColor;

    private Paint mPaint = new Paint();

    /**
     * Text size in pixels for the summary and the commas: 16 times the display density, e.g. 32 px
     * at density 2.
     */
    private int mEllipsizedTextSize = 0;

    /**
     * Number of contacts counted as hidden, including one extra label hidden to make room for the
     * text.
     */
    private int mEllipsizedChildCount = 0;

    private String mEllipsizedString = "";

    /**
     * Metrics of mPaint, taken once in init; drawChild and onDraw use its bottom value to place
     * baselines.
     */
    private Paint.FontMetrics mFontMetrics = null;

    /**
     * When false, a tap on a collapsed row does not lift the line limit and selects the tapped
     * contact instead.
     */
    private boolean mExpandable = true;

    /**
     * One click listener shared by every contact label.
     */
    private InternalContactInputListener mInternalContactInputListener = new InternalContactInputListener();

    /**
     * LayoutInflater pouzivan pro zobrazeni labelu
     */
    private LayoutInflater mLayoutInflater;

    /**
     * Aktualne vybrany kontakt.
     */
    private TextView mSelectedContact;

    /**
     * Kontakty prirazene k teto kontrolce
     */
    private LinkedList<NContact> mContacts = new LinkedList<NContact>();

    /**
     * Nastavuje se odchozi pozadavek pro otevreni popupmenu.<br/>
     * Popup menu se otevre az po dokonceni layoutovani.
     */
    private boolean mPopupRequest;

    /**
     * Child that ends the visible sequence; drawChild gives it no comma. onMeasure sets it to the
     * previously placed child, and onLayout then overwrites it with the last child that is not
     * GONE.
     */
    private View mLastVisibleView;

    /**
     * Width reserved after each label for the painted comma: 4 times the density, e.g. 8 px at
     * density 2. onMeasure adds it to every measured width.
     */
    private float mSpaceForComma = 0;

    /**
     * init must run before readStyleParameters, because the latter configures mHintView, which
     * exists only after init inflates the layout.
     */
    public ContactRowWidget(Context context) {
        super(context);
        init(context);
        readStyleParameters(context, null);
    }

    public ContactRowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
        readStyleParameters(context, attrs);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Only contact labels get a comma: the hint view has no ContactLabelInfo tag, and the last
        // visible label ends the list without one. The cast relies on every tagged child being a
        // TextView, as insertContact creates.
        if (child.getTag() instanceof ContactLabelInfo && mLastVisibleView != child) {
            TextView tv = (TextView) child;
            mPaint.setColor(tv.getCurrentTextColor());
            // The comma is drawn in the space reserved by mSpaceForComma, just right of the text.
            // Its baseline sits above the child's content bottom by the paint's bottom metric, so
            // the glyphs end inside the label.
            float x = child.getRight() - child.getPaddingRight();
            float y = child.getBottom() - mFontMetrics.bottom - child.getPaddingBottom();
            canvas.drawText(", ", x, y, mPaint);
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example of the baseline: with mMaxLineHeight 48, text size 32 and a bottom metric of 8,
        // the text is drawn (48 - 32 + 8) / 2 = 12 px above the bottom of the last visible child.
        if (mEllipsized) {
            mPaint.setColor(mSemiColor);
            canvas.drawText(mEllipsizedString, mLastPosX, mLastPosY - (mMaxLineHeight - mEllipsizedTextSize + mFontMetrics.bottom) / 2, mPaint);
        }
    }

    /**
     * Vrati seznam kontaktu, ktere obsahuje tato kontrolka
     */
    public List<NContact> getContacts() {
        // Returns a new list, so callers cannot change mContacts through it.
        return new ArrayList<NContact>(mContacts);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.mHorizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.mVerticalSpacing = verticalSpacing;
    }

    private void copySelectedContact() {
        // Called only from the popup, while mSelectedContact is set and tagged. It copies the
        // email address whatever text the label currently shows.
        ContactLabelInfo info = (ContactLabelInfo) mSelectedContact.getTag();
        ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(info.contact.getEmail());
        Toast.makeText(getContext(), R.string.emailclient_txt_email_copied, Toast.LENGTH_LONG).show();
    }

    private void deselectContact(TextView view) {
        view.setTextAppearance(getContext(), mLabelTextAppearance);
    }

    /**
     * A spacing set in the child's LayoutParams wins over the widget-wide value, and -1 there
     * means unset; getVerticalSpacing works the same way.
     */
    private int getHorizontalSpacing(LayoutParams lp) {
        if (lp.horizontalSpacingSpecified()) {
            return lp.horizontalSpacing;
        } else {
            return mHorizontalSpacing;
        }
    }

    private String getQuantitOtherString(int value) {
        // Picks the wording after the "+N" count: counts below 5 use one string and 5 or more use
        // the other, so 3 hidden contacts get the single form.
        if (value < 5) {
            return getResources().getString(R.string.emailclient_quantity_next_single);
        }

        return getResources().getString(R.string.emailclient_quantity_next_multiple);
    }

    private int getVerticalSpacing(LayoutParams lp) {
        if (lp.verticalSpacingSpecified()) {
            return lp.verticalSpacing;
        } else {
            return mVerticalSpacing;
        }
    }

    private void init(Context context) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this widget as root adds the layout's views, including the hint, as the
        // first children, and gives them this class's LayoutParams through
        // generateLayoutParams(AttributeSet).
        mLayoutInflater.inflate(R.layout.layout_contact_row, this);
        mHintView = (TextView) findViewById(R.id.contactInputHint);

        mEllipsizedTextSize = (int) (getResources().getDisplayMetrics().density * 16);
        mPaint.setTextSize(mEllipsizedTextSize);
        mPaint.setColor(mSemiColor);
        mPaint.setAntiAlias(true);

        mFontMetrics = mPaint.getFontMetrics();

        mSpaceForComma = getResources().getDisplayMetrics().density * 4;

        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the summary
        // text.
        setWillNotDraw(false);
    }

    /**
     * Deselectuje aktualne vybrany kontakt
     */
    private void clearSelectedContact() {
        if (mSelectedContact != null) {
            // The label is toggled back to the text it showed before selection, then its normal
            // appearance is restored.
            switchSelectedContactLabel();
            deselectContact(mSelectedContact);
            mSelectedContact = null;
        }

    }

    /**
     * Copy and delete both act on the selected label. The window is dismissed either way, and its
     * dismiss listener then clears the selection.
     */
    private void onPopupItemClick(PopupWindow window, View view) {
        if (view.getId() == R.id.contactInputPopupCopy) {
            copySelectedContact();
        } else if (view.getId() == R.id.contactInputPopupDelete) {
            removeContact(mSelectedContact);
        }

        window.dismiss();
    }

    private void readStyleParameters(Context context, AttributeSet attrs) {
        // attrs is null when the widget is created from code; every value below then falls back to
        // its default.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ContactInput);
        try {
            mLabelRes = array.getResourceId(R.styleable.ContactInput_contactLabel, R.layout.layout_contact_row_label);
            mLabelMaxWidth = array.getDimensionPixelSize(R.styleable.ContactInput_labelMaxWidth, 0);
            setHorizontalSpacing(array.getDimensionPixelSize(R.styleable.ContactInput_hSpacing, 0));
            setVerticalSpacing(array.getDimensionPixelSize(R.styleable.ContactInput_vSpacing, 0));
            mHintTextAppearance = array.getResourceId(R.styleable.ContactInput_hintTextAppearance, 0);
            mLabelTextAppearance = array.getResourceId(R.styleable.ContactInput_labelTextAppearance, -1);
            mLabelSelectedTextAppearance = array.getResourceId(R.styleable.ContactInput_labelSelectedTextAppearance, -1);
            mLabelBadTextAppearance = array.getResourceId(R.styleable.ContactInput_labelBadTextAppearance, -1);

            // expanded=true stores -1, which onMeasure treats as no line limit because it
            // collapses only when the limit is positive; otherwise the row starts limited to 1.
            mMaxLinesInHorizontalMode = array.getBoolean(R.styleable.ContactInput_expanded, false) ? -1 : 1;

            mExpandable = array.getBoolean(R.styleable.ContactInput_expandable, true);

            mSemiColor = array.getColor(R.styleable.ContactInput_ellipsizeColor, Color.parseColor("#1d5c8c"));

            String hint = array.getString(R.styleable.ContactInput_inputHint);

            boolean hintEnabled = array.getBoolean(R.styleable.ContactInput_inputHintEnabled, true);

            // A missing or disabled hint is made GONE with no minimum height, so onMeasure skips
            // it and it takes no space.
            if (hint == null || !hintEnabled) {
                mHintView.setMinHeight(0);
                mHintView.setVisibility(View.GONE);
            } else {
                mHintView.setText(hint);
                mHintView.setTextAppearance(context, mHintTextAppearance);
            }
        } finally {
            // The TypedArray is recycled even when reading fails.
            array.recycle();
        }
    }

    /**
     * Smazani prislusneho kontaktu z celkoveho seznamu
     */
    private void removeContact(View view) {
        // Removes both the label view and its contact; view must be a label that carries a
        // ContactLabelInfo tag.
        ContactLabelInfo info = (ContactLabelInfo) view.getTag();
        removeView(view);
        mContacts.remove(info.contact);
    }

    /**
     * Vybere dany kontakt
     */
    private void selectContact(View view) {
        ContactLabelInfo info = (ContactLabelInfo) view.getTag();

        // Only the appearance of the previously selected label is reset here; its text stays as it
        // is.
        if (mSelectedContact != null) {
            deselectContact(mSelectedContact);
        }

        mSelectedContact = (TextView) view;
        // An address that matches the standard email pattern gets the selected appearance; a null
        // or non-matching one gets the bad appearance.
        if (info.contact.getEmail() != null &&
                Patterns.EMAIL_ADDRESS.matcher(info.contact.getEmail()).matches()) {
            mSelectedContact.setTextAppearance(getContext(), mLabelSelectedTextAppearance);
        } else {
            mSelectedContact.setTextAppearance(getContext(), mLabelBadTextAppearance);
        }

        // Selecting flips the label to its other text, e.g. from the name to the email address.
        switchSelectedContactLabel();
    }

    /**
     * Otevreni popupu s moznostmi nad daty emailu
     */
    private void showContactPopup(View in_view) {
        View popup;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the popup window supplies the container.
        popup = (ViewGroup) inflater.inflate(R.layout.layout_contact_popup, null);

        final PopupWindow popupWindow = new PopupWindow(getContext());

        popupWindow.setContentView(popup);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_background));
        // Closing the popup in any way, including a touch outside, deselects the contact and
        // restores its label text.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                clearSelectedContact();
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onPopupItemClick(popupWindow, view);
            }
        };
        popup.findViewById(R.id.contactInputPopupCopy).setOnClickListener(listener);
        // Only the copy action is offered; the delete item is hidden and gets no listener.
        popup.findViewById(R.id.contactInputPopupDelete).setVisibility(View.GONE);
        popupWindow.showAsDropDown(in_view);

    }

    /**
     * Prohozeni textu viditelneho labelu mezi jmenem a emailem
     */
    private void switchSelectedContactLabel() {
        ContactLabelInfo info = (ContactLabelInfo) mSelectedContact.getTag();
        TextView textView = mSelectedContact;

        // The name is shown only when the label currently shows the email and a non-empty name
        // exists; otherwise the email is shown. A contact without a name therefore shows its email
        // after every toggle.
        if (textView.getText().toString().equals(info.contact.getEmail()) &&
                info.contact.getName() != null &&
                !info.contact.getName().isEmpty()) {
            textView.setText(info.contact.getName());
        } else {
            textView.setText(info.contact.getEmail());
        }

        // The flag still holds the old mode here. Entering email mode lifts the width cap to 10000
        // px; leaving it applies mLabelMaxWidth, or 10000 when that is 0 (unset).
        if (info.emailDisplayMode) {
            textView.setMaxWidth(mLabelMaxWidth != 0 ? mLabelMaxWidth : 10000);
        } else {
            textView.setMaxWidth(10000);
        }

        info.emailDisplayMode = !info.emailDisplayMode;
    }

    @Override
    public boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        // Children must carry this class's LayoutParams, because onMeasure and onLayout cast them
        // without checking.
        return p instanceof LayoutParams;
    }

    /**
     * Vycisti seznam vsech kontaktu
     */
    public void clearContacts() {
        mContacts.clear();

        // Walks backwards so that removing a child does not shift the indices still to be visited.
        // Only contact labels are removed, so the hint stays.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);

            if (child != null && child.getTag() != null && child.getTag() instanceof ContactLabelInfo) {
                removeView(child);
            }
        }
    }

    public TextView getHintView() {
        return mHintView;
    }

    public int getMaxLinesInHorizontalMode() {
        return mMaxLinesInHorizontalMode;
    }

    /**
     * Pridani novy kontaktu do emailu
     */
    public void insertContact(NContact contact, boolean animate) {
        // Inflated without a root, so addView gives the label default LayoutParams from
        // generateDefaultLayoutParams.
        TextView textView = (TextView) mLayoutInflater.inflate(mLabelRes, null);

        // The name must not be null; an empty name makes the label show the email instead.
        String name = !contact.getName().isEmpty() ? contact.getName() : contact.getEmail();

        textView.setText(name);

        ContactLabelInfo info = new ContactLabelInfo();
        info.contact = contact;
        textView.setTag(info);
        addView(textView);

        if (animate) {
            // The label grows from zero to full size about its centre over 150 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RESTART, 0.5f,
                    Animation.RESTART, 0.5f);
            scaleAnimation.setDuration(150);
            textView.startAnimation(scaleAnimation);
        }

        textView.setOnClickListener(mInternalContactInputListener);
        textView.setTextAppearance(getContext(), mLabelTextAppearance);

        // The contact list and the label children stay in the same order, since both are appended
        // at the end.
        mContacts.add(contact);
        requestLayout();
    }

    public boolean isEmpty() {
        return mContacts.isEmpty();
    }

    @Override
    public void onLayout(boolean p_changed, int p_left, int p_top, int p_right, int p_bottom) {
        // All positions come from onMeasure, which stores them in each child's LayoutParams; the
        // incoming bounds are not used.
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int height = child.getMeasuredHeight();
            int x = lp.x;
            int y = lp.y;

            // GONE children are laid out too, at positions left from an earlier pass.
            child.layout(x, y, child.getMeasuredWidth() + lp.x, lp.y + height);

            // After the loop these describe the last visible child, which drawChild and onDraw use
            // for the comma and the summary.
            if (child.getVisibility() != View.GONE) {
                mLastPosX = lp.x + child.getMeasuredWidth();
                mLastPosY = lp.y + height;

                mLastVisibleView = child;
            }
        }

        // The popup waits for layout, so it is anchored to the selected label at the size and
        // position it has after its text changed.
        if (mPopupRequest && mSelectedContact != null) {
            showContactPopup(mSelectedContact);
            mPopupRequest = false;
        }
    }

    @Override
    public void onMeasure(int p_widthMeasureSpec, int p_heightMeasureSpec) {
        // Reset on each pass and set again only if this pass hides children.
        mEllipsized = false;

        // Space available inside the padding; a width of 0 turns off wrapping below.
        final int sizeWidth = MeasureSpec.getSize(p_widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        final int sizeHeight = MeasureSpec.getSize(p_heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        final int modeWidth = MeasureSpec.getMode(p_widthMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(p_heightMeasureSpec);

        final int childCount = getChildCount();

        int lineHeight = 0;
        int lineChildHeight = 0;
        int maxMeasuredWidth = 0;
        int posY = 0;
        int lineWidth = 0;
        int spacing = 0;
        int lineNbr = 1;
        boolean hasHidden = false;

        View prevChild = null;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int visibility = child.getVisibility();
            // Children made GONE from outside are skipped. Children this widget hid itself
            // (hiddenInternaly) are reconsidered on every pass, so a wider row or a higher limit
            // can bring them back.
            if (visibility == View.GONE && !lp.hiddenInternaly) {
                continue;
            }

            // Once the limit has been hit, each later child is hidden and marked as hidden
            // internally.
            if (hasHidden) {
                lp.hiddenInternaly = true;
                child.setVisibility(View.GONE);
                continue;
            }

            // A child hidden in an earlier pass is made visible again before it is measured.
            if (lp.hiddenInternaly) {
                child.setVisibility(View.VISIBLE);
                lp.hiddenInternaly = false;
            }

            if (prevChild != null) {
                mLastVisibleView = prevChild;
            }

            final int childWidthSize = sizeWidth;
            final int childHeightSize = sizeHeight;

            // Each child may use up to the full inner size but is not forced to fill it: EXACTLY
            // becomes AT_MOST, and other modes pass through.
            final int childWidthMode = modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeWidth;
            final int childHeightMode = modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeHeight;

            final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode);
            final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            spacing = getHorizontalSpacing(lp);

            int ignoredVerticalSpacing = getVerticalSpacing(lp);

            // Reserves room for the comma drawn by drawChild.
            int measuredWidth = (int) (child.getMeasuredWidth() + mSpaceForComma);
            int measuredHeight = child.getMeasuredHeight();

            // lineRight is this child's right edge if it stays on the current line, and lineWidth
            // is where the next child would start, after the spacing. With a width of 300, spacing
            // 8 and labels 104 px wide including the comma, the first two end at 104 and 216, and
            // the third would end at 328 > 300, so it breaks to a new line.
            int lineRight = lineWidth + measuredWidth;
            lineWidth = lineRight + spacing;
            boolean lineBreak = lp.newLine || (sizeWidth != 0 && lineRight > sizeWidth);

            // Collapses only on a break when the limit is positive, lineNbr has reached it, and
            // lineNbr > 1. With a limit of 1 or 2 the labels therefore fill two lines, and the
            // break that would start a third line hides the rest.
            if (lineBreak && lineNbr >= mMaxLinesInHorizontalMode && mMaxLinesInHorizontalMode > 0 && lineNbr > 1) {
                hasHidden = true;

                child.setVisibility(View.GONE);
                lp.hiddenInternaly = true;
                mEllipsized = true;
                // Counts this child and every child after it: with 10 children and the break at
                // index 7, the text becomes " +3 " followed by the single form.
                mEllipsizedChildCount = childCount - i;
                mEllipsizedString = " +" + mEllipsizedChildCount + " " + getQuantitOtherString(mEllipsizedChildCount);
                // pokud se text se zbyvajicim poctem nevejde, skryje se i predchozi kontakt
                if (lineRight - measuredWidth + mPaint.measureText(mEllipsizedString) > sizeWidth) {
                    // lineRight - measuredWidth is where this child would have started, after the
                    // previous label and its spacing. If the summary text does not fit from there,
                    // the previous label is hidden too and the count grows by one. prevChild is
                    // set here because a line break has already placed at least one child.
                    ContactRowWidget.LayoutParams prevChildLP = (ContactRowWidget.LayoutParams) prevChild.getLayoutParams();
                    prevChildLP.hiddenInternaly = true;
                    prevChild.setVisibility(View.GONE);

                    mEllipsizedChildCount ++;
                    mEllipsizedString = " +" + mEllipsizedChildCount + " " + getQuantitOtherString(mEllipsizedChildCount);
                }

                continue;
            }

            // On a new line, the finished line's height, including vertical spacing, is added to
            // posY, and this child starts the new line at x 0.
            if (lineBreak) {
                posY += lineHeight;
                lineHeight = measuredHeight + ignoredVerticalSpacing;
                lineWidth = measuredWidth + spacing;
                lineNbr ++;
                lineChildHeight = measuredHeight;
                lineRight = measuredWidth;
            } else {
                // A line's height is its tallest child plus that child's vertical spacing.
                lineHeight = Math.max(lineHeight, measuredHeight + ignoredVerticalSpacing);
            }

            lineChildHeight = Math.max(lineChildHeight, measuredHeight);

            // lineRight - measuredWidth is this child's left edge within the line; the padding
            // shifts both coordinates into the widget.
            lp.setPosition(getPaddingLeft() + lineRight - measuredWidth, getPaddingTop() + posY);

            maxMeasuredWidth = Math.max(maxMeasuredWidth, lineRight);

            prevChild = child;

            mMaxLineHeight = Math.max(mMaxLineHeight, measuredHeight);
        }

        final int measuredWidth = maxMeasuredWidth + getPaddingLeft() + getPaddingRight();
        // The last line adds only its tallest child, without the trailing vertical spacing. This
        // height is set as it is rather than resolved against the spec, unlike the width.
        final int measuredHeight = posY + lineChildHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSize(measuredWidth, p_widthMeasureSpec), measuredHeight);
    }

    /**
     * Nastavuje aktualne editovany kontakt. <br/>
     * Zaroven maze vsechny ostatni kontakty.
     */
    public void setContact(NContact contact) {
        clearContacts();
        if (contact != null) {
            insertContact(contact, false);
        }
    }

    /**
     * Nastavuje aktualne editovane kontakty. <br/>
     * Zaroven maze vsechny ostatni kontakty.
     */
    public void setContacts(List<NContact> contacts) {
        clearContacts();
        if (contacts != null) {
            for (NContact c : contacts) {
                insertContact(c, false);
            }
        }
    }

    public void setMaxLinesInHorizontalMode(int count) {
        // A count of 0 or less removes the limit.
        mMaxLinesInHorizontalMode = count;

        requestLayout();
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Used when a label is added without LayoutParams, as insertContact does.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet p_attr) {
        return new LayoutParams(getContext(), p_attr);
    }

    @Override
    public LayoutParams generateLayoutParams(final android.view.ViewGroup.LayoutParams p_params) {
        return new LayoutParams(p_params);
    }

    /**
     * Informacni objekt obsahujici informace o kontaktu.<br/>
     * Kazda labela v kontrolce ma informaci odpovidajici konkretnimu kontaktu a nastavuje se pomoci {@link View#setTag(Object)}
     */
    public class ContactLabelInfo {
        private NContact contact;

        /**
         * Priznak rezimu zobrazeni labelu
         */
        private boolean emailDisplayMode;

        /**
         * The flag starts false, when the label shows the name or, for a contact without a name,
         * the email; switchSelectedContactLabel flips it on each toggle.
         */
        private ContactLabelInfo() {
            emailDisplayMode = false;
        }

    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Top-left position inside the widget, computed by onMeasure and applied by onLayout.
         */
        private int x;
        private int y;

        /**
         * Nastavuje informaci o horizontalni mezere labelu. Pokud je -1, pak se pouzije hodnota z
         * parenta
         */
        private int horizontalSpacing;

        /**
         * Nastavuje informaci o vertikalni mezere labelu. Pokud je -1, pak se pouzije hodnota z parenta
         */
        private int verticalSpacing;

        /**
         * Marks a spacing as unset, so the widget-wide value applies.
         */
        private static int NO_SPACING = -1;

        /**
         * Vynuti zalomeni radku pred touto labelou
         */
        private boolean newLine = false;

        /**
         * Priznak, ze label skryl (GONE) tento layout, aby ho slo pri dalsim mereni opet zobrazit
         */
        private boolean hiddenInternaly = false;


        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            // The spacings start unset before any XML values are read.
            horizontalSpacing = verticalSpacing = NO_SPACING;

            readStyleParameters(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);

            horizontalSpacing = verticalSpacing = NO_SPACING;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);

            horizontalSpacing = verticalSpacing = NO_SPACING;
        }

        /**
         * Reads the child's own spacings and its forced line break from its XML attributes.
         */
        private void readStyleParameters(Context context, AttributeSet attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
            try {
                horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_anuHorizontalSpacing, NO_SPACING);
                verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_anuVerticalSpacing, NO_SPACING);
                newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_anuNewLine, false);
            } finally {
                a.recycle();
            }
        }

        public boolean horizontalSpacingSpecified() {
            return horizontalSpacing != NO_SPACING;
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public boolean verticalSpacingSpecified() {
            return verticalSpacing != NO_SPACING;
        }
    }


    /**
     * Internal listener used to handle clicks on the contact labels.
     */
    public class InternalContactInputListener implements View.OnClickListener {

        private InternalContactInputListener() {
        }

        @Override
        public void onClick(View v) {
            // Prekliknuti zobrazuje cely rozbaleny text

            if (mMaxLinesInHorizontalMode == 1 && mEllipsized && mExpandable) {
                // A tap on any label of a collapsed row lifts the line limit, showing every
                // contact, instead of selecting one.
                mMaxLinesInHorizontalMode = -1;
                requestLayout();

                return;
            }

            // Otherwise the tapped label is selected, and the next onLayout opens the popup for
            // it.
            if (v.getTag() instanceof ContactLabelInfo) {
                mPopupRequest = true;
                selectContact(v);
            }

        }
    }
}
