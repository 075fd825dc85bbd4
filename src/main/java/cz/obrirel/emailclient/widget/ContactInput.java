/*
 * Lays out contact labels and a text input in one wrapping flow, and turns typed, pasted or
 * suggested text into NContact labels. An entry ends on a comma or semicolon, Enter, a paste, a
 * suggestion pick or focus loss. createContactFromString and insertContact then add a label view
 * tagged with ContactLabelInfo just before the last child and append the contact to mContacts,
 * which keeps the labels' order. onMeasure positions children and, once the line limit is hit,
 * hides the rest and records a "+N" text that onDraw paints; onLayout applies the positions and
 * opens any pending label popup. Clicking a label selects it, flips it between name and email and
 * offers copy or delete.
 */
package cz.obrirel.emailclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.core.jni.data.NContact;
import cz.obrirel.emailclient.kexts.ContextExtensionsKt;
import cz.obrirel.emailclient.write.view.ContactSuggestionAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Custom view for entering emails. Reacts on comma, semicolon or suggestions
 */
public class ContactInput extends ViewGroup {

	/**
	 * Callback for receiving events about contacts changes
	 */
	public interface OnContactsChangedListener {

		/**
		 * Receives a fresh ArrayList copy of the contacts after each label insert or removal, so
		 * the listener cannot change mContacts through it.
		 */
		public void onContactsChanged(List<NContact> contacts);
	}
	
	/**
	 * Callback for contact view state notifications
	 */
	public interface OnContactInputStateChangeListener {
		
		/**
		 * Called when Enter, a paste or checkInputForUnfinishedContacts finds the trimmed input
		 * empty, so there is no contact to create.
		 */
		public void onEditDoneRequest(ContactInput contactInput);

		/**
		 * Called after the view has applied its own focus handling: expanding on gain, or
		 * committing text and collapsing to one line on loss.
		 */
		public void onContactInputFocusChanged(ContactInput contactInput, boolean hasFocus);
	}
	
	public interface IOnQueryChangedListener{
		/**
		 * Receives the trimmed input once it has at least SUGGESTION_CONTACT_THRESHOLD characters,
		 * and an empty string when it is shorter or empty.
		 */
		void onQueryChanged(String query);
	}

	/**
	 * Shared by onTextChanged and the input's own filter threshold, so both start suggesting at
	 * three non-blank characters.
	 */
	private static final int SUGGESTION_CONTACT_THRESHOLD = 3;
	
	private ContactSuggestionAdapter mContactSuggestionAdapter;
	private LayoutInflater mLayoutInflater;
	private int mHorizontalSpacing = 0;
	private int mVerticalSpacing = 0;
	/**
	 * A value of zero or less means no line limit; focus gain sets -1 and focus loss sets 1.
	 */
	private int mMaxLinesInHorizontalMode = -1;
	private TextView mHintView;
	private String mHint;
	/**
	 * The last visible label found in onLayout; drawChild omits the trailing ", " after it while
	 * the input is empty.
	 */
	private View mLastVisibleView;
	/**
	 * Bottom-right corner of the last visible child from onLayout, used by onDraw to place the
	 * "+N" text.
	 */
	private int mLastPosX = 0, mLastPosY = 0;
	/**
	 * Reset at the start of each onMeasure and set when children were hidden for the line limit;
	 * read by onDraw and onClick.
	 */
	private boolean mEllipsized = false;
	/**
	 * Tallest child height seen in any measure pass, used to centre the "+N" text vertically.
	 */
	private int mMaxLineHeight = 0;
	/**
	 * Shared by drawChild for the ", " separators and by onDraw for the "+N" text; its metrics are
	 * cached in mFontMetrics.
	 */
	private Paint mPaint = new Paint();
	private Paint.FontMetrics mFontMetrics = null;
	private SearchInputView mInput;
	/**
	 * The label currently shown as selected, or null; the popup's copy and delete actions act on
	 * it.
	 */
	private TextView mSelectedContact;
	private int mLabelMaxWidth;
	private int mLabelTextAppearance;
	private int mLabelSelectedTextAppearance;
	private int mLabelBadTextAppearance;
	private int mSuggestionDropdownWidth = -1;
	private int mSuggestionDropdownHOffset = -2000;
	private int mSuggestionDropdownVOffset = 0;
	/**
	 * Text size in pixels for mPaint, set in init from 16 density-independent pixels.
	 */
	private int mEllipsizedTextSize = 0;
	private int mEllipsizedChildCount = 0;
	private String mEllipsizedString = "";
	private InternalContactInputListener mInternalContactInputListener = new InternalContactInputListener();
	private OnContactsChangedListener mOnContactsChangedListener;
	/**
	 * Same order as the label views; insertContact adds and removeContact removes here together
	 * with the view.
	 */
	private LinkedList<NContact> mContacts = new LinkedList<NContact>();
	private OnContactInputStateChangeListener mOnContactInputStateChangeListener;
	/**
	 * Set when a label is clicked; onLayout opens the popup once the label has been relaid out
	 * with its switched text.
	 */
	private boolean mPopupRequest;
	private boolean mReadOnly = false;
	private IOnQueryChangedListener mOnQueryChangedListener;

	/**
	 * readStyleParameters has to run before init, because init applies mHint and the dropdown
	 * sizes that it reads.
	 */
	public ContactInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyleParameters(context, attrs);
		init(context);
	}

	/**
	 * Without attributes the dropdown fields keep their initial values and the label appearances
	 * stay 0, which the "> 0" checks treat as not set.
	 */
	public ContactInput(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * A single instance receives text, key, click, focus, paste and suggestion events from the
	 * input and the labels, and routes them to the outer class.
	 */
	public class InternalContactInputListener implements TextWatcher, AdapterView.OnItemClickListener,
		SearchInputView.OnSoftKeyPressedListener, View.OnClickListener, View.OnFocusChangeListener,
		View.OnKeyListener, SearchInputView.OnPasteEventListener {

		private InternalContactInputListener() {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onClick(View view) {
			// Labels carry a ContactLabelInfo tag. Any other click comes from the container
			// itself, which only opens the input while labels are hidden behind "+N".
			if (view.getTag() instanceof ContactLabelInfo) {
				mPopupRequest = true;
				selectContact(view);
			} else {
				if (mEllipsized) {
					requestInput();
				}
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Unlimited lines on focus so every label is shown again. On loss the layout
				// collapses to one line, pending text becomes a contact and labels return to name
				// mode at normal width.
				setMaxLinesInHorizontalMode(-1);
			} else {
				setMaxLinesInHorizontalMode(1);
				
				if (mInput.getText().length() > 0 && mInput.isEnabled()) {
					createContactFromString(mInput.getText().toString());
				}
				
				if (mSelectedContact != null) {
					dismissSelectedContact();
				}
				
				// Labels sit between the first and the last child, so indices 1 to count-2 are all
				// labels, and more than two children means at least one exists.
				if (getChildCount() > 2) {
					for (int i = 1; i < getChildCount() - 1; i++) {
						TextView ckc = (TextView) getChildAt(i);
						ckc.setMaxWidth(mLabelMaxWidth);
						((ContactLabelInfo) ckc.getTag()).emailDisplayMode = false;
					}
				}
			}
			
			if (mOnContactInputStateChangeListener != null) {
				mOnContactInputStateChangeListener.onContactInputFocusChanged(ContactInput.this, hasFocus);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NContact item = mContactSuggestionAdapter.getItem(position);
			insertContact(item, true);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mInput.isEnabled()) {
				int length = s.length();
				String sTrimmed = s.toString().trim();
				if (length > 0) {
					char lastChar = s.charAt(length - 1);
					// <comma> or <semicolon> => create new contact label if
					// possible
					if (lastChar == ',' || lastChar == ';') {
						// Creation goes through an AsyncTask, so the label is added on the UI
						// thread about 100 ms later rather than inside this text-change callback.
						new ChangeTextInputTask().execute(s.subSequence(0, length - 1).toString());
					} else if (sTrimmed.length() >= SUGGESTION_CONTACT_THRESHOLD) {
						onQueryChanged(sTrimmed);
					} else {
						onQueryChanged("");
						mContactSuggestionAdapter.clear();
					}
				} else {
					onQueryChanged("");
					mContactSuggestionAdapter.clear();
				}
	
				// Going from empty to one character, or back, changes whether drawChild puts a ",
				// " after the last label, so a redraw is forced.
				if (length == 0 || length == 1) {
					invalidate();
				}
	
				if (mSelectedContact != null) {
					dismissSelectedContact();
				}		
			}
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter is acted on at ACTION_UP, Delete at ACTION_DOWN before the input removes a
			// character. Returning true consumes Enter, and Delete when the input was empty.
			if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
				onConfirmContactClicked();
				return true;
			} else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
				boolean inputEmpty = mInput.getText().length() == 0;
				onDeleteClicked();
				return inputEmpty;
			}
		
			return false;
		}

		@Override
		public void onSoftKeyPressed(KeyEvent event) {
			
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				onDeleteClicked();
			}
		}

		/**
		 * Delete removes the selected label if there is one; otherwise, with an empty input, it
		 * removes the last label, the child just before the last one.
		 */
		private void onDeleteClicked() {
			if (mSelectedContact != null) {
				removeContact(mSelectedContact);
				mSelectedContact = null;
			} else if (mInput.getText().length() == 0 && getChildCount() > 2) {
				removeContact(getChildAt(getChildCount() - 2));
			}
		}

		@Override
		public void onPasteEvent() {
			onConfirmContactClicked();
		}
	}

	@Override
	public boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Puts ", " at the right edge of each label, baseline aligned with the label's bottom
		// padding. The last visible label gets one only while the input holds text.
		if (child.getTag() instanceof ContactLabelInfo && (mLastVisibleView != child || mInput.getText().length() > 0)) {
			TextView childLabel = (TextView) child;
			mPaint.setColor(childLabel.getCurrentTextColor());
			canvas.drawText(", ", child.getRight() - child.getPaddingRight(), child.getBottom() - mFontMetrics.bottom - child.getPaddingBottom(), mPaint);
		}
		
		return super.drawChild(canvas, child, drawingTime);
	}
	
	@Override
	public ContactInput.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ContactInput.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	public ContactInput.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams layoutParams) {
		return new LayoutParams(layoutParams);
	}

	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Children must carry this class's LayoutParams, because onMeasure and onLayout cast to it
		// to read spacing, newLine and positions.
		return p instanceof ContactInput.LayoutParams;
	}

	private void init(Context context) {
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the fixed children, including the hint view and the SearchInputView, directly
		// into this group; labels are later inserted among them.
		mLayoutInflater.inflate(R.layout.layout_contact_input, this);

		setHorizontalSpacing(0);
		// Raw pixels, not density-scaled; a child's own layout_anuVerticalSpacing overrides it.
		setVerticalSpacing(10);
		
		setOnClickListener(mInternalContactInputListener);
		
		mHintView = (TextView) findViewById(R.id.contactInputHint);
		mContactSuggestionAdapter = new ContactSuggestionAdapter(context);
		
		Drawable popupBackground = ContextExtensionsKt.getThemeDrawable(context, R.attr.writeContactSuggestionsBackground);
		
		mInput = (SearchInputView) findViewById(R.id.contactInputInput);		
		mInput.setAdapter(mContactSuggestionAdapter);
		mInput.setThreshold(SUGGESTION_CONTACT_THRESHOLD);	
		mInput.setDropDownWidth(mSuggestionDropdownWidth);
		mInput.setDropDownHorizontalOffset(mSuggestionDropdownHOffset);
		mInput.setDropDownVerticalOffset(mSuggestionDropdownVOffset);
		mInput.addTextChangedListener(mInternalContactInputListener);
		mInput.setAutoReplaceText(false);
		mInput.setOnItemClickListener(mInternalContactInputListener);
		mInput.setOnSoftKeyPressedListener(mInternalContactInputListener);
		mInput.setOnFocusChangeListener(mInternalContactInputListener);
		mInput.setOnPasteEventListener(mInternalContactInputListener);
		// Returning false leaves editor actions to the default handling, so Enter is handled in
		// onKey.
		mInput.setOnEditorActionListener(ContactInput::handleEditorKey);
		// No auto-capitalization and no auto-text, so typed addresses are not altered.
		mInput.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
		// The suggestion dropdown is anchored by this view's id, so it lines up with the whole
		// contact field rather than just the text input.
		mInput.setDropDownAnchor(this.getId());
		mInput.setDropDownBackgroundDrawable(popupBackground);
		mInput.setOnKeyListener(mInternalContactInputListener);
		
		mEllipsizedTextSize = (int) (16f * context.getResources().getDisplayMetrics().density);
		mPaint.setTextSize(mEllipsizedTextSize);
		mPaint.setColor(Color.parseColor("#a8a8a8"));
		mPaint.setAntiAlias(true);
		// Metrics are read after the text size is set; drawChild and onDraw use their bottom
		// offset to place text.
		mFontMetrics = mPaint.getFontMetrics();
		
		if (mHint != null) {
			mHintView.setText(mHint);
		}
	}
	
	private void readStyleParameters(Context context, AttributeSet attrs) {
		// Label appearance ids default to -1 when absent, which the "> 0" checks treat as not set.
		TypedArray ca = context.obtainStyledAttributes(attrs, R.styleable.ContactInput);
		try {
			mHint = ca.getString(R.styleable.ContactInput_inputHint);
			mLabelMaxWidth = ca.getDimensionPixelSize(R.styleable.ContactInput_labelMaxWidth, 0);
			mLabelTextAppearance = ca.getResourceId(R.styleable.ContactInput_labelTextAppearance, -1);
			mLabelSelectedTextAppearance = ca.getResourceId(R.styleable.ContactInput_labelSelectedTextAppearance, -1);
			mLabelBadTextAppearance = ca.getResourceId(R.styleable.ContactInput_labelBadTextAppearance, -1);
			mSuggestionDropdownWidth = ca.getDimensionPixelOffset(R.styleable.ContactInput_suggestDropdownWidth, -1);
			mSuggestionDropdownHOffset = ca.getDimensionPixelOffset(R.styleable.ContactInput_suggestDropdownHorizontalOffset, -2000);
			mSuggestionDropdownVOffset = ca.getDimensionPixelOffset(R.styleable.ContactInput_suggestDropdownVerticalOffset, 0);
		} finally {
			ca.recycle();
		}
	}

	/**
	 * Restores the unselected background, red-marked when the email is null or not a valid
	 * address, and clears the selection. It does not revert the label text; handlePopupDismissed
	 * does that first.
	 */
	private synchronized void dismissSelectedContact() {
		if (mSelectedContact == null) {
			return;
		}
		
		ContactLabelInfo contactInfo = (ContactLabelInfo) mSelectedContact.getTag();
		
		if (contactInfo.contact.getEmail() == null || !android.util.Patterns.EMAIL_ADDRESS.matcher(contactInfo.contact.getEmail()).matches()) {
			mSelectedContact.setBackgroundResource(R.drawable.bg_contact_label_bad);
			if (mLabelBadTextAppearance > 0) {
				mSelectedContact.setTextAppearance(getContext(), mLabelBadTextAppearance);
			}
		} else {
			mSelectedContact.setBackgroundResource(R.drawable.bg_contact_label_input);
			if (mLabelTextAppearance > 0) {
				mSelectedContact.setTextAppearance(getContext(), mLabelTextAppearance);
			}
		}

		mSelectedContact = null;
	}

	/**
	 * Builds a fresh popup with Copy and Delete, where Delete is hidden in read-only mode. It is
	 * focusable and closes on outside touch, and dismissing it runs handlePopupDismissed.
	 */
	private void showContactPopup(View anchor) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_contact_popup, null);
		PopupWindow pw = new PopupWindow(getContext());
		pw.setContentView(root);
		pw.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(null);
		pw.setOnDismissListener(this::handlePopupDismissed);

		View.OnClickListener clickListener = v -> handlePopupItemClick(pw, v);

		root.findViewById(R.id.contactInputPopupCopy).setOnClickListener(clickListener);

		if(!mReadOnly)
		{
			root.findViewById(R.id.contactInputPopupDelete).setOnClickListener(clickListener);
		}
		else
		{
			root.findViewById(R.id.contactInputPopupDelete).setVisibility(View.GONE);
		}
		
		pw.showAsDropDown(anchor);

		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden so it does not cover the popup that was just shown.
		imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
	}
	
	/**
	 * The action runs before pw.dismiss(), so mSelectedContact is still set when copy or delete
	 * uses it; the dismiss then triggers handlePopupDismissed.
	 */
	private void handlePopupItemClick(PopupWindow pw, View view) {
		if (view.getId() == R.id.contactInputPopupCopy) {
			copySelectedContact();
		} else if (view.getId() == R.id.contactInputPopupDelete) {
			removeContact(mSelectedContact);
		}
		
		pw.dismiss();
	}

	/**
	 * Flips the label back from email to name, then restores its unselected look and clears
	 * mSelectedContact; the order matters because switchSelectedContactLabel returns early when
	 * nothing is selected.
	 */
	private void handlePopupDismissed() {
		switchSelectedContactLabel();
		dismissSelectedContact();
	}

	private static boolean handleEditorKey(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	/**
	 * Null is ignored. Otherwise the view's tag must be a ContactLabelInfo; the view and its
	 * contact are removed and the listener gets the new list.
	 */
	private void removeContact(View view) {
		if (view != null) {
			ContactLabelInfo info = (ContactLabelInfo) view.getTag();
			removeView(view);
			mContacts.remove(info.contact);
	
			if (mOnContactsChangedListener != null) {
				mOnContactsChangedListener.onContactsChanged(new ArrayList<>(mContacts));
			}
		}
	}

	/**
	 * Any previous selection is restored first, so at most one label looks selected. This label
	 * then gets the selected background for its validity and switches to email text.
	 */
	private synchronized void selectContact(View view) {
		ContactLabelInfo contactInfo = (ContactLabelInfo) view.getTag();
		
		if(mSelectedContact != null) {
			dismissSelectedContact();
		}
		
		mSelectedContact = (TextView) view;

		if (contactInfo.contact.getEmail() == null || !android.util.Patterns.EMAIL_ADDRESS.matcher(contactInfo.contact.getEmail()).matches()) {
			mSelectedContact.setBackgroundResource(R.drawable.bg_contact_label_bad_selected);
			if (mLabelBadTextAppearance > 0) {
				mSelectedContact.setTextAppearance(getContext(), mLabelBadTextAppearance);
			}
		} else {
			mSelectedContact.setBackgroundResource(R.drawable.bg_contact_label_input_selected);
			if (mLabelSelectedTextAppearance > 0) {
				mSelectedContact.setTextAppearance(getContext(), mLabelSelectedTextAppearance);
			}
		}

		switchSelectedContactLabel();
	}
	
	/**
	 * Switches label from email value to label value and vice versa
	 */
	private synchronized void switchSelectedContactLabel() {
		if (mSelectedContact == null) {
			return;
		}
		
		ContactLabelInfo info = (ContactLabelInfo) mSelectedContact.getTag();
		TextView l = mSelectedContact;
		String displayText = l.getText().toString();
		// Labels of badly formatted contacts carry "! " in front, so the comparison and the new
		// text include it.
		String prefix = info.correctFormat ? "" : "! ";
		
		// Toggles the text. Example: a label for name "Jan" showing "Jan" switches to the email
		// with max width 10000; the next call finds the email text and switches back to "Jan" at
		// mLabelMaxWidth. With no name, both states show the email.
		if (displayText.equals(prefix + info.contact.getEmail()) && info.contact.getName() != null && !info.contact.getName().isEmpty()) {
			l.setText(prefix + info.contact.getName());
		} else {
			l.setText(prefix + info.contact.getEmail());
		}

		if (info.emailDisplayMode) {
			l.setMaxWidth(mLabelMaxWidth);
		} else {
			l.setMaxWidth(10000);
		}

		// The flag records which width the next call will restore: true after switching to the
		// wide email view.
		info.emailDisplayMode = !info.emailDisplayMode;
	}
	
	private void copySelectedContact() {
		ContactLabelInfo contactInfo = (ContactLabelInfo) mSelectedContact.getTag();
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// Puts the text form of the selected contact on the clipboard; mSelectedContact must not
		// be null here.
		clipboard.setText(NContact.contactToString(contactInfo.contact));
		Toast.makeText(getContext(), R.string.emailclient_txt_email_copied, Toast.LENGTH_LONG ).show();
	}
	
	/**
	 * Contact label info, saves contact information
	 */
	public static class ContactLabelInfo {
		private NContact contact;
		/**
		 * True while the label shows the email at widened max width; reset to false on focus loss.
		 */
		private boolean emailDisplayMode = false;
		/**
		 * False when the email is null or fails Patterns.EMAIL_ADDRESS; such labels show a "! "
		 * prefix.
		 */
		private boolean correctFormat = true;

		private ContactLabelInfo() {
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * Sentinel meaning the child has no own spacing, so the container's spacing applies.
		 */
		private static int NO_SPACING = -1;
		private int x;
		private int y;
		private int horizontalSpacing = NO_SPACING;
		private int verticalSpacing = NO_SPACING;
		/**
		 * When true, onMeasure starts a new line before this child regardless of width.
		 */
		private boolean newLine = false;
		/**
		 * Marks children hidden by the line limit, so the next onMeasure makes them visible again
		 * without touching children hidden elsewhere.
		 */
		private boolean hiddenInternaly = false;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			readStyleParameters(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams layoutParams) {
			super(layoutParams);
		}

		private void readStyleParameters(Context context, AttributeSet attrs) {
			TypedArray ca = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			try {
				horizontalSpacing = ca.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_anuHorizontalSpacing, NO_SPACING);
				verticalSpacing = ca.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_anuVerticalSpacing, NO_SPACING);
				newLine = ca.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_anuNewLine, false);
			} finally {
				ca.recycle();
			}
		}

		public boolean horizontalSpacingSpecified() {
			return horizontalSpacing != NO_SPACING;
		}

		public boolean verticalSpacingSpecified() {
			return verticalSpacing != NO_SPACING;
		}

		/**
		 * Stores the top-left position computed in onMeasure, padding included; onLayout uses it
		 * as is.
		 */
		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * Waits 100 ms off the UI thread, then creates the contact on the UI thread from the text it
	 * was given.
	 */
	public class ChangeTextInputTask extends AsyncTask<String, Void, String> {

		private ChangeTextInputTask() {
		}

		@Override
		public String doInBackground(String... params) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return params[0];
		}
		
		@Override
		public void onPostExecute(String result) {
			createContactFromString(result);
		}
	}
	
	private void onQueryChanged(String q)
	{
		if(mOnQueryChangedListener != null)
		{
			mOnQueryChangedListener.onQueryChanged(q);
		}
	}
	
	/**
	 * The input is cleared before the empty check, so whitespace-only text is still wiped. Parsing
	 * is left to NContact.contactFromString, and insertContact ignores duplicates.
	 */
	private void createContactFromString(String contactString) {
		mInput.setText("");
		
		contactString = contactString.trim();
		if (contactString.isEmpty()) {
			return;
		}
		
		NContact contact = NContact.contactFromString(contactString);
		
		insertContact(contact, false);
	}
	
	/**
	 * Precreate contact text label and add it to view
	 * @param contact
	 */
	public void insertContact(NContact contact, boolean animate) {
		if (!NContact.containsContactWithEmail(mContacts, contact)) {
			int pos = getChildCount() - 1;
			
			TextView l = (TextView) mLayoutInflater.inflate(R.layout.layout_contact_input_label, null);
			l.setText(contact.getName().isEmpty() ? contact.getEmail() : contact.getName());
	
			ContactLabelInfo info = new ContactLabelInfo();
			info.contact = contact;
				
			// if contact format is not valid, mark it and choose bad label bg
			if (contact.getEmail() == null || !android.util.Patterns.EMAIL_ADDRESS.matcher(contact.getEmail()).matches()) {
				info.correctFormat = false;
				l.setBackgroundResource(R.drawable.bg_contact_label_bad);
				if (mLabelBadTextAppearance > 0) {
					l.setTextAppearance(getContext(), mLabelBadTextAppearance);
				}
				// Bad format replaces the text with a "! " prefixed version so the user sees which
				// entries need fixing.
				l.setText("! " + (contact.getName().isEmpty() ? contact.getEmail() : contact.getName()));
			} else {
				if (mLabelTextAppearance > 0) {
					l.setTextAppearance(getContext(), mLabelTextAppearance);
				}
			}
			
			l.setTag(info);
			addView(l, pos);
			// Clearing the input fires onTextChanged with empty text, which clears the
			// suggestions.
			mInput.setText("");
			
			if (animate) {
				// Grows the new label from its centre, scaling from 0 to 1 over 150 ms; used only
				// for suggestion picks.
				Animation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(150);
				l.startAnimation(animation);
			}
					
			l.setOnClickListener(mInternalContactInputListener);
			mContacts.add(contact);
			
			if (mOnContactsChangedListener != null) {
				mOnContactsChangedListener.onContactsChanged(new ArrayList<>(mContacts));
			}
		}
	}
	
	/**
	 * Inserts each contact without animation; duplicates by email are skipped and the listener is
	 * notified once per added contact.
	 */
	public void insertContacts(List<NContact> contacts) {
		for (NContact contact : contacts) {
			insertContact(contact, false);
		}
	}

	/**
	 * True only when there are no contacts and no pending typed text.
	 */
	public boolean isEmpty() {
		return mContacts.isEmpty() && mInput.getText().length() == 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mEllipsized) {
			mPaint.setColor(Color.parseColor("#a8a8a8"));
			// Draws "+N" after the last visible child, raised from its bottom so the text sits
			// roughly in the middle of the tallest line.
			canvas.drawText(mEllipsizedString, mLastPosX, mLastPosY - ((float) mMaxLineHeight - (float) mEllipsizedTextSize + mFontMetrics.bottom) / 2f, mPaint);
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {

		// GONE children are also laid out, at their last stored positions; only visible ones
		// update the last position and mLastVisibleView.
		final int numChildren = getChildCount();
		
		for (int i = 0; i < numChildren; i++) {
			final View childView = getChildAt(i);
			ContactInput.LayoutParams lp = (ContactInput.LayoutParams) childView.getLayoutParams();
			
			// positions computed in onMeasure already include the padding
			childView.layout(lp.x,
			                 lp.y,
			                 lp.x + childView.getMeasuredWidth(),
			                 lp.y + childView.getMeasuredHeight());
			
			if (childView.getVisibility() != View.GONE) {
				mLastPosX = lp.x + childView.getMeasuredWidth();
				mLastPosY = lp.y + childView.getMeasuredHeight();
				
				if (childView.getTag() instanceof ContactLabelInfo) {
					mLastVisibleView = childView;
				}
			}
		}
		
		// The request stays pending until a label is selected, so the popup anchors to the label
		// after its size change has been applied.
		if (mPopupRequest) {
			if (mSelectedContact != null) {
				showContactPopup(mSelectedContact);
				mPopupRequest = false;
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Flow layout: each child is measured within the padded width and placed after the
		// previous one until it would pass the width, then a new line starts. Past the line limit
		// the rest are hidden and counted into "+N".
		mEllipsized = false;
		final int paddingRight = getPaddingRight();
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingBottom = getPaddingBottom();
		
		int contactBlockWidth = 0;
		int contactBlockHeight = 0;
		final int widthConstraint = MeasureSpec.getSize(widthMeasureSpec) - paddingRight - paddingLeft;
		final int heightConstraint = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom;
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int lineCount = 1;
		int lineTop = 0;
		int lineHeight = 0;
		int lineWidth = 0;
		int lineMaxChildHeight = 0;
		
		boolean ellipsized = false;

		final int count = getChildCount();
		View lastChild = null;
		for (int i = 0; i < count; i++) {
			View firstChildView = getChildAt(i);
			ContactInput.LayoutParams flp = (ContactInput.LayoutParams) firstChildView.getLayoutParams();
			
			// Once the limit was hit, every later child is hidden and marked. Earlier children
			// hidden by a previous pass are made visible again.
			if (ellipsized) {
				flp.hiddenInternaly = true;
				firstChildView.setVisibility(View.GONE);
				continue;
			} else {
				if (flp.hiddenInternaly) {
					firstChildView.setVisibility(View.VISIBLE);
					flp.hiddenInternaly = false;
				}
			}
			
			int widthSpec;
			if (widthMode == MeasureSpec.EXACTLY) {
				// An exact parent size becomes an upper bound for children, so labels take their
				// natural width up to the available width.
				widthSpec = MeasureSpec.makeMeasureSpec(widthConstraint, MeasureSpec.AT_MOST);
			} else {
				widthSpec = MeasureSpec.makeMeasureSpec(widthConstraint, widthMode);
			}
			
			int heightSpec;
			if (heightMode == MeasureSpec.EXACTLY) {
				heightSpec = MeasureSpec.makeMeasureSpec(heightConstraint, MeasureSpec.AT_MOST);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(heightConstraint, heightMode);
			}

			firstChildView.measure(widthSpec, heightSpec);
			
			int childHorizontalSpacing = getHorizontalSpacing(flp);
			int childVerticalSpacing = getVerticalSpacing(flp);
			
			int childWidth = firstChildView.getMeasuredWidth();
			int childHeight = firstChildView.getMeasuredHeight();
			
			int childRight = lineWidth + childWidth;
			lineWidth = childRight + childHorizontalSpacing;
			
			// A zero width constraint never wraps, so all children then stay on one line.
			boolean newLine = flp.newLine || (widthConstraint != 0 && childRight > widthConstraint);
			
			// Example with a 300 px limit, one line allowed, five children and spacing 0: widths
			// 100 and 100 fit, a third of width 150 would reach 350, so it is hidden with count
			// 5-2-1 = 2, giving " +2".
			if (newLine && lineCount >= mMaxLinesInHorizontalMode && mMaxLinesInHorizontalMode > 0) {
				firstChildView.setVisibility(View.GONE);
				flp.hiddenInternaly = true;
				
				mEllipsized = true;
				mEllipsizedChildCount = (count - i - 1);
				mEllipsizedString = (" +" + mEllipsizedChildCount);
				
				// hide the previous label too if the "+N" text does not fit behind it
				float realWidth = childRight - childWidth + mPaint.measureText(mEllipsizedString);
				
				// If " +N" would not fit after the previous child, that child is hidden too and N
				// grows by one. This needs an earlier placed child in lastChild.
				if (realWidth > widthConstraint) {
					ContactInput.LayoutParams lastClp = (ContactInput.LayoutParams) lastChild.getLayoutParams();
					lastClp.hiddenInternaly = true;
					lastChild.setVisibility(View.GONE);
					mEllipsizedChildCount++;
					mEllipsizedString = (" +" + mEllipsizedChildCount);
				}
				
				ellipsized = true;
				continue;
			} 
					
			if (newLine) {
				// lineHeight holds the previous line's height plus vertical spacing, so the next
				// line starts below it.
				lineTop += lineHeight;
				lineHeight = childHeight + childVerticalSpacing;
				lineWidth = childWidth + childHorizontalSpacing;
				lineCount++;
				lineMaxChildHeight = childHeight;
				childRight = childWidth;
			}
			
			lineHeight = Math.max(lineHeight, childVerticalSpacing + childHeight);
			lineMaxChildHeight = Math.max(lineMaxChildHeight, childHeight);

			flp.setPosition(paddingLeft + childRight - childWidth, paddingTop + lineTop);
			
			contactBlockWidth = Math.max(contactBlockWidth, childRight);
			// Block height adds only the tallest child of the last line, so the final line
			// contributes no trailing vertical spacing.
			contactBlockHeight = lineTop + lineMaxChildHeight;
			
			mMaxLineHeight = Math.max(mMaxLineHeight, childHeight);

			lastChild = firstChildView;
		}
		
		// resolveSize clamps the content size with padding to the parent's spec.
		setMeasuredDimension(resolveSize(contactBlockWidth + paddingRight + paddingLeft, widthMeasureSpec),
				resolveSize(contactBlockHeight + paddingBottom + paddingTop, heightMeasureSpec));

	}
	
	/**
	 * Gets the horizontal spacing between views within a row.
	 * @return the horizontal spacing between views within a row
	 */
	private int getHorizontalSpacing(ContactInput.LayoutParams anuLp) {
		int childHorizontalSpacing;
		if (anuLp.horizontalSpacingSpecified()) {
			childHorizontalSpacing = anuLp.horizontalSpacing;
		} else {
			childHorizontalSpacing = mHorizontalSpacing;
		}
		return childHorizontalSpacing;
	}

	/**
	 * @return the vertical spacing between views within a column
	 */
	private int getVerticalSpacing(ContactInput.LayoutParams anuLp) {
		int childVerticalSpacing;
		if (anuLp.verticalSpacingSpecified()) {
			childVerticalSpacing = anuLp.verticalSpacing;
		} else {
			childVerticalSpacing = mVerticalSpacing;
		}
		return childVerticalSpacing;
	}
	
	public List<NContact> getContacts() {
		// A copy, so callers cannot change the internal list.
		return new ArrayList<>(mContacts);
	}
	
	/**
	 * Removes all labels, keeping the first and the last child, without notifying
	 * mOnContactsChangedListener.
	 */
	public void removeAllContacts() {
		mContacts.clear();
		removeViews(1, getChildCount() - 2);
	}

	/**
	 * Commits pending typed text as a contact, or, if the input is empty, sends onEditDoneRequest.
	 */
	public void checkInputForUnfinishedContacts() {
		onConfirmContactClicked();
	}
	
	private void onConfirmContactClicked() {
		String input = mInput.getText().toString().trim();
		
		if (!input.isEmpty()) {
			createContactFromString(input);		
		} else if (mOnContactInputStateChangeListener != null) {
			mOnContactInputStateChangeListener.onEditDoneRequest(this);
		}
	}

	/**
	 * Focusing the input runs onFocusChange, which lifts the line limit so hidden labels reappear
	 * before the keyboard opens.
	 */
	public void requestInput() {
		mInput.setVisibility(View.VISIBLE);
		mInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInput, 0);
	}

	public void setContactSuggestions(List<NContact> contacts) {
		// Ignored while the view is not attached to a window, since the dropdown cannot be shown
		// then.
		if (getApplicationWindowToken() == null) {
			return;
		}
		
		mContactSuggestionAdapter.clear();
		for (NContact contactWithID : contacts) {
			// Suggestions whose email is already among the entered contacts are left out.
			if (!NContact.containsContactWithEmail(mContacts, contactWithID)) {
				mContactSuggestionAdapter.add(contactWithID);
			}
		}

		mContactSuggestionAdapter.notifyDataSetChanged();
		
		mInput.showDropDown();
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		mHorizontalSpacing = horizontalSpacing;
	}
	
	public TextView getHintView() {
		return mHintView;
	}

	public SearchInputView getInputView() {
		return mInput;
	}
	
	public int getMaxLinesInHorizontalMode() {
		return mMaxLinesInHorizontalMode;
	}

	public void setMaxLinesInHorizontalMode(int maxLines) {
		mMaxLinesInHorizontalMode = maxLines;
		requestLayout();
	}

	public void setOnContactInputStateChangeListener(OnContactInputStateChangeListener listener) {
		mOnContactInputStateChangeListener = listener;
	}
	
	public void setOnContactsChangedListener(OnContactsChangedListener listener) {
		mOnContactsChangedListener = listener;
	}
	
	public void setOnQueryChangedListener(IOnQueryChangedListener listener)
	{
		mOnQueryChangedListener = listener;
	}
	
	public void setVerticalSpacing(int verticalSpacing) {
		mVerticalSpacing = verticalSpacing;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch on the container is also fed to the input as a synthetic event at the
		// input's centre, in its own coordinates, before normal dispatch.
		MotionEvent shiftedEvent = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(),
				ev.getAction(), (mInput.getRight() - mInput.getLeft()) * 0.5f, (mInput.getBottom() - mInput.getTop()) * 0.5f, 0, 0, 0, 0, 0, 0, 0);
		mInput.onTouchEvent(shiftedEvent);
		return super.dispatchTouchEvent(ev);
	}
	
	public boolean hasValidContact() {
		// True when at least one contact reports isValid(); an empty list gives false.
		if(mContacts.isEmpty())
		{
			return false;
		}
		else
		{
			for(NContact c : mContacts)
			{
				if(c.isValid())
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	public void setReadOnly(boolean readOnly)
	{
		// A disabled input makes onTextChanged ignore changes and onFocusChange skip committing
		// text; the label popup also hides Delete in this mode.
		mReadOnly = readOnly;
		mInput.setEnabled(!readOnly);
		mInput.setFocusable(!readOnly);
	}
}
