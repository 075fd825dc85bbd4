/*
 * Implements the browser's address bar as a frame layout holding two forms of the bar: an unpacked
 * bar (navigation buttons, search view, mail, favorites, menu, stop/reload) and a compact wrapped
 * bar. Clicks and callbacks from the search view and wrapped bar go to one AddressBarListener,
 * with reload and stop also logged to analytics. Per-panel state (homepage, back/forward
 * availability, loading progress, anonymous mode, mail and menu indicators) lives in fields, and
 * each setter that changes it calls updateState, which rebuilds visibility, icons, skin and
 * padding from those fields and the current ActionBarConfig. That state can be written to and read
 * back from a Bundle so each panel keeps its own bar. configure sizes the unpacked bar and creates
 * the HidingHandler, possibly only after the next layout pass, so setHiding and refreshHiding do
 * nothing before that.
 */
package cz.obrirel.sbrowser.actionbar.addressbar;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.actionbar.ActionBarSkin;
import cz.obrirel.sbrowser.actionbar.MailWithIndicatorView;
import cz.obrirel.sbrowser.actionbar.addressbar.searchview.SearchView;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyData;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.persistance.SearchChangeUtils;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.view.BrowserFrameLayout;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Acts as the SearchView.SearchViewListener for both the search view and the wrapped bar (see
 * construct), so their callbacks arrive in the overrides below.
 */
public class AddressBar extends BrowserFrameLayout implements SearchView.SearchViewListener {
    /**
     * Values for the trigger field: onFocusChange logs "custom" only when trigger is 0
     * (FOCUS_TRIGGER_DEFAULT) and "inherited" for any other value, such as
     * FOCUS_TRIGGER_SPEED_DIAL.
     */
    public static final int FOCUS_TRIGGER_DEFAULT = 0;
    public static final int FOCUS_TRIGGER_SPEED_DIAL = 1;
    /**
     * Source-only marker placed on the trigger parameter of requestInputFocus; it is not kept at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FocusType {}

    private SearchView searchView;
    private AddressBarUnpacked addressBarUnpacked;
    private AddressBarWrapped addressBarWrapped;

    private ImageButton homepageButton;
    private ImageButton backwardButton;
    private ImageButton forwardButton;
    private ImageButton clearFocusButton;
    private ImageButton addressBarStopReloadButton;
    /**
     * Stays null until bindProgressBar is called; updateState skips all progress-bar work while it
     * is null.
     */
    private ProgressBar loadingProgressBar = null;

    private ViewGroup searchViewPlaceholder;

    private MailWithIndicatorView mailWithIndicatorView;
    private ImageButton favoritesButton;
    private ImageButton menuButton;

    private View divider;

    // for touch handling
    private Rect searchViewHitRect;

    private boolean isHomepage = false;
    private boolean canGoBackward = false;
    private boolean canGoForward = false;
    /**
     * Below 100 means a page is loading: the stop icon is shown, stop/reload clicks go to stop,
     * and the search view is set to loading. 100 counts as loaded but the bottom-bar progress bar
     * stays visible at 100; above 100 (the default 101) counts as idle and hides that progress
     * bar.
     */
    private int loadingProgress = 101;
    private boolean isAnonymous = false;
    private boolean mailEnabled = false;
    private int mailCount = 0;
    private boolean menuWithIndicator = false;

    /**
     * Created by resetHiding once configure has sized the unpacked bar; while null, setHiding and
     * refreshHiding are no-ops.
     */
    private HidingHandler hidingHandler = null;

    /**
     * Each constructor calls the matching super constructor and then construct, so the layout is
     * inflated and wired whichever constructor is used.
     */
    public AddressBar(Context context) {
        super(context);
        construct(context);
    }
    public AddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context);
    }
    public AddressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        construct(context);
    }
    public AddressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        construct(context);
    }

    /**
     * Field initializers run after super() and before construct, so abConfig is already PHONE when
     * construct calls configure(abConfig).
     */
    private ActionBarConfig abConfig = ActionBarConfig.PHONE;
    private void construct(Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this bar and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.address_bar, this, true);
        addressBarUnpacked = findViewById(R.id.unpacked_address_bar);
        addressBarWrapped = findViewById(R.id.wrapped_address_bar);

        homepageButton = findViewById(R.id.address_bar_homepage);
        backwardButton = findViewById(R.id.address_bar_backward);
        forwardButton = findViewById(R.id.address_bar_forward);
        clearFocusButton = findViewById(R.id.address_bar_clear_focus);
        addressBarStopReloadButton = findViewById(R.id.address_bar_stop_reload_btn);
        // Picks stop or reload at click time from loadingProgress, e.g. 40 goes to
        // onStopButtonClick and 101 goes to onReloadButtonClick. This path calls the listener
        // directly and does not log the analytics events that onReloadButtonClick and
        // onStopButtonClick below log.
        addressBarStopReloadButton.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                if (addressBarListener != null) {
                    if (loadingProgress < 100) {
                        addressBarListener.onStopButtonClick();
                    } else {
                        addressBarListener.onReloadButtonClick();
                    }
                }
            }
        });

        searchViewPlaceholder = findViewById(R.id.search_view_placeholder);
        searchView = findViewById(R.id.search_view);
        mailWithIndicatorView = findViewById(R.id.address_bar_mail);
        favoritesButton = findViewById(R.id.address_bar_favorites);
        menuButton = findViewById(R.id.address_bar_menu);
        divider = findViewById(R.id.address_bar_divider_unpacked);

        // Registers this bar with the search view and the wrapped bar; their button and text
        // callbacks come back through the override methods of this class.
        searchView.setSearchViewListener(this);
        addressBarWrapped.setKrastyLayoutListener(this);

        homepageButton.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                if (addressBarListener != null) {
                    addressBarListener.onHomepageButtonClick();
                }
            }
        });

        backwardButton.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                // The back button stays visible with a disabled icon when it cannot go back (see
                // updateState), so clicks are dropped here unless canGoBackward is true. The
                // forward button below follows the same rule.
                if (addressBarListener != null && canGoBackward) {
                    addressBarListener.onBackwardButtonClick();
                }
            }
        });

        forwardButton.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                if (addressBarListener != null && canGoForward) {
                    addressBarListener.onForwardButtonClick();
                }
            }
        });
        clearFocusButton.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                // Clears the search view's input focus first, then notifies the listener.
                searchView.clearInputFocus();
                if (addressBarListener != null) {
                    addressBarListener.onClearFocusButtonClicked();
                }
            }
        });

        mailWithIndicatorView.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                if (addressBarListener != null) {
                    addressBarListener.onMailButtonClick();
                }
            }
        });

        favoritesButton.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                if (addressBarListener != null) {
                    addressBarListener.onFavoritesButtonClick();
                }
            }
        });

        menuButton.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                if (addressBarListener != null) {
                    addressBarListener.onMenuButtonClick();
                }
            }
        });

        // Tapping the compact wrapped bar reports onHiddenLayoutClick.
        addressBarWrapped.setOnClickListener(v -> {
            if (addressBarListener != null) {
                addressBarListener.onHiddenLayoutClick();
            }
        });

        // Applies the default config at once, so button visibility, bar height and the hiding
        // handler are set up before any caller configures the bar.
        configure(abConfig);
    }

    @Override
    public void onQueryTextChange(String newText) {
        if (addressBarListener != null) {
            addressBarListener.onQueryTextChange(newText);
        }
    }

    @Override
    public void onQueryTextSubmit(String query, SearchChangeUtils.SeznamSearchInfo.Su searchSource) {
        if (addressBarListener != null) {
            addressBarListener.onQueryTextSubmit(query, searchSource);
        }
    }

    /**
     * Runs normal dispatch first so handled shows whether a child consumed the event. On
     * ACTION_DOWN, a touch no child handled clears search focus. Then, if a listener is set, it
     * reports whether the touch fell inside the search view placeholder. The return value of the
     * super call is passed through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!handled && searchView.hasInputFocus()) {
                searchView.clearInputFocus();
            }
            if (addressBarListener != null) {
                // getHitRect and getRawX/getRawY both use screen coordinates. Example: placeholder
                // at screen (100, 40) measuring 500x56 gives rect (100, 40, 600, 96); a touch at
                // raw (120, 50) reports true.
                searchViewHitRect = getHitRect(searchViewPlaceholder);
                boolean clickInside = searchViewHitRect.contains((int)ev.getRawX(), (int)ev.getRawY());
                addressBarListener.onAddressBarInputClicked(clickInside);
            }
        }

        return handled;
    }

    /**
     * Logs the focus event only when focus is gained, then resets trigger to default so a later
     * focus gain without an explicit trigger logs "custom". updateState runs before the listener
     * is told, so the clear-focus button and padding already match the new focus state.
     */
    @Override
    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            Analytics.logEvent(AnalyticsEvent.EVENT_ADDRESS_BAR_FOCUS.addParam("type", trigger == 0 ? "custom" : "inherited"));
            trigger = 0;
        }
        updateState();
        if(addressBarListener != null) {
            addressBarListener.onFocusChange(hasFocus);
        }
    }

    @Override
    public void onSslButtonClick() {
        if (addressBarListener != null) {
            addressBarListener.onSslButtonClick();
        }
    }

    @Override
    public void onQrButtonClick() {
        if (addressBarListener != null) {
            addressBarListener.onQrButtonClick();
        }
    }

    @Override
    public void onDataKrastyButtonClick() {
        if (addressBarListener != null) {
            addressBarListener.onDataKrastyButtonClick();
        }
    }

    @Override
    public void onDataKrastyButtonShown(View v) {
        if (addressBarListener != null) {
            addressBarListener.onDataKrastyButtonShown(v);
        }
    }

    @Override
    public void onDataKrastyButtonHidden() {
        if (addressBarListener != null) {
            addressBarListener.onDataKrastyButtonHidden();
        }
    }

    @Override
    public void onTranslatorKrastyButtonClick() {
        if (addressBarListener != null) {
            addressBarListener.onTranslatorKrastyButtonClick();
        }
    }

    @Override
    public void onTranslatorKrastyButtonShown(View v) {
        if (addressBarListener != null) {
            addressBarListener.onTranslatorKrastyButtonShown(v);
        }
    }

    @Override
    public void onTranslatorKrastyButtonHidden() {
        if (addressBarListener != null) {
            addressBarListener.onTranslatorKrastyButtonHidden();
        }
    }

    @Override
    public void onSttButtonClick() {
        if (addressBarListener != null) {
            addressBarListener.onSttButtonClick();
        }
    }

    /**
     * Reached from the search view and wrapped bar; logs EVENT_RELOAD before forwarding.
     * onStopButtonClick below logs EVENT_STOP_LOADING the same way.
     */
    @Override
    public void onReloadButtonClick() {
        Analytics.logEvent(AnalyticsEvent.EVENT_RELOAD);
        if (addressBarListener != null) {
            addressBarListener.onReloadButtonClick();
        }
    }

    @Override
    public void onStopButtonClick() {
        Analytics.logEvent(AnalyticsEvent.EVENT_STOP_LOADING);
        if (addressBarListener != null) {
            addressBarListener.onStopButtonClick();
        }
    }

    /**
     * Returns the listener's answer, or false when no listener is set.
     */
    @Override
    public boolean onFavoriteOrReadLaterClicked(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        if (addressBarListener != null) {
            return addressBarListener.onFavoriteOrReadLaterClicked(contextMenu, view, contextMenuInfo);
        }
        return false;
    }

    @Override
    public void onKeyboardIsGoingToShow() {
        if (addressBarListener != null) {
            addressBarListener.onKeyboardIsGoingToShow();
        }
    }

    @Override
    public void onKeyboardIsGoingToHide() {
        if (addressBarListener != null) {
            addressBarListener.onKeyboardIsGoingToHide();
        }
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    /**
     * Builds the initial bundle for a panel without needing a view: homepage from the panel URL,
     * no back or forward, progress 101 (idle), and anonymous mode from the panel. SearchView then
     * adds its own keys to the same bundle.
     */
    public static void createStateForPanel(Panel panel, Bundle bundle) {
        bundle.putBoolean(KEY_IS_HOMEPAGE, Utils.isHomepage(panel.getUrl()));
        bundle.putBoolean(KEY_CAN_GO_BACKWARD, false);
        bundle.putBoolean(KEY_CAN_GO_FORWARD, false);
        bundle.putInt(KEY_LOADING_PROGRESS, 101);
        bundle.putBoolean(KEY_IS_ANONYMOUS, panel.isAnonymous);

        SearchView.createStateForPanel(panel, bundle);
    }

    /**
     * All these keys share one Bundle per panel, so each string must stay unique; the ab_ ones are
     * written and read by this class.
     */
    public static final String KEY_IS_HOMEPAGE = "ab_isHomepage";
    public static final String KEY_CAN_GO_BACKWARD = "ab_canGoBackward";
    public static final String KEY_CAN_GO_FORWARD = "ab_canGoForward";
    public static final String KEY_LOADING_PROGRESS = "ab_loadingProgress";
    public static final String KEY_IS_ANONYMOUS = "ab_isAnonymous";
    public static final String KEY_DATA_KRASTY_ENABLED = "sv_dataKrastyEnabled";
    public static final String KEY_DATA_KRASTY_TEXT = "sv_dataKrasty_text";
    public static final String KEY_IS_FOCUSED = "sv_isFocused";
    public static final String KEY_IS_HOMEPAGE_SEARCH_VIEW = "sv_isHomepage";
    public static final String KEY_IS_LOADING = "sv_isLoading";
    public static final String KEY_ORIGINAL_TEXT = "sv_originalText";
    public static final String KEY_QUERY_TEXT = "sv_queryText";
    public static final String KEY_SSL_STATE = "sv_sslState";
    public static final String KEY_TRANSLATOR_KRASTY_ENABLED = "sv_translatorKrastyEnabled";
    public static final String KEY_TRANSLATOR_KRASTY_LANGUAGE_CODE = "sv_translatorKrastyLanguage";
    /**
     * Writes the same ab_ keys that restoreStateForPanel reads, then lets the search view add its
     * keys.
     */
    public void saveStateForPanel(Bundle bundle) {
        bundle.putBoolean(KEY_IS_HOMEPAGE, isHomepage);
        bundle.putBoolean(KEY_CAN_GO_BACKWARD, canGoBackward);
        bundle.putBoolean(KEY_CAN_GO_FORWARD, canGoForward);
        bundle.putInt(KEY_LOADING_PROGRESS, loadingProgress);
        bundle.putBoolean(KEY_IS_ANONYMOUS, isAnonymous);

        searchView.saveState(bundle);
    }

    /**
     * A null bundle leaves the current state untouched. Missing keys fall back to false and 101,
     * matching createStateForPanel. Fields are assigned directly rather than through the setters,
     * so each change does not trigger its own update. The search view and wrapped bar are restored
     * before the single updateState, because updateState reads the search view's text and focus.
     */
    public void restoreStateForPanel(Bundle bundle) {
        if (bundle == null) return;

        isHomepage = bundle.getBoolean(KEY_IS_HOMEPAGE, false);
        canGoBackward = bundle.getBoolean(KEY_CAN_GO_BACKWARD, false);
        canGoForward = bundle.getBoolean(KEY_CAN_GO_FORWARD, false);
        loadingProgress = bundle.getInt(KEY_LOADING_PROGRESS, 101);
        isAnonymous = bundle.getBoolean(KEY_IS_ANONYMOUS, false);

        searchView.restoreState(bundle);
        addressBarWrapped.restoreState(bundle);

        updateState();
    }

    private AddressBarListener addressBarListener = null;
    /**
     * Holds a single listener; setting another replaces it. Null is allowed, since every forward
     * checks for null first.
     */
    public void setAddressBarListener(AddressBarListener addressBarListener) {
        this.addressBarListener = addressBarListener;
    }

    public interface AddressBarListener {
        void onTranslatorKrastyButtonHidden();
        void onTranslatorKrastyButtonShown(View v);
        void onTranslatorKrastyButtonClick();
        void onFocusChange(boolean focused);
        void onHiddenLayoutClick();
        void onQueryTextChange(String query);
        void onQueryTextSubmit(String query, SearchChangeUtils.SeznamSearchInfo.Su searchSource);
        void onAddressBarInputClicked(boolean clickedInsideInput);
        void onClearFocusButtonClicked();
        void onSslButtonClick();
        void onQrButtonClick();
        void onDataKrastyButtonClick();
        void onDataKrastyButtonShown(View v);
        void onDataKrastyButtonHidden();
        void onSttButtonClick();
        void onReloadButtonClick();
        void onStopButtonClick();
        void onHomepageButtonClick();
        void onBackwardButtonClick();
        void onForwardButtonClick();
        void onMailButtonClick();
        void onFavoritesButtonClick();
        void onMenuButtonClick();
        boolean onFavoriteOrReadLaterClicked(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo);
        void onKeyboardIsGoingToShow();
        void onKeyboardIsGoingToHide();
    }

    /**
     * Uses an external progress bar and refreshes it at once, so it shows the current loading
     * progress without waiting for the next change.
     */
    public void bindProgressBar(ProgressBar progressBar) {
        this.loadingProgressBar = progressBar;
        updateState();
    }

    /**
     * Stores the config and passes it to the search view, then compares the unpacked bar with the
     * target height for this config. The bar is reset only if it has not been laid out (height 0)
     * or its layout height differs from the target.
     */
    public void configure(ActionBarConfig config) {
        this.abConfig = config;
        searchView.setAbConfig(this.abConfig);

        int actionBarLayoutHeightPx = this.abConfig.getAddressBarHeight(getContext());

        final int height = addressBarUnpacked.getHeight();
        final int layoutHeight = ViewUtils.getHeight(addressBarUnpacked);
        // Example: if the target is 48 px and the bar measures 0, its height is set to 48 and the
        // new hiding handler is created on the next global layout. If it already measures 48 but
        // its layout height is different, the handler is rebuilt at once.
        if (height == 0 || layoutHeight != actionBarLayoutHeightPx) {
            // address bar reset
            if (hidingHandler != null) {
                // The old handler is given 1.0 before it is dropped, so it does not leave the
                // views in a partly hidden state.
                hidingHandler.setHiding(1.0f);
                hidingHandler = null;
            }
            ViewUtils.setHeight(addressBarUnpacked, actionBarLayoutHeightPx);
            if (actionBarLayoutHeightPx == height) {
                resetHiding();
            } else {
                listenForGlobalLayout(this::resetHiding);
            }
        }

        // Bottom-bar mode always hides stop/reload; updateState then applies the same rule again
        // through showOrHideStopReloadButton.
        divider.setVisibility(View.VISIBLE);
        if (this.abConfig.abUseBottomBar) {
            addressBarStopReloadButton.setVisibility(GONE);
        } else {
            addressBarStopReloadButton.setVisibility(View.VISIBLE);
        }
        updateState();
    }

    /**
     * Like the other boolean and int setters below, it returns early when the value is unchanged,
     * so updateState runs only on a real change. This one also passes the flag to the search view.
     */
    public void setIsHomepage(boolean isHomepage) {
        if (this.isHomepage == isHomepage) return;
        this.isHomepage = isHomepage;
        searchView.setIsHomepage(isHomepage);
        updateState();
    }

    public void setCanGoBackward(boolean canGoBackward) {
        if (this.canGoBackward == canGoBackward) return;
        this.canGoBackward = canGoBackward;
        updateState();
    }

    public void setCanGoForward(boolean canGoForward) {
        if (this.canGoForward == canGoForward) return;
        this.canGoForward = canGoForward;
        updateState();
    }

    /**
     * Does not call updateState; the SSL state only goes to the search view and the wrapped bar.
     */
    public void setSsl(int ssl) {
        searchView.setSsl(ssl);
        addressBarWrapped.setSsl(ssl);
    }

    /**
     * The wrapped bar receives the search view's text after setText rather than the argument, so
     * both bars show the same stored text.
     */
    public void setText(String text) {
        searchView.setText(text);
        addressBarWrapped.setText(searchView.getText());
    }
    /**
     * Only the search view gets the query; the wrapped bar's text is refreshed on the next
     * updateState.
     */
    public void setQuery(String text) {
        searchView.setQuery(text);
    }
    public String getText() {
        return searchView.getText();
    }

    public void requestInputFocus() {
        searchView.requestInputFocus();
    }

    private int trigger = FOCUS_TRIGGER_DEFAULT;
    /**
     * Stores the trigger before requesting focus, so the onFocusChange that follows logs it. The
     * no-argument overload leaves the stored trigger as it is.
     */
    public void requestInputFocus(boolean requestFocusIme, @FocusType int trigger) {
        this.trigger = trigger;
        searchView.requestInputFocus(requestFocusIme);
    }
    public void clearInputFocus() {
        searchView.clearInputFocus();
    }
    public boolean hasInputFocus() {
        return searchView.hasInputFocus();
    }

    public void setDataKrastyPrepared(boolean prepared) {
        searchView.setDataKrastyPrepared(prepared);
        addressBarWrapped.setDataKrastyPrepared(prepared);
    }

    public boolean isDataKrastyShown() {
        return searchView.isDataKrastyShown();
    }

    public void setDataKrastyEnabled(boolean enabled, KrastyData dataKrastyData) {
        searchView.setDataKrastyEnabled(enabled, dataKrastyData);
        addressBarWrapped.setDataKrastyEnabled(enabled, dataKrastyData);
    }

    public boolean isTranslatorKrastyShown() {
        return searchView.isTranslatorKrastyShown();
    }

    /**
     * The search view only gets the enabled flag; the language goes to the wrapped bar alone.
     */
    public void setTranslatorKrastyEnabled(boolean enabled, TranslatorLanguage krastyLanguage) {
        searchView.setTranslatorKrastyEnabled(enabled);
        addressBarWrapped.setTranslatorKrastyEnabled(enabled, krastyLanguage);
    }

    public void setTranslatorKrastyLanguage(TranslatorLanguage krastyLanguage) {
        searchView.setTranslatorKrastyLanguage(krastyLanguage);
        addressBarWrapped.setTranslatorKrastyLanguage(krastyLanguage);
    }

    public void setLoadingProgress(int loadingProgress) {
        if (this.loadingProgress == loadingProgress) return;
        this.loadingProgress = loadingProgress;
        updateState();
    }

    public void setMailEnabled(boolean mailEnabled) {
        if (this.mailEnabled == mailEnabled) return;
        this.mailEnabled = mailEnabled;
        updateState();
    }

    public void setMailCount(int mailCount) {
        if (this.mailCount == mailCount) return;
        this.mailCount = mailCount;
        updateState();
    }

    public void setMenuWithIndicator(boolean menuWithIndicator) {
        if (this.menuWithIndicator == menuWithIndicator) return;
        this.menuWithIndicator = menuWithIndicator;
        updateState();
    }

    public void setIsAnonymous(boolean isAnonymous) {
        if (this.isAnonymous == isAnonymous) return;
        this.isAnonymous = isAnonymous;
        updateState();
    }

    /**
     * Does nothing until the hiding handler exists, i.e. after configure has finished sizing the
     * bar.
     */
    public void setHiding(float hiding) {
        if (hidingHandler != null) {
            hidingHandler.setHiding(hiding);
        }
    }

    public void refreshHiding() {
        if (hidingHandler != null) {
            hidingHandler.refreshHiding();
        }
    }

    /**
     * Rebuilds every visible part from the fields, the focus state and abConfig, so calling it
     * repeatedly gives the same result. Each state setter calls it.
     */
    private void updateState() {
        boolean isBottomScreen = abConfig.abUseBottomBar;

        final ActionBarSkin skin = isAnonymous ? ActionBarSkin.ANONYMOUS : ActionBarSkin.NORMAL;

        addressBarWrapped.setBackgroundResource(skin.addressBarBackgroundResId);
        addressBarUnpacked.setBackgroundResource(skin.addressBarBackgroundResId);

        searchView.setIsAnonymous(isAnonymous);
        addressBarWrapped.updateState(isAnonymous);
        addressBarWrapped.setText(searchView.getText());

        // While the search view is focused and the config allows it, the navigation buttons are
        // replaced by the clear-focus button and the left padding is set to 0.
        if (searchView.hasInputFocus() && this.abConfig.abClearFocusBtn) {
            homepageButton.setVisibility(GONE);
            backwardButton.setVisibility(GONE);
            forwardButton.setVisibility(GONE);

            clearFocusButton.setVisibility(VISIBLE);
            clearFocusButton.setImageResource(skin.clearFocusResId);
            clearFocusButton.setBackgroundResource(skin.selectorResId);

            searchViewPlaceholder.setPadding(
                    ViewUtils.convetrDpToPx(getContext(), 0.0f),
                    ViewUtils.convetrDpToPx(getContext(), this.abConfig.svPaddingTopDp),
                    ViewUtils.convetrDpToPx(getContext(), this.abConfig.svPaddingRightDp),
                    ViewUtils.convetrDpToPx(getContext(), this.abConfig.svPaddingBottomDp)
            );
        } else {
            clearFocusButton.setVisibility(GONE);

            // padLeft is true on the homepage in bottom-bar mode. Then the right padding value is
            // used on the left as well, and back/forward are hidden, e.g. svPaddingRightDp is
            // applied on both sides.
            boolean padLeft = isBottomScreen && isHomepage;
            searchViewPlaceholder.setPadding(
                    ViewUtils.convetrDpToPx(getContext(), padLeft ? this.abConfig.svPaddingRightDp : this.abConfig.svPaddingLeftDp),
                    ViewUtils.convetrDpToPx(getContext(), this.abConfig.svPaddingTopDp),
                    ViewUtils.convetrDpToPx(getContext(), this.abConfig.svPaddingRightDp),
                    ViewUtils.convetrDpToPx(getContext(), this.abConfig.svPaddingBottomDp)
            );

            if (isBottomScreen) {
                homepageButton.setVisibility(GONE);
            } else {
                homepageButton.setVisibility(VISIBLE);
                if (isHomepage) {
                    homepageButton.setImageResource(R.drawable.facelift_homepage);
                } else {
                    homepageButton.setImageResource(R.drawable.facelift_homepage);
                }
                homepageButton.setBackgroundResource(skin.selectorResId);
            }

            if (this.abConfig.abBackwardBtn && !padLeft) {
                backwardButton.setVisibility(VISIBLE);
                if (canGoBackward) {
                    backwardButton.setImageResource(skin.backwardResId);
                } else {
                    backwardButton.setImageResource(skin.backwardDisabledResId);
                }
                backwardButton.setBackgroundResource(skin.selectorResId);
            } else {
                backwardButton.setVisibility(GONE);
            }

            if (this.abConfig.abForwardBtn && !padLeft) {
                forwardButton.setVisibility(VISIBLE);
                if (canGoForward) {
                    forwardButton.setImageResource(skin.forwardResId);
                } else {
                    forwardButton.setImageResource(skin.forwardDisabledResId);
                }
                forwardButton.setBackgroundResource(skin.selectorResId);
            } else {
                forwardButton.setVisibility(GONE);
            }
        }

        // In bottom-bar mode mail, favorites and menu are hidden here; otherwise they get skin
        // icons and selectors, and the menu uses its indicator variant when menuWithIndicator is
        // set.
        if (isBottomScreen) {
            mailWithIndicatorView.setVisibility(GONE);
            favoritesButton.setVisibility(GONE);
            menuButton.setVisibility(GONE);
        } else {
            mailWithIndicatorView.setVisibility(VISIBLE);
            mailWithIndicatorView.updateView(skin, mailEnabled, mailCount);

            favoritesButton.setVisibility(VISIBLE);
            favoritesButton.setImageResource(skin.favoritesResId);
            favoritesButton.setBackgroundResource(skin.selectorResId);

            menuButton.setVisibility(VISIBLE);
            if (menuWithIndicator) {
                menuButton.setImageResource(getMenuWithIndicatorResId(skin));
            } else {
                menuButton.setImageResource(getMenuResId(skin));
            }
            menuButton.setBackgroundResource(skin.selectorResId);

            addressBarStopReloadButton.setBackgroundResource(skin.selectorResId);
        }
        // The mail view's background is set in both modes, including when it is hidden.
        mailWithIndicatorView.setBackgroundResource(skin.selectorResId);

        boolean isLoading = loadingProgress < 100;

        // Stop/reload is offered only when there is text. It shows the close icon while loading,
        // otherwise refreshResId in bottom-bar mode or refreshTabletResId otherwise, though
        // showOrHideStopReloadButton hides it in bottom-bar mode anyway.
        boolean isEmpty = TextUtils.isEmpty(searchView.getText());
        if (!isEmpty) {
            showOrHideStopReloadButton(true);
            if (isLoading) {
                addressBarStopReloadButton.setImageResource(skin.closeResId);
            } else {
                addressBarStopReloadButton.setImageResource(abConfig.abUseBottomBar
                        ? skin.refreshResId
                        : skin.refreshTabletResId);
            }
        } else {
            showOrHideStopReloadButton(false);
        }

        divider.setBackgroundResource(skin.actionBarDividerColorResId);

        // loading progressBar
        searchView.setLoading(isLoading);

        // Only bottom-bar mode shows the bound progress bar. Above 100 it is hidden (progress set
        // to 100), and below 5 it is raised to 5 so a fresh load still shows a sliver: 0 shows 5,
        // 60 shows 60, 101 hides it. Otherwise the bar is always hidden.
        if (abConfig.abUseBottomBar) {
            if (loadingProgressBar != null) {
                int progressToShow = loadingProgress;

                if (progressToShow > 100) {
                    progressToShow = 100;
                    loadingProgressBar.setVisibility(View.GONE);
                } else {
                    if (progressToShow < 5) {
                        progressToShow = 5;
                    }
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
                loadingProgressBar.setProgress(progressToShow);
            }
        } else {
            if (loadingProgressBar != null) {
                loadingProgressBar.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Builds a new handler over the current unpacked and wrapped bars and applies the current
     * hiding state to them at once.
     */
    private void resetHiding() {
        hidingHandler = new HidingHandler(addressBarUnpacked, addressBarWrapped);
        refreshHiding();
    }

    private void showOrHideStopReloadButton(boolean show) {
        // Visible only when a config is set, bottom-bar mode is off, and show is true.
        int visibility = abConfig != null && !abConfig.abUseBottomBar && show ? View.VISIBLE : View.GONE;
        addressBarStopReloadButton.setVisibility(visibility);
    }

    private int getMenuResId(ActionBarSkin skin) {
        // Outside bottom-bar mode the tablet menu icons are used; getMenuWithIndicatorResId below
        // makes the same choice for the indicator icons.
        boolean abNarrowTextArea = abConfig != null && !abConfig.abUseBottomBar;
        return abNarrowTextArea ? skin.menuTabletResId : skin.menuResId;

    }

    private int getMenuWithIndicatorResId(ActionBarSkin skin) {
        boolean abNarrowTextArea = abConfig != null && !abConfig.abUseBottomBar;
        return abNarrowTextArea ? skin.menuTabletIndicatorResId : skin.menuIndicatorResId;
    }

    /**
     * Returns the child's bounds in screen coordinates from getLocationOnScreen and its measured
     * size, to match raw touch coordinates.
     */
    private static Rect getHitRect(View child) {
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + child.getMeasuredWidth(),
                location[1] + child.getMeasuredHeight());
    }
}
