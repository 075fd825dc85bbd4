package cz.obrirel.sbrowser.actionbar.addressbar.searchview;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.actionbar.ActionBarSkin;
import cz.obrirel.sbrowser.actionbar.addressbar.KrastyLayout;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyData;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.persistance.SearchChangeUtils;
import cz.obrirel.sbrowser.stt.SttManager;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;

/**
 * An address and search bar with two modes. While not focused, an overlay shows a shortened form
 * of originalText. While focused, an editable input shows queryText. updateState redraws every
 * child from the state fields.
 */
public class SearchView extends FrameLayout implements View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener
{
	public static final int SSL_NONE = 0;
	public static final int SSL_ERROR = R.drawable.facelift_certificat_red;
	public static final int SSL_OK_EV = R.drawable.facelift_certificat_green;
	public static final int SSL_OK_EV_MIXED = R.drawable.facelift_certificate_green_crossed;
	public static final int SSL_OK_MIXED = R.drawable.facelift_certificat_gray_crossed;
	public static final int SSL_OK = R.drawable.facelift_certificat_gray;

	/**
	 * These keys are stored in panel bundles; renaming one makes older saved state fall back to
	 * the defaults in restoreState.
	 */
	public static final String KEY_ORIGINAL_TEXT = "sv_originalText";
	public static final String KEY_QUERY_TEXT = "sv_queryText";
	public static final String KEY_IS_FOCUSED = "sv_isFocused";
	public static final String KEY_SSL_STATE = "sv_sslState";
	public static final String KEY_IS_LOADING = "sv_isLoading";
	public static final String KEY_DATA_KRASTY_ENABLED = "sv_dataKrastyEnabled";
	public static final String KEY_DATA_KRASTY_TEXT = "sv_dataKrasty_text";
	public static final String KEY_TRANSLATOR_KRASTY_ENABLED = "sv_translatorKrastyEnabled";
	public static final String KEY_TRANSLATOR_KRASTY_LANGUAGE_CODE = "sv_translatorKrastyLanguage";
	public static final String KEY_IS_HOMEPAGE = "sv_isHomepage";
	public static final String KEY_IS_ANONYMOUS = "sv_isAnonymous";

	private ActionBarConfig abConfig = null;

	// state members

	private String originalText = "";
	/**
	 * Holds the input text while focused; it is empty while not focused.
	 */
	private String queryText = "";
	private boolean isFocused = false;
	private int sslState = SSL_NONE;
	private boolean isLoading = false;
	private boolean dataKrastyEnabled = false;
	private boolean translatorKrastyEnabled = false;
	private TranslatorLanguage translatorLanguage = TranslatorLanguage.CZ;
	private boolean isHomepage = false;
	private boolean isAnonymous = false;

	// other members

	private boolean sttEnabled = false;
	private boolean dataKrastyPrepared = false;
	private String krastyText;
	private SearchViewListener searchViewListener = null;

	/**
	 * Index 0 is the margin used when the overlay shows text (36 dp); index 1 is used for the
	 * empty hint (12 dp).
	 */
	private int[] guidlineStartMargins;

	private long lostFocusTimeNano = -1;

	// views

	/** A border around the edit text. */
	private View background;

	/** A text edit inside the component. */
	private SearchViewInput input;

	/** A microphone button for voice input displayed while editing is in progress. */
	private ImageButton sttButton;

	/** A X button displayed while editing is in progress. */
	private ImageButton clearButton;

	/** A layout with the Krasty button. */
	private KrastyLayout krastyView;
	private TextView textViewKrastyText;

	private ImageButton qrButton;

	/** A stop/reload button displayed when editing is not in progress. */
	private ImageButton stopReloadButton;

	/** A microphone button displayed when editing is not in progress. */
	private ImageButton overlaySttButton;

	private ImageButton qrButtonOverlay;

	/** A magnifying glass button which focuses the input. */
	private ImageButton overlaySearchButton;
	
	private ImageButton searchButton;
	/** Anonymous view */
	private ImageButton iconAnonym;
	
	/** An invisible view which catches touch events while editing is not in progress. */
	private View touchToFocusView;

	/** A layout displayed when editing is not in progress. */
	private ViewGroup overlayLayout;

	/** A SSL button displayed when editing is not in progress.
	 *  This button can be displayed together with overlaySslIcon. */
	private ViewGroup overlaySslButton;

	/** A SSL icon displayed when editing is not in progress.
	 *  This icon can be displayed together with overlaySslButton. */
	private ImageView overlaySslIcon;

	/** A text displayed when editing is not in progress. */
	private TextView overlayText;

	/** A hidden text view styled like overlayText. */
	private TextView overlayTextDummy;

	private Guideline startGuidline;
	
	private ImageButton favoriteAndReadLaterButton;

	public SearchView(Context context)
	{
		super(context);
		construct(context);
	}

	public SearchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		construct(context);
	}

	public SearchView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		construct(context);
	}

	public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		construct(context);
	}

	/** Common constructor. Gather references to views. */
	private void construct(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.search_view, this, true);

		background = findViewById(R.id.search_view_background);
		input = findViewById(R.id.search_view_input);
		sttButton = findViewById(R.id.search_view_stt_btn);
		clearButton = findViewById(R.id.search_view_clear_btn);
		krastyView = findViewById(R.id.search_view_krasty);
		textViewKrastyText = findViewById(R.id.search_view_krasty_text);
		stopReloadButton = findViewById(R.id.search_view_stop_reload_btn);
		overlaySttButton = findViewById(R.id.search_view_overlay_stt_btn);
		overlaySearchButton = findViewById(R.id.search_view_overlay_btn);
		searchButton = findViewById(R.id.search_view_btn);
		iconAnonym = findViewById(R.id.search_view_icon_anonym);
		
		touchToFocusView = findViewById(R.id.search_view_touch_to_focus_view);
		overlayLayout = findViewById(R.id.search_view_lay_text_outer);
		overlaySslButton = findViewById(R.id.search_view_overlay_ssl_btn);
		overlaySslIcon = findViewById(R.id.search_view_overlay_ssl_icon);
		View overlaySslClickView = findViewById(R.id.search_view_overlay_ssl_click);
		overlayText = findViewById(R.id.search_view_overlay_text);
		overlayTextDummy = findViewById(R.id.search_view_overlay_text_dummy);
		startGuidline = findViewById(R.id.guideline_first);
		guidlineStartMargins = new int[]{ ViewUtils.convetrDpToPx(context, 36), ViewUtils.convetrDpToPx(context, 12) };
		favoriteAndReadLaterButton = findViewById(R.id.search_view_add_bookmark_or_read_later);

		Typeface typeface = TypefaceHelper.get(context, "Roboto-Regular");
		overlayText.setTypeface(typeface);
		overlayTextDummy.setTypeface(typeface);
		input.setTypeface(typeface);

		// this view is the focus listener
		input.setOnFocusChangeListener(this);

		// this view handles the Enter key and it is the text change listener
		input.setOnEditorActionListener(this);
		input.addTextChangedListener(this);

		// propagate the key event to the listener to hide keyboard
		input.setSearchViewKeyListener(isGoingToHide -> {
			// Only the going-to-hide case is published; other key events from the input are
			// ignored here.
			if (searchViewListener != null && isGoingToHide)
				searchViewListener.onKeyboardIsGoingToHide();
		});

		// click on the magnifying glass focuses to the input
		overlaySearchButton.setOnClickListener(new SmartOnClickListener()
		{
			@Override
			public void onSmartClick(View view)
			{
				requestInputFocus();
			}
		});
		
		searchButton.setOnClickListener(new SmartOnClickListener()
		{
			@Override
			public void onSmartClick(View v)
			{
				publishSubmit(SearchChangeUtils.SeznamSearchInfo.Su.B);
			}
		});

		// click on the SSL icon is published to the listener
		overlaySslClickView.setOnClickListener(new SmartOnClickListener()
		{
			@Override
			public void onSmartClick(View view)
			{
				if (searchViewListener != null)
					searchViewListener.onSslButtonClick();
			}
		});

		// click on the fake input view focuses to the input
		touchToFocusView.setOnClickListener(new SmartOnClickListener()
		{
			@Override
			public void onSmartClick(View view)
			{
				requestInputFocus();
			}
		});

		// this change focus on the input
		touchToFocusView.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus)
				if (!Utils.isExpiredNano(lostFocusTimeNano, 250_000_000))
					touchToFocusView.clearFocus();
				else
					requestInputFocus();
		});

		// click on the stt microphone button leads to stt search
		sttButton.setOnClickListener(new SmartOnClickListener()
		{
			@Override
			public void onSmartClick(View view)
			{
				if (searchViewListener != null)
					searchViewListener.onSttButtonClick();
			}
		});

		// click on the stt microphone button leads to stt search
		overlaySttButton.setOnClickListener(new SmartOnClickListener()
		{
			@Override
			public void onSmartClick(View view)
			{
				if (searchViewListener != null)
					searchViewListener.onSttButtonClick();
			}
		});

		// click on the X clears query or unfocuses the input
		clearButton.setOnClickListener((view -> {
			// Analytics is logged on every click, but the input is cleared only while focused.
			if (isFocused)
				clearInput();
			Analytics.logEvent(AnalyticsEvent.EVENT_ADDRESS_BAR_CLEAR_CLICK);
		}));

		// click on the stop/reload starts or cancels panel loading
		stopReloadButton.setOnClickListener((view -> {
			if (searchViewListener != null) {
				// The same button sends stop while loading and reload otherwise, matching the icon
				// set in updateState.
				if (isLoading) {
					searchViewListener.onStopButtonClick();
				} else {
					searchViewListener.onReloadButtonClick();
				}
			}
		}));

		qrButton = findViewById(R.id.search_view_qr_btn);
		qrButton.setOnClickListener(new SmartOnClickListener()
		{
			@Override
			public void onSmartClick(View v)
			{
				if (searchViewListener != null)
					searchViewListener.onQrButtonClick();
			}
		});

		qrButtonOverlay = findViewById(R.id.search_view_qr_btn2);
		qrButtonOverlay.setOnClickListener(new SmartOnClickListener()
		{
			@Override
			public void onSmartClick(View v)
			{
				if (searchViewListener != null)
					searchViewListener.onQrButtonClick();
			}
		});

		// The Krasty text view may be absent from the layout; clicks on it are forwarded to the
		// Krasty button.
		if (textViewKrastyText != null)
			textViewKrastyText.setOnClickListener((view) -> krastyView.performClick());

		setFocusableInTouchMode(true);

		// STT availability is read once at construction and not rechecked.
		sttEnabled = SttManager.isAvailable(context);

		// The initial render runs with no abConfig and no listener set.
		updateState();
	}

	/** Focus has changed. Perform actions as needed. */
	@Override
	public void onFocusChange(View view, boolean isFocused)
	{
		// This is assigned first because prepareForDisplay and updateState both branch on
		// isFocused. While focused, prepareForDisplay keeps the full URL instead of cutting it to
		// the domain.
		this.isFocused = isFocused;

		if (isFocused)
		{
			// fill the query text from the original text if it is empty
			if (TextUtils.isEmpty(queryText))
				queryText = prepareForDisplay(originalText);

			updateState();
			// This is posted so the selection is applied after updateState has put the text into
			// the input.
			selectAll();
			Analytics.logEvent(AnalyticsEvent.EVENT_ADDRESS_BAR_CLICK);
		}
		else
		{
			lostFocusTimeNano = System.nanoTime();
			// Clearing queryText here makes the next focus refill the input from originalText.
			queryText = "";
			updateState();
			hideKeyboard();
		}

		// focus change is published to SearchViewListener
		if (searchViewListener != null)
			searchViewListener.onFocusChange(isFocused);
	}

	/** This handles the event of hardware enter key pressing. */
	@Override
	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
	{
		boolean handled = false;

		// Editor actions without a KeyEvent are not handled here. Only a hardware Enter
		// ACTION_DOWN submits, and it returns true to consume the event.
		if (keyEvent != null)
		{
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
			{
				publishSubmit(SearchChangeUtils.SeznamSearchInfo.Su.E);
				handled = true;
			}
		}

		return handled;
	}

	/** Text in search input text box is going to change. */
	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { /* nothing to do */ }

	/** Text in search input text box has changed. */
	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { /* nothing to do */ }

	/** Text in search input text box has changed. */
	@Override
	public void afterTextChanged(Editable editable)
	{
		queryText = input.getText().toString();
		publishTextChanged(queryText);
		updateStateOnQueryChange(queryText);
	}

	/** Set the action bar config. */
	public void setAbConfig(ActionBarConfig abConfig)
	{
		this.abConfig = abConfig;
		updateState();
	}

	/** Create initial state for the panel. */
	public static void createStateForPanel(Panel panel, Bundle state)
	{
		state.putString(KEY_ORIGINAL_TEXT, panel.getUrl());
		state.putString(KEY_QUERY_TEXT, "");
		state.putBoolean(KEY_IS_FOCUSED, false);
		state.putInt(KEY_SSL_STATE, SSL_NONE);
		state.putBoolean(KEY_IS_LOADING, false);
		state.putBoolean(KEY_DATA_KRASTY_ENABLED, false);
		state.putString(KEY_DATA_KRASTY_TEXT, null);
		state.putBoolean(KEY_TRANSLATOR_KRASTY_ENABLED, false);
		state.putString(KEY_TRANSLATOR_KRASTY_LANGUAGE_CODE, TranslatorLanguage.CZ.code);
		state.putBoolean(KEY_IS_HOMEPAGE, Utils.isHomepage(panel.getUrl()));
		state.putBoolean(KEY_IS_ANONYMOUS, panel.isAnonymous);
	}

	/** Save state to the panel. */
	public void saveState(Bundle state)
	{
		state.putString(KEY_ORIGINAL_TEXT, originalText);
		state.putString(KEY_QUERY_TEXT, queryText);
		state.putBoolean(KEY_IS_FOCUSED, isFocused);
		state.putInt(KEY_SSL_STATE, sslState);
		state.putBoolean(KEY_IS_LOADING, isLoading);
		state.putBoolean(KEY_DATA_KRASTY_ENABLED, dataKrastyEnabled);
		state.putString(KEY_DATA_KRASTY_TEXT, krastyText);
		state.putBoolean(KEY_TRANSLATOR_KRASTY_ENABLED, translatorKrastyEnabled);
		state.putString(KEY_TRANSLATOR_KRASTY_LANGUAGE_CODE, translatorLanguage.code);
		state.putBoolean(KEY_IS_HOMEPAGE, isHomepage);
		state.putBoolean(KEY_IS_ANONYMOUS, isAnonymous);
	}

	/** Restore state from the panel. */
	public void restoreState(Bundle state)
	{
		// A null bundle keeps the current state untouched.
		if (state == null)
			return;

		originalText = state.getString(KEY_ORIGINAL_TEXT, "");
		queryText = state.getString(KEY_QUERY_TEXT, "");
		isFocused = state.getBoolean(KEY_IS_FOCUSED, false);
		sslState = state.getInt(KEY_SSL_STATE, SSL_NONE);
		isLoading = state.getBoolean(KEY_IS_LOADING, false);
		krastyText = state.getString(KEY_DATA_KRASTY_TEXT, null);
		dataKrastyEnabled = state.getBoolean(KEY_DATA_KRASTY_ENABLED, false);
		translatorKrastyEnabled = state.getBoolean(KEY_TRANSLATOR_KRASTY_ENABLED, false);
		translatorLanguage = TranslatorLanguage.parse(state.getString(KEY_TRANSLATOR_KRASTY_LANGUAGE_CODE, TranslatorLanguage.CZ.code));
		isHomepage = state.getBoolean(KEY_IS_HOMEPAGE, false);
		isAnonymous = state.getBoolean(KEY_IS_ANONYMOUS, false);

		updateState();

		// the focus is requested or cleared asynchronously
		if (isFocused && !input.hasFocus())
			post(this::requestInputFocus);
		else if (!isFocused && input.hasFocus())
			post(this::clearInputFocus);
	}

	/**
	 * The listener must not be null: the method reference below dereferences it at once. The
	 * favourite button gets its click handler only here. The boolean returned by
	 * onFavoriteOrReadLaterClicked is discarded by the context menu callback.
	 */
	public void setSearchViewListener(SearchViewListener searchViewListener)
	{
		this.searchViewListener = searchViewListener;

		// a click opens the context menu
		favoriteAndReadLaterButton.setOnClickListener(View::showContextMenu);
		favoriteAndReadLaterButton.setOnCreateContextMenuListener(searchViewListener::onFavoriteOrReadLaterClicked);

		krastyView.setKrastyLayoutListener(searchViewListener);
	}

	/** Set a border around the input box. */
	public void setInputBackground(int resId)
	{
		background.setBackgroundResource(resId);
	}

	/**
	 * Null clears the text, but an empty string is ignored and keeps the previous originalText.
	 */
	public void setText(String text)
	{
		if (text == null)
		{
			originalText = "";
			updateState();
		}
		else
		{
			if (!text.equals(""))
			{
				originalText = text;
				updateState();
			}
		}
	}

	/**
	 * A null or empty query is ignored. The cursor is moved to the end in a posted call so it runs
	 * after updateState has set the text.
	 */
	public void setQuery(String query)
	{
		if (!TextUtils.isEmpty(query))
		{
			queryText = query;
			updateState();
			input.post(() -> input.setSelection(query.length()));
		}
	}

	/**
	 * When not focused, this returns the shortened display text, not originalText.
	 */
	public String getText()
	{
		return isFocused ? input.getText().toString() : overlayText.getText().toString();
	}

	public void requestInputFocus()
	{
		input.setVisibility(VISIBLE);
		input.requestFocus();
		showKeyboard();
	}

	public void requestInputFocus(boolean showKeyboard)
	{
		input.setVisibility(VISIBLE);
		input.requestFocus();
		if (showKeyboard)
			showKeyboard();
	}

	public void selectAll()
	{
		post(() -> input.selectAll());
	}

	public void clearInputFocus()
	{
		input.clearFocus();
		hideKeyboard();
	}
	
	public boolean hasInputFocus()
	{
		return isFocused;
	}

	/**
	 * resId is the drawable shown as the SSL icon; SSL_NONE (0) means no icon. Like the other
	 * setters, an unchanged value skips updateState.
	 */
	public void setSsl(int resId)
	{
		if (sslState == resId)
			return;

		sslState = resId;
		updateState();
	}

	public int getSsl()
	{
		return sslState;
	}

	public void setLoading(boolean isLoading)
	{
		if (this.isLoading == isLoading)
			return;

		this.isLoading = isLoading;
		updateState();
	}

	public void setIsAnonymous(boolean isAnonymous)
	{
		if (this.isAnonymous == isAnonymous)
			return;

		this.isAnonymous = isAnonymous;
		updateState();
	}

	public void setDataKrastyPrepared(boolean dataKrastyPrepared)
	{
		if (this.dataKrastyPrepared == dataKrastyPrepared)
			return;

		this.dataKrastyPrepared = dataKrastyPrepared;
		updateState();
	}

	/**
	 * krastyText is refreshed only when the enabled flag changes. A call with the same flag and
	 * new data is ignored.
	 */
	public void setDataKrastyEnabled(boolean dataKrastyEnabled, KrastyData krastyData)
	{
		if (this.dataKrastyEnabled == dataKrastyEnabled)
			return;

		this.dataKrastyEnabled = dataKrastyEnabled;
		if (krastyData != null && krastyData.getKrastyNotification() != null)
			krastyText = krastyData.getKrastyNotification().text;
		else
			krastyText = null;
		updateState();
	}

	public boolean isDataKrastyShown()
	{
		// The translator Krasty takes precedence; data Krasty counts as shown only while the
		// translator one is off.
		return dataKrastyEnabled && !translatorKrastyEnabled;
	}

	public void setTranslatorKrastyEnabled(boolean translatorKrastyEnabled)
	{
		if (this.translatorKrastyEnabled == translatorKrastyEnabled)
			return;

		this.translatorKrastyEnabled = translatorKrastyEnabled;
		updateState();
	}

	public boolean isTranslatorKrastyShown()
	{
		return translatorKrastyEnabled;
	}

	public void setTranslatorKrastyLanguage(TranslatorLanguage translatorLanguage)
	{
		if (this.translatorLanguage == translatorLanguage)
			return;

		this.translatorLanguage = translatorLanguage;
		updateState();
	}

	public void setIsHomepage(boolean isHomepage)
	{
		if (this.isHomepage == isHomepage)
			return;

		this.isHomepage = isHomepage;
		updateState();
	}

	/**
	 * Perform the update on all views.
	 */
	private void updateState()
	{
		final ActionBarSkin skin = isAnonymous ? ActionBarSkin.ANONYMOUS : ActionBarSkin.NORMAL;

		// temporarily remove text change listener to avoid text changed callback
		input.removeTextChangedListener(this);

		// update the SSL icon
		if (sslState != SSL_NONE)
			overlaySslIcon.setImageResource(sslState);
		else
			overlaySslIcon.setImageDrawable(null);

		// update the icons
		sttButton.setImageResource(skin.mikeResId);
		overlaySttButton.setImageResource(skin.mikeResId);
		
		// check if tablet by the action bar config
		boolean isTablet = isDeviceTablet();

		// Krasty state is refreshed before the focused and unfocused branches, so it follows every
		// state change.
		krastyView.updateState(dataKrastyPrepared, dataKrastyEnabled, translatorKrastyEnabled, isFocused, translatorLanguage, skin);
		
		// the Krasty text is shown only in landscape when not editing
		int orientation = ViewUtils.getScreenOrientation(getContext());
		if (textViewKrastyText != null)
		{
			// The Krasty text shows only in landscape, while not editing, with data Krasty enabled
			// and a non-null text.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE && dataKrastyEnabled && krastyText != null && !isFocused)
			{
				textViewKrastyText.setText(krastyText);
				textViewKrastyText.setVisibility(VISIBLE);
			}
			else
			{
				textViewKrastyText.setVisibility(GONE);
			}
		}

		// update visibility of anonymous view if exists
		if (iconAnonym != null)
			iconAnonym.setVisibility(isAnonymous ? VISIBLE : GONE);

		if (isFocused)
		{
			touchToFocusView.setVisibility(GONE);
			overlayLayout.setVisibility(GONE);
			input.setVisibility(VISIBLE);

			// store current input selection values
			int selStart = input.getSelectionStart();
			int selEnd = input.getSelectionEnd();

			// set query text
			input.setText(queryText);
			overlayText.setText("");
			overlayTextDummy.setVisibility(GONE);
			
			// restore previous selection values if possible
			if (selStart <= input.length() && selEnd <= input.length())
				input.setSelection(selStart, selEnd);

			overlaySttButton.setVisibility(GONE);
			qrButtonOverlay.setVisibility(GONE);
			showOrHideStopReloadButton(isTablet, false);

			searchButton.setVisibility(VISIBLE);
			overlaySearchButton.setVisibility(GONE);
			
			favoriteAndReadLaterButton.setVisibility(GONE);

			updateStateOnQueryChange(queryText);
		}
		else /* !isFocused */
		{
			touchToFocusView.setVisibility(VISIBLE);
			overlayLayout.setVisibility(VISIBLE);
			input.setVisibility(INVISIBLE);

			if (iconAnonym != null)
			{
				// change offset for centering text
				int paddingLeft = isAnonymous ? iconAnonym.getRight() : 0;
				overlayLayout.setPadding(paddingLeft,0,0,0);
			}
			overlaySslButton.setVisibility(sslState != SSL_NONE ? VISIBLE : GONE);
			
			// set and format text
			String queryText = prepareForDisplay(originalText);
			// With no text, the hint is shown start-aligned with the narrow 12 dp guideline. With
			// text, it is centred with the 36 dp guideline.
			if (TextUtils.isEmpty(queryText))
			{
				overlayText.setHint(R.string.search_hint);
				((LinearLayout)overlayLayout).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				startGuidline.setGuidelineBegin(guidlineStartMargins[1]);
			}
			else
			{	// clear the hint
				overlayText.setHint("");
				((LinearLayout)overlayLayout).setGravity(Gravity.CENTER);
				startGuidline.setGuidelineBegin(guidlineStartMargins[0]);
			}

			overlayText.setText(queryText);
			input.setText("");

			overlayLayout.setVisibility(VISIBLE);
			overlayTextDummy.setVisibility(GONE);

			if (sttEnabled && TextUtils.isEmpty(originalText))
			{
				overlaySttButton.setVisibility(VISIBLE);
				qrButtonOverlay.setVisibility(VISIBLE);
			}
			else
			{
				overlaySttButton.setVisibility(GONE);
				qrButtonOverlay.setVisibility(GONE);
			}

			sttButton.setVisibility(GONE);
			clearButton.setVisibility(GONE);
			clearButton.setImageResource(skin.searchClearResId);

			// adjust stop/reload button
			if (TextUtils.isEmpty(originalText))
			{
				showOrHideStopReloadButton(isTablet, false);
				stopReloadButton.setImageDrawable(null);
				stopReloadButton.setContentDescription("");
			}
			else
			{
				if (isLoading)
				{
					showOrHideStopReloadButton(isTablet, true);
					stopReloadButton.setImageResource(skin.closeResId);
					stopReloadButton.setContentDescription(getContext().getString(R.string.content_description_stop_loading));
				}
				else
				{
					showOrHideStopReloadButton(isTablet, true);
					stopReloadButton.setImageResource(skin.refreshResId);
					stopReloadButton.setContentDescription(getContext().getString(R.string.content_description_reload));
				}
			}

			overlaySearchButton.setVisibility(GONE);
			searchButton.setVisibility(GONE);

			// This block decides the final visibility of qrButtonOverlay. Whenever originalText is
			// empty, the QR overlay button ends up visible whatever sttEnabled is.
			if (shouldShowFavoriteAndReadLaterButton())
			{
				favoriteAndReadLaterButton.setImageResource(skin.bookmarkResId);
				favoriteAndReadLaterButton.setVisibility(VISIBLE);
				qrButtonOverlay.setVisibility(GONE);
			}
			else
			{
				favoriteAndReadLaterButton.setVisibility(GONE);
				qrButtonOverlay.setVisibility(VISIBLE);
			}
			qrButton.setVisibility(GONE);
			// The favourite button stays hidden when the shown overlay text starts with "file",
			// even though the block above made it visible.
			if(shouldShowFavoriteAndReadLaterButton() && !overlayText.getText().toString().startsWith("file"))
				favoriteAndReadLaterButton.setVisibility(VISIBLE);
			else
				favoriteAndReadLaterButton.setVisibility(GONE);
		}

		// update the color
		int colorId = getContext().getResources().getColor(skin.searchBcgColorResId);
		// mutate() keeps the colour filter on this drawable instance, so other views using the
		// same background resource are not tinted.
		background.getBackground().mutate().setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);

		colorId = getContext().getResources().getColor(skin.panelsCountColorResId);
		input.setTextColor(colorId);
		overlayText.setTextColor(colorId);
		overlayTextDummy.setTextColor(colorId);

		input.addTextChangedListener(this);
	}
	
	private boolean shouldShowFavoriteAndReadLaterButton()
	{
		return !TextUtils.isEmpty(originalText);
	}

	/**
	 * Perform the update of views that depend on the query text.
	 */
	private void updateStateOnQueryChange(String searchText)
	{
		// search buttons update depends on the query text
		if (isFocused)
		{
			boolean isEmpty = TextUtils.isEmpty(searchText);
			// The mic shows only with STT available and an empty query. Without STT, the QR button
			// is visible whatever the query is.
			sttButton.setVisibility(sttEnabled && isEmpty ? VISIBLE : GONE);
			qrButton.setVisibility(sttEnabled && ! isEmpty ? GONE : VISIBLE);
			clearButton.setVisibility(isEmpty ? GONE : VISIBLE);
			// A trimmed query that parses as a URI switches the submit icon to "go to"; anything
			// else gets the search icon.
			if (!isEmpty && Utils.isUri(searchText.trim()))
				searchButton.setImageResource(R.drawable.ic_hhp_goto);
			else
				searchButton.setImageResource(R.drawable.ic_hhp_search);
		}
	}

	private void publishSubmit(SearchChangeUtils.SeznamSearchInfo.Su su)
	{
		// The text is trimmed, so "  cats " is submitted as "cats".
		String queryText = input.getText().toString().trim();
		publishSubmit(queryText, su);
	}

	/** Publish the input of a query text. */
	private void publishSubmit(String queryText, SearchChangeUtils.SeznamSearchInfo.Su su)
	{
		if (isFocused)
		{
			// originalText is set before the focus is cleared because clearing it runs
			// onFocusChange and updateState, which show originalText in the overlay. Submits are
			// ignored while not focused.
			originalText = queryText;
			clearInputFocus();

			if (searchViewListener != null)
				searchViewListener.onQueryTextSubmit(queryText, su);
		}
	}

	/** Publish a query text change. */
	private void publishTextChanged(String queryText)
	{
		if (isFocused)
		{
			if (searchViewListener != null)
				searchViewListener.onQueryTextChange(queryText);
		}
	}

	/** Clear input field or cancel focus if input is already empty. */
	private void clearInput()
	{
		if (isFocused)
		{
			if (input.length() > 0)
			{
				// The empty text is published explicitly because updateState detaches the watcher,
				// so afterTextChanged does not report this change. A second click on an already
				// empty input drops the focus instead.
				queryText = "";
				updateState();
				publishTextChanged("");
			}
			else
			{
				clearInputFocus();
			}
		}
	}

	/** Process text for presentation while editing is in progress or not in progress.
	 *  It extracts q parameter from the search.obrirel.cz URL.
	 *  Removes trailing '/' from the query (s=m/ -> s=m). */
	private String prepareForDisplay(String text)
	{
		if (TextUtils.isEmpty(text))
			return text;

		Uri uri = Uri.parse(text);
		String host = uri.getHost();

		// The host must equal "search.obrirel.cz" exactly; other hosts fall through to the normal
		// URL handling.
		if (!TextUtils.isEmpty(host) && host.equals("search.obrirel.cz"))
		{
			String query = uri.getQueryParameter("q");

			if (!TextUtils.isEmpty(query))
			{
				query = query.trim();

				// remove traling '/'
				if (query.endsWith("/"))
				{
					int lastIdx = query.lastIndexOf('/');
					if (lastIdx > 0)
						query = query.substring(0, lastIdx);
				}

				// return the query if valid
				if (!query.isEmpty())
					return query;
			}
		}

		if (!isFocused)
		{
			String originalText = text;

			// if component does not have focus reduce the url to its domain
			text = Utils.urlToDomain(originalText, true);

			// if still begins with schema remove it:
			// http://some.url.cz -> some.url.cz
			// https://some.url.cz -> some.url.cz
			if (text.startsWith("http"))
			{
				text = text.replaceFirst("^https?://", "");
			}
		}

		return text;
	}

	/** Show keyboard. */
	private void showKeyboard()
	{
		// notify the listener that keyboard is going to show
		if (searchViewListener != null)
			searchViewListener.onKeyboardIsGoingToShow();

		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(input, 0);
	}

	/** Hide keyboard. */
	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}

	private void showOrHideStopReloadButton(boolean isTablet, boolean visibility){
		// Tablets never show the stop/reload button.
		int isStopReloadButtonVisible = !isTablet && visibility ? VISIBLE : GONE;
		stopReloadButton.setVisibility(isStopReloadButtonVisible);
	}

	private boolean isDeviceTablet(){
		// The tablet check is read as "config present and no bottom bar".
		return abConfig != null && !abConfig.abUseBottomBar;
	}


	/** A listener which handles query text submit actions and focus changes. */
	public interface SearchViewListener extends KrastyLayout.KrastyLayoutListener
	{
		/** The query text has been submitted. */
		void onQueryTextSubmit(String text, SearchChangeUtils.SeznamSearchInfo.Su su);

		/** The query text has changed. This method is called on every character change as the
		 *  user enters the query text. Do not perform any heavy operations here. */
		void onQueryTextChange(String text);

		/** The search view focus has changed. */
		void onFocusChange(boolean isFocused);
		
		void onKeyboardIsGoingToShow();
		
		void onKeyboardIsGoingToHide();

		/** QR Button onClick */
		void onQrButtonClick();

		void onStopButtonClick();

		void onReloadButtonClick();

		/** SSL button was clicked. */
		void onSslButtonClick();
		
		void onSttButtonClick();

		boolean onFavoriteOrReadLaterClicked(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
	}
}
