/*
 * Hosts one browser tab: it builds a WebView inside an inflated layout, restores or starts its
 * page, and relays loading progress, url, SSL, find, long-click, translator and Krasty results to
 * the activity through a PanelFragmentListener keyed by panelId. PanelWebViewClient and
 * PanelChromeClient are given the fragment itself and call back into its package-private methods
 * such as updateLoadingProgress, updateHistory and showLoadingError. Main-looper handlers carry
 * deferred work: a debounced history write that waits for any in-flight Krasty request, and
 * delayed progress and live-screen notifications. A translator state machine caches the last
 * domain's language so that further pages on that domain skip detection. Setup happens in
 * onActivityCreated, and teardown runs through onDestroy, onDetach or destroy, which drop the
 * listener and destroy the WebView.
 */
package cz.obrirel.sbrowser.panels.fragment;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.ixlario.dorazil.AsyncMethod.MethodRequest;
import cz.ixlario.dorazil.AsyncMethod.ReturnListener;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.WebInAppButtonInterface;
import cz.obrirel.sbrowser.WebInAppButtonListener;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.banner.BannerHandler;
import cz.obrirel.sbrowser.banner.MapyBanner;
import cz.obrirel.sbrowser.browser.BrowserSettings;
import cz.obrirel.sbrowser.browser.BrowserUtils;
import cz.obrirel.sbrowser.browser.BrowserWebView;
import cz.obrirel.sbrowser.browser.WebViewLongClickHandler;
import cz.obrirel.sbrowser.helper.UrlUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.hsts.Hsts;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.keychain.http.HttpAuthHandler;
import cz.obrirel.sbrowser.keychain.web.KeychainAddListener;
import cz.obrirel.sbrowser.keychain.web.WebAuthHandler;
import cz.obrirel.sbrowser.krasty.assistant.KrastyLoader;
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyData;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.persistance.SearchChangeUtils;
import cz.obrirel.sbrowser.phishing.PhishingHelper;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;
import cz.obrirel.sbrowser.specialcontent.speednavigation.SpeedNavigation;
import cz.obrirel.sbrowser.ssl.CertInfoDialog;
import cz.obrirel.sbrowser.ssl.SslHandler;
import cz.obrirel.sbrowser.synchro.autofill.AutofillApi;
import cz.obrirel.sbrowser.translator.TranslatorHandler;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.translator.TranslatorState;
import cz.obrirel.sbrowser.translator.api.TranslatorJsDataWord;
import cz.obrirel.sbrowser.translator.api.TranslatorWord;
import cz.obrirel.sbrowser.view.BrowserDialog;
import cz.obrirel.sbrowser.view.ViewUtils;
import cz.obrirel.sbrowser.view.WebViewErrorViewHandler;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance owns at most one BrowserWebView at a time, created in initWebView and set to null
 * by destroyWebView; many public methods return early or fall back when webview is null, since
 * they may be called after teardown.
 */
public class PanelFragment extends Fragment implements KeychainAddListener, Icc.IccListener, PanelDownloadListener.PanelDownloadCallback, WebInAppButtonListener {
    /**
     * Values for hpAnimationType: goBackward sets BACKWARD, goForward sets FORWARD and loadUrl
     * sets GOTO, while NONE is only the initial value.
     */
    public static final int HP_ANIM_NONE = 0;
    public static final int HP_ANIM_BACKWARD = 1;
    public static final int HP_ANIM_FORWARD = 2;
    public static final int HP_ANIM_GOTO = 3;

    /**
     * Compared in onResume with the time since pageLoadedTimestamp, converted from nanoseconds to
     * milliseconds: 6 * 60 * 60 * 1000 = 21,600,000 ms, so a page older than that is reloaded when
     * the panel resumes.
     */
    private static final long RELOAD_PERIOD = 1000L * 60 * 60 * 6; //6 hours in millis

    /**
     * Message code handled by mainHandler; at most one is queued, because updateHistoryDelayed
     * removes the previous one before posting.
     */
    private static final int UPDATE_HISTORY_MSG = 1244;

    /**
     * Request code for the file chooser; onActivityResult ignores results with any other code.
     */
    final static int FILECHOOSER_REQUEST_CODE = 658;

    /** Handler is while standard loading running to manage displaying of progress bar */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());

    // hodnoty předané při inicializaci
    private boolean isAnonymous = false;
    /**
     * Set from the arguments or the saved instance state; when true, a back press with no WebView
     * history closes the panel.
     */
    private boolean isAutoclosable = false;
    /**
     * Set by newInstance only when a saved state is given; consumed once in onActivityCreated to
     * load actualUrl on top of the restored history.
     */
    private boolean shouldLoadUrlAfterRestore = false;
    /**
     * When true and a listener is attached, goBackward returns false on empty history so the
     * caller decides how to exit; kept across recreation by onSaveInstanceState.
     */
    private boolean shouldExitWhenPressedBack = false;
    /**
     * True while the last Krasty result flagged the page as porn; such pages are kept out of
     * history and have geolocation disabled.
     */
    private boolean isTempAnonymous = false;

    /* Domena pro kterou je přivolán Krasty nemůže být změněna */
    private boolean shouldStayOnDomain = false;

    /** Attributte contains actual loading or loaded url.
     * May be empty during loading from intent until real loading starts. */
    String actualUrl = "";
    /**
     * Title and color reported for the panel; getColor falls back to white while isInvalidatedIcon
     * is set.
     */
    String actualTitle = "";
    int actualColor = Color.WHITE;
    Bitmap currentIcon = null;
    boolean isInvalidatedIcon = false;

    /**
     * Read from the arguments and passed with every listener callback so the activity knows which
     * panel reports.
     */
    long panelId;

    /** Panel url change / close panel event listener */
    PanelFragmentListener panelFragmentListener = null;

    /** Start loading by typing url into adress bar. */
    boolean typed = false;

    boolean isFullscreenPlayback = false;
    /**
     * Gates updateLoadingProgress and adjustEmailCzComposeBtn: progress for other loads is ignored
     * while it is false.
     */
    boolean isStandardLoading = false;
    /**
     * Tracks whether progress is below 100; the listener's onIsLoading fires only when this value
     * flips.
     */
    public boolean isLoading = false;

    /**
     * Checked by reload so that a page reached by POST asks for confirmation before being
     * submitted again.
     */
    boolean isPostRequest = false;

    Context context;
    /**
     * Inflated layout holding the WebView, error, fullscreen, banner and other placeholders; null
     * until onCreateView.
     */
    private ViewGroup rootLayout;

    /**
     * Created in onActivityCreated; the Krasty and translator callbacks read it, so they rely on
     * that method having run.
     */
    PersistentConfig config;
    /**
     * Main-looper handler created in onActivityCreated; it handles only UPDATE_HISTORY_MSG and
     * passes any other message to the default handling.
     */
    Handler mainHandler;

    /**
     * Saved WebView state, set by newInstance or fetched from the listener; initWebView applies it
     * once and then clears and nulls it.
     */
    private Bundle savedState = null;

    /**
     * WebViewTransport message from a window-opening request; onActivityCreated hands it the new
     * WebView, sends it once, nulls it and marks the panel as a popup.
     */
    private Message popupResultMsg = null;
    private boolean isPopUp = false;

    /**
     * Set when the chooser was opened for capture; onActivityResult then wraps the returned data
     * Uri in a one-element array instead of parsing the result.
     */
    boolean isUploadMediaCapture = false;

    /**
     * Pending file chooser callbacks in the single-Uri and the Uri-array forms; onActivityResult
     * answers whichever is set and then clears both.
     */
    ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> mUploadMessages;

    BrowserWebView webview;
    private FrameLayout webviewPlaceholder;
    /**
     * Views found by initGui; fullscreenContent hosts custom views while isFullscreenPlayback is
     * true.
     */
    FrameLayout contentLayout;
    FrameLayout fullscreenContent;
    private FrameLayout bannersPlaceholder;

    BannerHandler mapyBanner;

    /**
     * Feature switches read from PersistentConfig or set by the activity; pornDetectionEnabled
     * also allows the Krasty lookup when Krasty itself is off, as canLoadKrasty shows.
     */
    boolean srankEnabled = true;
    boolean pornDetectionEnabled = true;

    HttpAuthHandler httpAuthDialog = null;

    PanelChromeClient webChromeClient;
    private PanelWebViewClient webViewClient;

    /**
     * Created in onActivityCreated; it reports SSL state changes to the listener and supplies the
     * strike flag shown in the certificate dialog.
     */
    SslHandler sslHandler;
    private static final String KEY_IS_AUTOCLOSABLE = "isAutoclosable";
    private static final String KEY_SHOULD_EXIT_WHEN_PRESSED_BACK = "shouldExitWhenPressedBack";
    /** The elapsed time in nanoseconds when this panel was last updated. */
    private long pageLoadedTimestamp;

    /**
     * Destroyed before each back or forward step and in onDestroy; the keychain callbacks reach it
     * only while it is non-null.
     */
    WebAuthHandler webAuthHandler = null;

    boolean krastyEnabled = true;
    /**
     * In-flight Krasty request; while non-null, UPDATE_HISTORY_MSG is ignored and the request's
     * completion writes the history entry instead. cancelKrasty cancels and nulls it.
     */
    private MethodRequest<?> krastyRequest = null;

    /** Url used to load krasty */
    String krastyUrl = null;

    /**
     * Stays -1 until onAttach records the orientation; onConfigurationChanged does nothing while
     * it is -1.
     */
    private int currentOrientation = -1;

    int hpAnimationType = HP_ANIM_NONE;

    ViewGroup hhpPlaceholder;

    /**
     * Created in initWebView as the WebView's download listener and released in onDestroy.
     */
    private PanelDownloadListener panelDownloadListener;
    /**
     * Posts the delayed progress value 101 after a load reaches 100; it runs on the looper of the
     * thread that constructs the fragment.
     */
    private Handler updateProgressHandler = new Handler();

    /**
     * Created in onCreate; it owns the error and phishing overlays and the loading-error flags
     * that updateHistory and the live-screen update consult.
     */
    private WebViewErrorViewHandler webViewCoverHandler;

    private WebViewLongClickHandler webViewLongClickHandler = null;

    int categoryBitmap = -1;

    /**
     * The hosting activity when it implements WebInAppButtonListener; it receives clicks forwarded
     * from the page through the JavaScript interface.
     */
    private WebInAppButtonListener listener;

    /**
     * Bound to the WebView in onActivityCreated and released in onDestroy.
     */
    private AutofillApi autofillApi = null;

    /* Za normálních okolností je docela zbytečný, jen v případě kdy přijde error
     * při backnutí se vše má vrátit "tam, kde jsi".
     */
    private boolean isGoBack = false;
    /**
     * Set when a forward step starts so that hostNotFoundError can keep moving forward instead of
     * redirecting to search; loadUrl clears both retry flags.
     */
    private boolean isGoForward = false;

    /**
     * Cleared after the first loadUrl that sends a Referer header.
     */
    private boolean isFirstLoad = true;

    /**
     * Call this to clear error. Typically if user starts another loading.
     */
    private void clearLoadingErrorFlag() {
        // The error flag lives in webViewCoverHandler, which exists only from onCreate on, so
        // earlier calls are skipped.
        if (webViewCoverHandler != null)
            webViewCoverHandler.clearLoadingErrorFlag();
    }

    /* Překladač podporující i Page translation. */

    TranslatorHandler translatorHandler = null;
    /**
     * Translator state, reported to the listener by setTranslatorState only when it changes;
     * translatorWebLanguage is the language tied to that state.
     */
    private TranslatorState translatorState = TranslatorState.INIT;
    private TranslatorLanguage translatorWebLanguage = TranslatorLanguage.UNKNOWN;
    /**
     * Pending single-word translation request, cancelled before each new word click and whenever
     * word translation is reset.
     */
    private MethodRequest<?> translatorWordTranslateRequest = null;
    /**
     * Set by the last detection and sent with the translator analytics events.
     */
    private boolean translatorIsEmail = false;

    //pro zakázání překladu při překreslení stránky
    private String translatorLastWebDomain = "";
    /**
     * Whether the last domain was left translated, so that translatorOnPageFinished translates the
     * next page on that domain without a click.
     */
    private boolean translatorLastWebTranslated = false;
    /**
     * Language cached for translatorLastWebDomain; UNKNOWN forces a fresh detection.
     */
    private TranslatorLanguage translatorLastWebLanguage = TranslatorLanguage.UNKNOWN;

    /**
     * Nano time of the last WebView scroll, -1 before any scroll; onTranslatorApiWordClick uses it
     * to drop taps that end a scroll.
     */
    private long lastScrollTimestamp = -1;

    //region Constructors

    /**
     * Factory to create panel fragment for external user.
     */
    public static PanelFragment newInstance(long panelId, String actualUrl, boolean isAnonymous, boolean isAutoclosable, Bundle savedState, boolean shouldLoadUrlAfterRestore) {
        PanelFragment fragment = new PanelFragment();

        // The saved state goes into a field, not the arguments, so only this instance can use it;
        // without a saved state there is nothing to load after restore, so the flag is forced off.
        if (savedState != null) {
            fragment.setSavedState(savedState);
            fragment.setShouldLoadUrlAfterRestore(shouldLoadUrlAfterRestore);
        } else {
            fragment.setShouldLoadUrlAfterRestore(false);
        }


        // These arguments are read back in onActivityCreated; the url from them is used only when
        // no saved instance state supplied one.
        Bundle args = new Bundle();
        args.putLong("panelId", panelId);
        args.putString("actualUrl", actualUrl);
        args.putBoolean("isAnonymous", isAnonymous);
        args.putBoolean("isAutoclosable", isAutoclosable);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Factory to create panel fragment for newly popped up panel.
     */
    public static PanelFragment newPopupInstance(long panelId, Message resultMsg, boolean isAnonymous, boolean isAutoclosable) {
        PanelFragment fragment = new PanelFragment();

        // The popup message is stored on the instance rather than in the arguments;
        // onActivityCreated attaches the new WebView to it when no url is set.
        fragment.popupResultMsg = resultMsg;

        Bundle args = new Bundle();
        args.putLong("panelId", panelId);
        args.putBoolean("isAnonymous", isAnonymous);
        args.putBoolean("isAutoclosable", isAutoclosable);
        fragment.setArguments(args);

        return fragment;
    }
    //endregion

    //region Fragment lifecycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the staleness clock checked by onResume; reload and setPageLoadedTimestamp
        // restart it.
        this.pageLoadedTimestamp = System.nanoTime();
        webViewCoverHandler = new WebViewErrorViewHandler();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        // Recorded so that onConfigurationChanged can tell an orientation change from other
        // configuration changes.
        currentOrientation = context.getResources().getConfiguration().orientation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.panel_fragment, container, false);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be MainActivity.
        this.panelFragmentListener = ((MainActivity) context).getPanelFragmentListener();

        config = new PersistentConfig(context);

        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == UPDATE_HISTORY_MSG) {
                    // Skipped while a Krasty request is pending, because that request's completion
                    // writes the entry once the porn flag is known; the completion writes only
                    // when no UPDATE_HISTORY_MSG is queued, so one of the two paths records the
                    // page.
                    if (krastyRequest == null) {
                        updateHistory(getUrl(), getOriginalUrl(), actualTitle);
                    }
                } else {
                    super.handleMessage(message);
                }
            }
        };

        sslHandler = new SslHandler(context, state -> {
            if (panelFragmentListener != null) {
                panelFragmentListener.onSslStateChanged(panelId, state);
            }
        });

        webViewLongClickHandler = new WebViewLongClickHandler((link, url, title, imgUrl) -> {
            if (panelFragmentListener != null) {
                panelFragmentListener.onWebviewLongClick(panelId, link, url, title, imgUrl);
            }
        });

        Bundle args = this.getArguments();
        panelId = args.getLong("panelId");
        this.isAnonymous = args.getBoolean("isAnonymous", false);

        // Arguments can only switch auto-close on; a true value set through setAutoclosable before
        // this point is kept.
        if (!isAutoclosable) {
            this.isAutoclosable = args.getBoolean("isAutoclosable", false);
        }

        // Values written by onSaveInstanceState take precedence over the arguments.
        if (savedInstanceState != null) {
            actualUrl = savedInstanceState.getString("actualUrl");
            this.isAutoclosable = savedInstanceState.getBoolean(KEY_IS_AUTOCLOSABLE, this.isAutoclosable);
            shouldExitWhenPressedBack = savedInstanceState.getBoolean(KEY_SHOULD_EXIT_WHEN_PRESSED_BACK, false);
        }

        // Falls back to the state the activity kept for this panel id.
        if (savedState == null && panelFragmentListener != null) {
            savedState = panelFragmentListener.getPanelSavedState(getPanelId());
        }

        if (TextUtils.isEmpty(actualUrl)) {
            actualUrl = args.getString("actualUrl");
        }

        srankEnabled = config.isSrankEnabled();
        // Anonymous panels keep Krasty off whatever the setting says.
        krastyEnabled = config.isKrastyAssistantEnabled() && !isAnonymous;

        // initWebView runs first because the translator handler and AutofillApi are constructed
        // with the WebView.
        boolean isWebViewInitialized = initWebView();
        initGui();
        initBanners();
        translatorCreateIfAvailable();

        autofillApi = new AutofillApi(webview);

        // Three cases when nothing was restored: load the known url, hand the fresh WebView to the
        // opener of a popup, or tell the listener the panel is empty.
        if (!isWebViewInitialized) {
            if (!TextUtils.isEmpty(actualUrl)) {
                loadUrl(actualUrl);
            } else if (popupResultMsg != null) {
                ((WebView.WebViewTransport) popupResultMsg.obj).setWebView(webview);
                popupResultMsg.sendToTarget();
                popupResultMsg = null;
                isPopUp = true;
            } else if (panelFragmentListener != null) {
                panelFragmentListener.onIsPanelEmpty(panelId, true);
            }
        } else {
            // Uložené okno bylo obnoveno - notifikuj main activity
            if (shouldLoadUrlAfterRestore) {
                shouldLoadUrlAfterRestore = false;
                loadUrl(actualUrl);
            }

            // Posted rather than called directly, so the listener learns the restored url after
            // the current setup has finished.
            mainHandler.post(() -> {
                if (panelFragmentListener != null && !TextUtils.isEmpty(actualUrl))
                    panelFragmentListener.onUrlChanged(panelId, actualUrl);
            });
        }

        // Stores the WebView's current user agent string in the config.
        config.setUserAgent(webview.getSettings().getUserAgentString());

        // Both ids are handled the same way by onIccEvent, with a keychain reload; onDestroy
        // unregisters the same two.
        Application.icc.register(100, this);
        Application.icc.register(101, this);

        if (getActivity() instanceof WebInAppButtonListener)
            listener = (WebInAppButtonListener) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("actualUrl", actualUrl);
        outState.putBoolean(KEY_IS_AUTOCLOSABLE, isAutoclosable);
        outState.putBoolean(KEY_SHOULD_EXIT_WHEN_PRESSED_BACK, shouldExitWhenPressedBack);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview == null) {
            return;
        }
        webview.onResume();

        // Refresh stránky pokud byla načtena před dlouhou dobou
        long nowTimeStamp = System.nanoTime();
        // Nanoseconds divided by 1,000,000 give milliseconds, the unit of RELOAD_PERIOD; a page
        // loaded 7 hours ago gives 25,200,000, which exceeds 21,600,000 and triggers a reload.
        long diff = (nowTimeStamp - pageLoadedTimestamp) / (1000 * 1000);
        if (pageLoadedTimestamp != 0 && diff > RELOAD_PERIOD) {
            reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview == null) {
            return;
        }
        webview.onPause();

        // Fullscreen playback is left on pause through the same chrome client call the back key
        // uses.
        if (isFullscreen()) {
            webChromeClient.onHideCustomView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webview == null) {
            return;
        }

        // A hidden panel pauses its WebView and drops any open word translation; showing it again
        // resumes the WebView.
        if (hidden) {
            webview.onPause();
            translatorResetWordTranslation();
        } else {
            webview.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Krasty work and pending history writes are stopped before teardown; the WebView itself
        // is destroyed later, in onDetach.
        cancelKrasty();
        mainHandler.removeMessages(UPDATE_HISTORY_MSG);

        Application.icc.unregister(100, this);
        Application.icc.unregister(101, this);

        if (webAuthHandler != null) {
            webAuthHandler.destroy();
        }

        translatorDestroy();
        // Relies on initWebView having run, since that is where panelDownloadListener is created.
        panelDownloadListener.onDestroy();

        if (autofillApi != null) {
            autofillApi.onDestroy();
            autofillApi = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The WebView is destroyed here, after onDestroy, and only then are the context and
        // listener references dropped.
        destroyWebView();
        context = null;
        panelFragmentListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_REQUEST_CODE) {
            // -1 is Activity.RESULT_OK; a missing intent or any other result code, such as a
            // cancelled chooser, answers the pending callback with null so the page's file input
            // is released.
            if (null == intent || resultCode != -1) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                } else if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                }
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(intent.getData());
            } else if (mUploadMessages != null) {
                Uri[] result = null;
                // Capture results carry the file in the intent data.
                if (isUploadMediaCapture) {
                    Uri file = intent.getData();
                    result = new Uri[]{file};
                } else {
                    // parseResult turns the chooser result into an array of Uris; a null array is
                    // passed on as null.
                    result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                }

                if (result != null) {
                    mUploadMessages.onReceiveValue(result);
                } else {
                    mUploadMessages.onReceiveValue(null);
                }
            }

            // Both callbacks are cleared after one answer, so the next file chooser starts without
            // a stale callback.
            mUploadMessage = null;
            mUploadMessages = null;
        }
    }

    public void onKeychainPasswordAdded() {
        // Reloads the passwords so the page's keychain handler sees the new entry.
        reloadKeychain();
    }

    public void onKeychainNever() {
        if (webAuthHandler != null) {
            webAuthHandler.showDisabledKeyChain();
        }
    }

    public void onHttpWarningFindOutMoreClicked(String url) {
        if (panelFragmentListener != null)
            panelFragmentListener.onHttpWarningFindOutMoreClicked(url);
    }

    //endregion

    //region Public methods
    @Override
    public void onIccEvent(int message, Bundle data) {
        if (message == 100 || message == 101) {
            // Messages 100 and 101 both mean the stored passwords must be reloaded.
            reloadKeychain();
        }
    }

    public boolean isEmptyPopupPanel() {
        // A popup counts as empty until its first page sets actualUrl.
        return TextUtils.isEmpty(actualUrl) && isPopUp;
    }

    public void closeCurrentPanel() {
        // Requires panelFragmentListener to be set.
        panelFragmentListener.closePanel(panelId);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Nothing is compared until onAttach has recorded an orientation.
        if (currentOrientation == -1) {
            return;
        }

        // Only a changed orientation with a live WebView reaches the error view handler, and the
        // new orientation becomes the baseline.
        if (newConfig.orientation != currentOrientation && this.webview != null) {
            currentOrientation = newConfig.orientation;
            this.webViewCoverHandler.onConfigurationChanged();
        }
    }

    /**
     * Vraci webViewChyba placeholder
     */
    public FrameLayout getWebViewErrorPlaceholder() {
        if (rootLayout != null) {
            return rootLayout.findViewById(R.id.webview_error_placeholder);
        } else {
            return null;
        }
    }

    public void reloadKrasty() {
        loadKrasty(getUrl());
    }

    public long getPanelId() {
        return panelId;
    }

    public String getUrl() {
        //hack pro phishing list stranky
        if (!TextUtils.isEmpty(actualUrl) && actualUrl.contains("file:///android_asset/phishing_page.html?url=")) {
            return actualUrl.substring(45);
        }
        return actualUrl;
    }

    public String getOriginalUrl() {
        if (webview != null) {
            return webview.getOriginalUrl();
        }
        return "";
    }

    public boolean isPanelEmpty() {
        // An empty url and the bundled start page both count as an empty panel.
        return TextUtils.isEmpty(getUrl()) || getUrl().equals("file:///android_asset/sn_page.html");
    }

    public String getTitle() {
        // actualTitle starts as an empty string, so the WebView title is used only if it has been
        // set to null.
        if (actualTitle != null) {
            return actualTitle;
        } else if (webview != null) {
            return webview.getTitle();
        } else {
            return "";
        }
    }

    public int getColor() {
        return isInvalidatedIcon ? Color.WHITE : actualColor;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public boolean isTempAnonymous() {
        return isTempAnonymous;
    }

    public boolean isAutoclosable() {
        return isAutoclosable;
    }

    public void setAutoclosable(boolean autoclosable) {
        isAutoclosable = autoclosable;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public WebView getWebView() {
        return webview;
    }

    public Bundle saveState() {
        // Returns an empty bundle when there is no WebView.
        Bundle savedState = new Bundle();

        if (this.webview != null) {
            this.webview.saveState(savedState);
        }

        return savedState;
    }

    public boolean canGoForward() {
        return this.webview != null && this.webview.canGoForward();
    }

    public boolean canGoBackward() {
        // An auto-closable panel reports that it can go back even with no history, because
        // goBackward closes such a panel once history is exhausted.
        return ((this.isAutoclosable) || webViewCanGoBack() != 0);
    }

    public void setShouldExitWhenPressedBack(boolean updateShouldExitWhenPressedBack) {
        this.shouldExitWhenPressedBack = updateShouldExitWhenPressedBack;
    }

    public boolean shouldExistWhenPressedBack() {
        return shouldExitWhenPressedBack;
    }

    /**
     * Ukončuje aplikaci a odstraňuje ji z recentApps
     */
    void closeCurrentPanelAndAplication() {
        // The panel is closed before the activity finishes, even when no activity is attached.
        panelFragmentListener.closePanel(panelId);
        if (getActivity() == null) {
            return;
        }
        // finishAndRemoveTask exists from API 21; older versions only finish the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().finishAndRemoveTask();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Metoda, která vrátí, jestli se je možnost vrátit zpět v bcakstacku WebView
     *
     * @return 0 - není možné vrátit zpět, -1 je možné vrátit zpět, -2 je možné vrátit 2x zpět
     */
    private int webViewCanGoBack() {
        // Example: back list [page A, warning page wrapping A] with current index 1. Stepping back
        // by 1 would show A, which leads straight to the warning again, so -2 is returned when the
        // WebView can go that far, and 0 when it cannot.
        if (this.webview != null && this.webview.canGoBack()) {
            if (shouldSkipOnePageDueToPhishingList(this.webview.copyBackForwardList())) {
                if (this.webview.canGoBackOrForward(-2)) {
                    return -2;
                } else {
                    return 0;
                }
            }
            return -1;
        }
        return 0;
    }

    /*
     * Go back in panel's history. Return false if there are no more items in history e.g. panel is at home page.
     *
     * @return false if fragment cannot go back anymore.
     */
    public boolean goBackward() {
        return goBackward(false);
    }

    private boolean goBackward(boolean isError) {
        String url1;
        if (this.webview == null) {
            return false;
        }
        //Nemuže se brát jako normální goBack, protože by mohlo docházet k situaci
        //kdy spustím goBack, ta selže, ale zároveň se mi v oknu změní isGoBack na false
        this.isGoBack = !isError;

        // During fullscreen playback a back press only leaves fullscreen and counts as handled.
        if (isFullscreenPlayback) {
            webChromeClient.onHideCustomView();
            return true;
        }

        // diff is 0, -1 or -2; for a non-zero value the error flag, keychain handler and
        // translator of the current page are reset before moving.
        int diff = webViewCanGoBack();
        if (diff != 0) {
            clearLoadingErrorFlag();
            if (webAuthHandler != null) {
                webAuthHandler.destroy();
            }

            translatorReset();

            hpAnimationType = HP_ANIM_BACKWARD;
            int currentIndex = this.webview.copyBackForwardList().getCurrentIndex();
            url1 = this.webview.copyBackForwardList().getItemAtIndex(currentIndex + diff).getUrl();

            // Moves by diff steps in one navigation, so a phishing warning page is skipped without
            // being shown.
            this.webview.goBackOrForward(diff);
            return true;
        } else {
            // With empty history, the exit flag wins over auto-close when a listener is attached:
            // returning false lets the caller exit.
            if(shouldExitWhenPressedBack && panelFragmentListener != null) {
                return false;
            }
            // An auto-closable panel closes itself; without a listener it falls through and
            // returns false.
            if (isAutoclosable) {
                if (panelFragmentListener != null) {
                    panelFragmentListener.closePanel(panelId);
                    return true;
                }
            }
        }

        return false;
    }

    /*
     * Go forward in panel's history. Return false if there are no more items in history.
     */
    public boolean goForward() {
        return goForward(false);
    }

    /**
     * Public so callers can pass isError; hostNotFoundError passes true, which sets isGoForward to
     * false so the next host failure does not retry forward again.
     */
    public boolean goForward(boolean isError) {
        if (this.webview == null) {
            return false;
        }

        //Nemuže se brát jako normální goForward, protože by mohlo docházet k situaci
        //kdy spustím goForward ta selže, ale zároveň se mi v oknu změní isGoForward na false
        this.isGoForward = !isError;

        // Can go forward in webView history
        if (this.webview.canGoForward()) {
            clearLoadingErrorFlag();
            if (webAuthHandler != null) {
                webAuthHandler.destroy();
            }

            translatorReset();

            hpAnimationType = HP_ANIM_FORWARD;
            this.webview.goForward();
            return true;
        }
        return false;
    }

    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    public void loadUrl(String url, boolean typed) {
        // typed and hpAnimationType are recorded for the load that follows; the error flag and
        // both retry flags are cleared because a new load starts.
        this.typed = typed;
        hpAnimationType = HP_ANIM_GOTO;

        clearLoadingErrorFlag();

        this.isGoForward = false;
        this.isGoBack = false;

        // Hsts.processUrl runs first, so the client's override check and the WebView both see the
        // processed url.
        url = Hsts.processUrl(url);
        if (this.webview != null) {
            //hard to explain... override url function
            //func -> webClient shouldOverrideUrlLoading
            if (this.webViewClient.shouldOverrideUrlLoading(webview, url)) {
                return;
            }
            actualUrl = url;
            // One domain gets an X-Requested-With header set to an empty string.
            if (url != null && "armadninoviny.cz".equals(Utils.urlToDomain(url, false))) {
                Map<String, String> map = new HashMap<>();
                map.put("X-Requested-With", "");
                this.webview.loadUrl(url, map);
            } else if (isFirstLoad && url != null && !Utils.isHomepage(url) && !url.equals("file:///android_asset/sn_page.html")) {
                Map<String, String> map = new HashMap<>();
                map.put("Referer", this.webview.getUrl());
                this.webview.loadUrl(url, map);
                isFirstLoad = false;
            } else {
                this.webview.loadUrl(url);
            }
            this.webview.requestFocus();
        } else {
            // Without a WebView the url is only stored; onActivityCreated loads actualUrl once the
            // WebView exists and nothing was restored.
            actualUrl = url;
        }
    }

    public void forceProceed(String url) {
        // The phishing helper is told to let this url through before it is loaded again.
        PhishingHelper.getInstance().forceLoading(url);
        clearLoadingErrorFlag();
        loadUrl(url);
    }

    public boolean isFullscreen() {
        return isFullscreenPlayback;
    }

    /**
     * Reload panel content.
     */
    public void reload() {
        if (this.webview != null) {
            // Restarts the staleness clock checked by onResume.
            this.pageLoadedTimestamp = System.nanoTime();
            clearLoadingErrorFlag();
            // Three cases: the url already shown is reloaded, or confirmed first if it came from a
            // POST; a different shown url is reloaded; with no shown url, actualUrl is loaded.
            if (actualUrl != null
                    && actualUrl.equals(this.webview.getUrl())) {
                if (isPostRequest) {
                    showResubmitWarningDialog();
                } else {
                    this.webview.reload();
                }
            } else if (this.webview.getUrl() != null) {
                this.webview.reload();
            } else if (actualUrl != null) {
                this.webview.loadUrl(actualUrl);
            }
        }
    }

    public void reloadOriginalUrl() {
        if (this.webview != null) {
            clearLoadingErrorFlag();

            // getOriginalUrl is the url the current entry started from before redirects, as
            // WebView reports it; actualUrl is the fallback.
            if (this.webview.getOriginalUrl() != null) {
                this.webview.loadUrl(this.webview.getOriginalUrl());
            } else if (actualUrl != null) {
                this.webview.loadUrl(actualUrl);
            }
        }
    }

    public void stopLoading() {
        if (webview != null) {
            webview.stopLoading();
        }
    }

    public void search(String query) {
        // These find methods expect a live WebView; matches are reported through the find listener
        // set in initWebView.
        this.webview.findAllAsync(query);
    }

    public void next() {
        webview.findNext(true);
    }

    public void previous() {
        webview.findNext(false);
    }

    public void requestFocus() {
        // Focus is requested or cleared only when that changes something.
        if (this.webview != null && !this.webview.hasFocus()) {
            this.webview.requestFocus();
        }
    }

    public void clearFocus() {
        if (this.webview != null && this.webview.hasFocus()) {
            this.webview.clearFocus();
        }
    }

    public void setFontSize(int fontSize) {
        if (this.webview != null) {
            BrowserSettings.setFontSize(this.webview, fontSize);
        }
    }

    public void setDesktopVersionEnabled(boolean isEnabled) {
        if (this.webview != null) {
            BrowserSettings.setUserAgent(this.webview, isEnabled);
        }
    }

    public void setSrankEnabled(boolean srankEnabled) {
        this.srankEnabled = srankEnabled;
    }

    public void setPornDetectionEnabled(boolean pornDetectionEnabled) {
        this.pornDetectionEnabled = pornDetectionEnabled;
        // Turning detection off ends a temporary anonymous state at once, telling the listener and
        // enabling geolocation again, as loadKrasty does when a page stops being flagged.
        if (!pornDetectionEnabled && this.isTempAnonymous()) {
            this.isTempAnonymous = false;
            panelFragmentListener.onPornStatusChanged(panelId, false);
            webview.getSettings().setGeolocationEnabled(true);
        }
    }

    public void setKrastyEnabled(boolean enabled) {
        // Anonymous panels cannot enable it; disabling sends null so the activity clears any shown
        // Krasty data.
        krastyEnabled = enabled && !isAnonymous;
        if (!krastyEnabled && panelFragmentListener != null) {
            panelFragmentListener.onKrastyDataChanged(panelId, null);
        }
    }

    //endregion


    public boolean canLoadKrasty() {
        // The lookup serves both features, so either one enables it, but an anonymous panel does
        // not use it.
        return (krastyEnabled || pornDetectionEnabled) && !isAnonymous;
    }

    public void reloadKeychain() {
        if (webAuthHandler != null) {
            webAuthHandler.reloadPasswords();
        }
    }

    public void showSslInfo() {
        if (webview == null) {
            return;
        }

        SslCertificate cert = webview.getCertificate();
        if (cert == null) {
            return;
        }

        // No dialog is shown without a WebView or a certificate, which WebView reports as null for
        // pages without one.
        CertInfoDialog.show(context, cert, sslHandler.isStriked());
    }

    public int getPageHeight() {
        WebView webView = webview;
        if (webView != null) {
            // Content height is in unscaled units; 2000 at a scale of 1.5 gives 3000 pixels after
            // rounding.
            int height = Math.round(webView.getContentHeight() * webView.getScale());
            return height;
        }

        return 0;
    }

    /**
     * Vraci vysku webview
     */
    public int getWebViewHeight() {
        WebView webView = webview;
        if (webView != null) {
            return webView.getHeight();
        }
        return 0;
    }

    public void adjustEmailCzComposeBtn(boolean isBottomBottom) {
        if (webview != null && context != null) {
            // Applies only to email urls, on phones and outside a standard load; one of two string
            // resources is then loaded into the WebView, chosen by isBottomBottom.
            if (!(UrlUtils.isEmailUrl(getOriginalUrl()) || UrlUtils.isEmailUrl(getUrl()))) {
                return;
            }
            if (ActionBarConfig.isTablet(context)) {
                return;
            }
            if(isStandardLoading) {
                return;
            }

            if (isBottomBottom) {
                webview.loadUrl(context.getString(R.string.js_css_is_bottom_bar_true));
            } else {
                webview.loadUrl(context.getString(R.string.js_css_is_bottom_bar_false));
            }
        }
    }

    public void destroy() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        destroy(transaction);

        // Allows state loss so teardown still completes after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the removal to a caller-owned transaction, which the caller must commit; history and
     * Krasty work is cancelled and the listener dropped before the WebView is destroyed, so no
     * late callback reaches the activity.
     */
    public void destroy(FragmentTransaction transaction) {
        if (mainHandler != null) {
            mainHandler.removeMessages(UPDATE_HISTORY_MSG);
        }

        cancelKrasty();

        panelFragmentListener = null;

        destroyWebView();

        transaction.remove(this);
    }

    public boolean isErrorShown() {
        return webViewCoverHandler != null && webViewCoverHandler.isErrorShown();
    }

    public boolean isConnectivityErrorShown() {
        return webViewCoverHandler != null && webViewCoverHandler.isConnectivityErrorShown();
    }

    public void setPageLoadedTimestamp(long nowVariable) {
        pageLoadedTimestamp = nowVariable;
    }

    public boolean shouldStayOnDomain() {
        return shouldStayOnDomain;
    }

    /**
     * Metoda porovná, zda aktuální stránka je phishing stránka pro url předchozí stránky.
     *
     * @param backForwardList
     * @return Vrací true pokud je potřeba v backForward listu přeskočit jednu stránku
     */
    private boolean shouldSkipOnePageDueToPhishingList(WebBackForwardList backForwardList) {
        // Index 0 has no previous entry. Example: previous entry X and current entry the warning
        // page wrapping X return true; a warning page wrapping any other url returns false.
        if (backForwardList.getCurrentIndex() > 0) {
            WebHistoryItem backItem = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1);
            String backUrl = backItem.getUrl();
            WebHistoryItem forwardItem = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex());
            String forwardUrl = forwardItem.getUrl();
            if (forwardUrl.contains("file:///android_asset/phishing_page.html?url=")) {
                String originalUrl = forwardUrl.substring(45);
                return originalUrl.equals(backUrl);
            }
        }
        return false;
    }

    private boolean initWebView() {
        webviewPlaceholder = rootLayout.findViewById(R.id.webview_placeholder);

        webview = new BrowserWebView(context);
        // Losing focus hides the soft keyboard.
        webview.setOnFocusChangeListener((view, b) -> {
            if (!b) {
                ViewUtils.hideKeyboard(context, this.webview);
            }
        });

        boolean isWebViewInitialized = false;
        if (savedState != null) {
            // restoreState returns null on failure, which makes onActivityCreated load the url as
            // for a fresh panel; the bundle is cleared and dropped so it is applied only once.
            isWebViewInitialized = this.webview.restoreState(savedState) != null;
            savedState.clear();
            savedState = null;

            // A restored home page is replaced by loading the current home page url.
            if (webview.getUrl() != null && Utils.isHomepage(webview.getUrl())) {
                webview.loadUrl(SeznamSoftware.getHomePageUrl(context));
            }
        }

        // Opens the favicon database in the app's private icons directory; mode 0 is
        // Context.MODE_PRIVATE.
        File icons = context.getDir("icons", 0);
        WebIconDatabase.getInstance().open(icons.getPath());

        webview.setLongClickable(true);
        // Long clicks go to webViewLongClickHandler, which onActivityCreated creates before
        // calling this method.
        webview.setOnLongClickListener(v -> {
            return webViewLongClickHandler.handleLongClick(webview);
        });


        //Listener pro stahování
        panelDownloadListener = new PanelDownloadListener(this);
        webview.setDownloadListener(panelDownloadListener);

        // Set find listener
        webview.setFindListener((i, i1, b) -> {
            // Forwards the WebView FindListener values: the active match ordinal, the number of
            // matches and whether counting is done.
            if (panelFragmentListener != null) {
                panelFragmentListener.onFindResultReceived(i, i1, b);
            }
        });


        // Setup view
        BrowserSettings.init(webview, isAnonymous);

        // Setup clients
        webChromeClient = new PanelChromeClient(this);
        // Both clients are given the fragment itself and call back into its package-private
        // methods.
        webview.setWebChromeClient(webChromeClient);
        webViewClient = new PanelWebViewClient(this);
        webview.setWebViewClient(webViewClient);

        // JS rozhraní pro web in-app tlačítko
        webview.addJavascriptInterface(new WebInAppButtonInterface(PanelFragment.this), "sbrowser");

        // Setup webview
        webviewPlaceholder.addView(webview);

        // Scroll times feed the word-click gate in translatorListener.
        webview.addOnScrollListener((scrollX, scrollY) -> {
            lastScrollTimestamp = System.nanoTime();
        });

        // True only when a saved state was restored successfully.
        return isWebViewInitialized;
    }

    private void initGui() {
        contentLayout = rootLayout.findViewById(R.id.content_layout);
        fullscreenContent = rootLayout.findViewById(R.id.fullscreen_content);
        hhpPlaceholder = rootLayout.findViewById(R.id.hhp_placeholder);
        bannersPlaceholder = rootLayout.findViewById(R.id.banners_placeholder);
    }

    private void initBanners() {
        View mapyBannerView = LayoutInflater.from(context).inflate(R.layout.banner_app, null);
        mapyBanner = new MapyBanner(mapyBannerView, R.id.banner);
        // The banner starts hidden; closing it stores the current time in milliseconds in the
        // config.
        mapyBanner.setOnBannerCloseListener(() -> {
            long now = Calendar.getInstance().getTimeInMillis();
            config.setBannerMapyClosedTimestamp(now);
        });
        mapyBannerView.setVisibility(View.GONE);
        bannersPlaceholder.addView(mapyBannerView);
    }

    public void updateHistoryDelayed(long millis) {
        // Debounces history writes: a call at 0 ms with 1000 and another at 300 ms with 1000 leave
        // one message, firing at 1300 ms.
        mainHandler.removeMessages(UPDATE_HISTORY_MSG);
        mainHandler.sendEmptyMessageDelayed(UPDATE_HISTORY_MSG, millis);
    }

    public void removeUpdateHistoryMessage() {
        mainHandler.removeMessages(UPDATE_HISTORY_MSG);
    }

    private void destroyWebView() {
        // Teardown order: stop loading, pause, clear history, detach the view, free memory, drop
        // both clients so no further callbacks reach this fragment, then destroy. destroy and
        // onDetach can both reach this, and the null check turns a second call into a no-op.
        if (this.webview != null) {
            this.webview.stopLoading();
            this.webview.onPause();
            this.webview.clearHistory();
            if (webviewPlaceholder != null) {
                webviewPlaceholder.removeAllViews();
            } else {
                // A missing placeholder is logged as a non-fatal error and teardown continues.
                Analytics.logNonFatalException(new NullPointerException("webview Placeholder je null."));
            }
            this.webview.freeMemory();
            this.webview.setWebChromeClient(null);
            this.webview.setWebViewClient(null);
            this.webview.onPause();
            this.webview.destroy();
            this.webview.clearOnScrollListeners();
            this.webview = null;
        }
    }

    //region Setter methods
    private void setSavedState(Bundle panelSavedState) {
        this.savedState = panelSavedState;
    }

    public void setShouldLoadUrlAfterRestore(boolean shouldLoadUrlAfterRestore) {
        this.shouldLoadUrlAfterRestore = shouldLoadUrlAfterRestore;
    }
    //endregion Setter methods

    public boolean wasLoadingError() {
        return webViewCoverHandler != null && webViewCoverHandler.wasLoadingError();
    }

    public boolean wasHostNotFindError() {
        return webViewCoverHandler != null && webViewCoverHandler.wasHostNotFindError();
    }

    /**
     * Jedna se o chybu, kdy host není dostupný, typicky špatně napsaná URL.
     */
    public void hostNotFoundError(String url) {
        // A failed back or forward step keeps moving the same way with isError set, which clears
        // the retry flag, so the next failure on that path is not retried; any other failure
        // redirects to search.
        if (isGoBack) {
            goBackward(true);
        } else if (isGoForward) {
            goForward(true);
        } else {
            redirectToSearchIfNecessary(url);
        }
    }

    void showLoadingError(int errorCode) {
        // Network errors are reduced to code 0 before the overlay is shown.
        if (BrowserUtils.isNetworkError(context, errorCode)) {
            showLoadingError(0);
        } else {
            webViewCoverHandler.showLoadingError(this, errorCode);
        }
    }

    void showPhishingError(String url) {
        webViewCoverHandler.showPhishingError(this, url);
    }

    void hideLoadingErrorLayout() {
        webViewCoverHandler.hideLoadingErrorLayout(this);
    }

    void hideLoadingErrorContent() {
        webViewCoverHandler.hideLoadingErrorContent(this);
    }

    void updateHistory(String url, String originalUrl, String title) {
        updateHistory(url, originalUrl, title, 0);
    }

    /**
     * Add page to history.
     */
    void updateHistory(String url, String origUrl, String title, int vote) {
        // No entry is written for a null url, a failed load, an anonymous or temporarily anonymous
        // panel, or the bundled start page.
        if (url == null) {
            return;
        }

        if (this.wasLoadingError()) {
            return;
        }

        if (this.isAnonymous() || this.isTempAnonymous()) {
            return;
        }
        if (url.equals("file:///android_asset/sn_page.html")) {
            return;
        }

        // A true result from Utils.updateHistory triggers a reload of the speed navigation
        // thumbnails.
        if (Utils.updateHistory(context, url, origUrl, title, getColor(), vote, wasLoadingError())) {
            // Update speed navigation thumbnails
            SpeedNavigation.getInstance(context).reload();
        }
    }

    private void showResubmitWarningDialog() {
        // The dialog cannot be cancelled by back or outside taps; continuing loads actualUrl
        // again, cancelling sends progress 101 to the listener.
        new BrowserDialog.Builder(context)
                .content(R.string.resubmit_warnign_dialog_title)
                .negativeText(R.string.resubmit_warnign_dialog_cancel)
                .positiveText(R.string.resubmit_warnign_dialog_continue)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Analytics.logEvent(AnalyticsEvent.RESUBMIT_WARNING_DIALOG_CONTINUE);
                        webview.loadUrl(actualUrl);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        Analytics.logEvent(AnalyticsEvent.RESUBMIT_WARNING_DIALOG_CANCEL);
                        panelFragmentListener.onLoadingProgressChanged(panelId, 101);
                    }
                })
                .cancelable(false)
                .show();
        Analytics.logEvent(AnalyticsEvent.RESUBMIT_WARNING_DIALOG_SHOW);
    }

    void loadKrasty(final String url) {
        // Only one Krasty request runs per panel; a new one cancels the old.
        cancelKrasty();
        krastyRequest = KrastyLoader.loadAsync(context, url, panelId, new ReturnListener<KrastyData>() {
            @Override
            public void onReturn(KrastyData data) {
                // Cleared first so that a history message firing later is no longer skipped.
                krastyRequest = null;

                if (panelFragmentListener == null) {
                    return;
                }
                if (pornDetectionEnabled) {
                    // A missing result counts as not porn, so an error also ends a temporary
                    // anonymous state.
                    boolean isPorn = data != null && data.isPorn();
                    if (!isAnonymous && isPorn != isTempAnonymous) {
                        isTempAnonymous = isPorn;
                        panelFragmentListener.onPornStatusChanged(panelId, isTempAnonymous);
                        webview.getSettings().setGeolocationEnabled(!isTempAnonymous);
                    }
                }
                // Data is shown only with template data; otherwise null clears it, and
                // shouldStayOnDomain keeps its previous value.
                if (krastyEnabled && data != null && data.hasTemplateData()) {
                    panelFragmentListener.onKrastyDataChanged(panelId, data);
                    shouldStayOnDomain = data.getKrastyNotification().stayOnDomain;
                } else {
                    panelFragmentListener.onKrastyDataChanged(panelId, null);
                }

                if (data != null && !TextUtils.isEmpty(data.getTemplateUrl())) {
                    // A returned template url is stored as the default base url in the config.
                    config.setKrastyDefaultBaseUrl(data.getTemplateUrl());
                }

                // Writes history now unless a delayed write is still queued; that message writes
                // it instead, since krastyRequest is null by then.
                if (!mainHandler.hasMessages(UPDATE_HISTORY_MSG)) {
                    updateHistory(getUrl(), getOriginalUrl(), actualTitle);
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors take the same path as an empty result.
                onReturn(null);
            }
        });
    }

    private void cancelKrasty() {
        if (krastyRequest != null) {
            krastyRequest.cancel();
            krastyRequest = null;
        }
    }

    void updateLoadingProgress(final String url, int newProgress, boolean prohibitProgressBarHide) {
        if (!isStandardLoading) {
            return;
        }
        //reagujeme pouze pri zaverecne fazi nacitani
        if (!prohibitProgressBarHide) {
            // An error overlay is hidden once progress passes 85, unless the caller forbids it.
            if (isErrorShown() && newProgress > 85) {
                hideLoadingErrorLayout();
            }
        }

        // Any pending live-screen update is cancelled; reaching 100 posts a fresh one.
        progressHandler.removeCallbacksAndMessages(null);

        boolean isLoadingBefore = isLoading;

        // Progress above 100 leaves isLoading unchanged.
        if (newProgress < 100) {
            this.isLoading = true;
        } else if (newProgress == 100) {
            this.isLoading = false;

            // Progress finished => post screen update request
            requestLiveScreenUpdate();
        }

        // Update loading progress
        publishLoadingProgress(newProgress);

        if (panelFragmentListener != null && isLoading != isLoadingBefore) {
            panelFragmentListener.onIsLoading(panelId, isLoading);
        }
    }

    /**
     * Requests a delayed live screen update of the current panel.
     */
    void requestLiveScreenUpdate() {
        progressHandler.removeCallbacksAndMessages(null);
        // Fires 500 ms after the last request; a newer request or progress update replaces it,
        // since both clear progressHandler.
        progressHandler.postDelayed(() -> {
            if (panelFragmentListener != null) {
                panelFragmentListener.updateLiveScreen(panelId, wasLoadingError());
            }
        }, 500);
    }
    /**
     * Redirects current panel to search engine with corresponding selected engine.
     */
    private boolean redirectToSearchIfNecessary(String url) {
        // Empty urls and the bundled start page are not searched; any other url, passed through
        // Utils.removeHttpFromUrl, becomes the query of a new untyped load.
        if (!TextUtils.isEmpty(url) && !url.equals("file:///android_asset/sn_page.html")) {

            //hint http
            url = Utils.removeHttpFromUrl(url);

            loadUrl(SearchChangeUtils.getSearchUrl(context, url, null), false);

            // search by search engine because of name not resolved
            Analytics.logEvent(AnalyticsEvent.EVENT_SEARCH_URL_NAME_NOT_RESOLVED_REDIRECT);
            return true;
        }
        return false;
    }

    //region Loading publication methods
    private void publishLoadingProgress(int progress) {
        // At 100 the listener gets 100 at once and 101 after 250 ms, if it is still attached by
        // then.
        if (progress == 100) {
            updateProgressHandler.postDelayed(() -> {
                if (panelFragmentListener != null)
                    panelFragmentListener.onLoadingProgressChanged(panelId, 101);
            }, 250);
        }

        if (panelFragmentListener != null)
            panelFragmentListener.onLoadingProgressChanged(panelId, progress);
    }
    //endregion

    private void translatorCreateIfAvailable(){
        // Without translator support translatorHandler stays null, and most translator methods
        // below then return without effect.
        if(TranslatorHandler.isAvailable()){
            translatorHandler = new TranslatorHandler(webview, translatorListener);
        }else{
            translatorHandler = null;
        }
    }

    void translatorOnPageFinished(String url){
        if(translatorHandler == null) return;
        if(TextUtils.isEmpty(url)) return;

        // Domains are lower-cased with the US locale so cached and new domains compare alike.
        String urlDomain = Utils.urlToDomain(url, false).toLowerCase(Locale.US);

        // Page-translate urls skip detection: they are treated as English and translated at once.
        boolean forceTranslate = UrlUtils.isPageTranslateUrl(url);
        if(forceTranslate){
            translatorLastWebDomain = urlDomain;
            translatorLastWebLanguage = TranslatorLanguage.EN;
        }

        // Same domain with a known, non-email language: the cached language sets the state without
        // detection, and the page is translated again if the last one was left translated.
        // Example: after translating one article, opening another on that domain translates it
        // without a click.
        if(urlDomain.equals(translatorLastWebDomain) || forceTranslate){
            if(translatorLastWebLanguage != null && translatorLastWebLanguage != TranslatorLanguage.UNKNOWN && !UrlUtils.isEmailUrl(url)){
                if(translatorLastWebLanguage.isPageTranstalionSupported() && config.isLanguageActive(translatorLastWebLanguage)){
                    setTranslatorState(TranslatorState.AVAILABLE, translatorLastWebLanguage);
                    if(translatorLastWebTranslated || forceTranslate){
                        translatorTranslate();
                    }
                }else{
                    setTranslatorState(TranslatorState.NOT_AVAILABLE, null);
                }
                Timber.d("TS API: same domain - "+translatorLastWebLanguage.code);
                return;
            }
        }

        // New domain or nothing cached: the old domain's data is forgotten and detection starts;
        // its result arrives in onTranslatorDetectDone.
        translatorLastWebDomain = urlDomain;
        translatorLastWebTranslated = false;
        translatorLastWebLanguage = TranslatorLanguage.UNKNOWN;

        translatorDetect();
    }

    void translatorInit(){
        if(translatorHandler != null){
            translatorHandler.init();
            setTranslatorState(TranslatorState.INIT, null);
        }
    }

    private void translatorDetect(){
        if(translatorHandler != null){
            translatorHandler.detect();
        }
    }

    public void translatorTranslateClick(){
        // The click is logged only when it starts a translation.
        if(translatorState == TranslatorState.AVAILABLE) {
            Analytics.logEvent(AnalyticsEvent.EVENT_KRASTY_ASSISTANT_CLICK
                    .addParam("type", "preklad")
                    .addParam("lang", translatorWebLanguage.code)
                    .addParam("isEmail", translatorIsEmail));
        }
        translatorTranslate();
    }

    public void removeDetectedWordSelection(){
        if(translatorHandler != null){
            translatorHandler.removeSelection();
        }
    }

    private void translatorTranslate(){
        if(translatorHandler != null){
            // A click toggles: AVAILABLE starts translating and TRANSLATE_DONE starts translating
            // back, while other states are ignored. The pending states are left through the
            // listener's done or error callbacks.
            if(translatorState == TranslatorState.AVAILABLE){
                if(translatorHandler.translate(translatorWebLanguage)){
                    setTranslatorState(TranslatorState.TRANSLATE_PENDING, translatorWebLanguage);
                }else{
                    // A refused start leaves the state unchanged and shows a short error toast.
                    Analytics.logNonFatalException(new Exception("TS - translate not started"), true);
                    Toast.makeText(context, R.string.translator_translate_error, Toast.LENGTH_SHORT).show();
                }
            }else if(translatorState == TranslatorState.TRANSLATE_DONE){
                if(translatorHandler.translateBack()){
                    Analytics.logEvent(AnalyticsEvent.EVENT_KRASTY_ASSISTANT_CLICK
                            .addParam("type", "preklad-zpet")
                            .addParam("lang", translatorWebLanguage.code)
                            .addParam("isEmail", translatorIsEmail));

                    setTranslatorState(TranslatorState.TRANSLATE_BACK_PENDING, translatorWebLanguage);
                }else{
                    Analytics.logNonFatalException(new Exception("TS - translate back not started"), true);
                    Toast.makeText(context, R.string.translator_translate_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    void translatorReset(){
        if(translatorHandler != null){
            // Called on back and forward steps: cancels word translation, resets the handler and
            // returns to INIT.
            translatorResetWordTranslation();
            translatorHandler.reset();
            translatorIsEmail = false;
            setTranslatorState(TranslatorState.INIT, null);
        }
    }

    void translatorResetWordTranslation(){
        if(translatorHandler != null){
            if(translatorWordTranslateRequest != null){
                translatorWordTranslateRequest.cancel();
                translatorWordTranslateRequest = null;
            }
            // The listener is told even when no request was pending, so any shown word result is
            // closed.
            if(panelFragmentListener != null) {
                panelFragmentListener.onTranslatorWordCanceled(panelId);
            }
        }
    }

    private void translatorDestroy(){
        if(translatorHandler != null){
            translatorResetWordTranslation();
            translatorHandler.destroy();
            setTranslatorState(TranslatorState.INIT, null);
        }
    }

    void setTranslatorState(TranslatorState state, TranslatorLanguage language){
        // Repeating the current state is a no-op, so a new language with the same state is neither
        // stored nor reported; a null language is stored as UNKNOWN.
        if(translatorState == state) return;
        translatorState = state;

        if(language == null){
            this.translatorWebLanguage = TranslatorLanguage.UNKNOWN;
        }else{
            this.translatorWebLanguage = language;
        }

        if(panelFragmentListener != null) {
            panelFragmentListener.onTranslatorStateChanged(panelId, translatorState, translatorWebLanguage);
        }
    }

    private TranslatorHandler.TranslatorListener translatorListener = new TranslatorHandler.TranslatorListener() {
        @Override
        public void onTranslatorDetectDone(TranslatorLanguage detectedLangauge, boolean isEmail) {
            if(detectedLangauge == null) detectedLangauge = TranslatorLanguage.UNKNOWN;

            // A language must support page translation and be active in the config for translation
            // to be offered.
            if(detectedLangauge.isPageTranstalionSupported() && config.isLanguageActive(detectedLangauge)) {
                setTranslatorState(TranslatorState.AVAILABLE, detectedLangauge);
            }else{
                setTranslatorState(TranslatorState.NOT_AVAILABLE, detectedLangauge);
            }

            // Email pages do not cache their language, so the next page on the same domain is
            // detected again.
            if(!isEmail){
                translatorLastWebLanguage = detectedLangauge;
            }else{
                translatorLastWebLanguage = TranslatorLanguage.UNKNOWN;
            }
            translatorIsEmail = isEmail;
        }

        @Override
        public void onTranslatorTranslateDone() {
            // Remembered so that later pages on the same domain are translated automatically.
            translatorLastWebTranslated = true;
            setTranslatorState(TranslatorState.TRANSLATE_DONE, translatorWebLanguage);
        }

        @Override
        public void onTranslatorTranslateBackDone() {
            translatorLastWebTranslated = false;
            setTranslatorState(TranslatorState.AVAILABLE, translatorWebLanguage);
        }

        @Override
        public void onTranslatorError(String msg) {
            Analytics.logNonFatalException(new Exception("TS - onTranslatorError: "+msg), true);

            // The toast appears only for a translation the user started; errors in other states
            // are only logged. The state becomes ERROR and the cached language is dropped.
            if(translatorState == TranslatorState.TRANSLATE_PENDING || translatorState == TranslatorState.TRANSLATE_BACK_PENDING) {
                Toast.makeText(context, R.string.translator_translate_error, Toast.LENGTH_SHORT).show();
            }

            translatorLastWebTranslated = false;
            setTranslatorState(TranslatorState.ERROR, null);
            translatorLastWebLanguage = TranslatorLanguage.UNKNOWN;
        }

        @Override
        public void onTranslatorApiWordClick(final TranslatorJsDataWord word) {
            if (!config.isTranslateOnClickEnabled()) {
                return;
            }

            //zakaz dotazu pokud byl posledni event scroll, do 0,3 s
            if(!Utils.isExpiredNano(lastScrollTimestamp, 300000000)){
                return;
            }

            // Taps without a word are ignored.
            if(word == null || TextUtils.isEmpty(word.word)){
                return;
            }

            // Only the latest word click is translated; any earlier request is cancelled first.
            translatorResetWordTranslation();

            translatorWordTranslateRequest = TranslatorWord.translate(context, word, new ReturnListener<TranslatorWord.WordResult>() {
                @Override
                public void onReturn(TranslatorWord.WordResult result) {
                    // result is null when the request failed; the listener receives it together
                    // with the word and the WebView.
                    translatorWordTranslateRequest = null;

                    if(panelFragmentListener == null) return;
                    panelFragmentListener.onTranslatorWordTranslated(panelId, result, word, webview);
                }

                @Override
                public void onError(Exception e) {
                    onReturn(null);
                }
            });
        }
    };

    AutofillApi getAutofillApi(){
        return autofillApi;
    }

    @Override
    public void onWebInAppButtonClick() {
        // Forwards the page's in-app button click to the hosting activity, if it implements the
        // listener.
        if (listener != null)
            listener.onWebInAppButtonClick();
    }
}
