/*
 * Hosts a web page inside a frame layout with a native header stacked above the web view, and
 * moves both by one shared negative top margin. While the loading overlay is hidden, every touch
 * is intercepted here. Touches slide the header, then go on to whichever child lay under the first
 * touch point. Web view client callbacks toggle the loading state, which gates the page-side API
 * object HhpApi; its batched calls push header height and pull user info, skin and content width
 * back into the header views. One static instance is built by createInstance, fetched by
 * getInstance and released through destroy, and callers check isHhpEnabled first. Fatal API errors
 * and reload ages, all timed with System.nanoTime, decide when the view is switched off for a
 * while or reloaded.
 */
package cz.obrirel.sbrowser.homepage;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.actionbar.ActionBarHandler;
import cz.obrirel.sbrowser.actionbar.hiding.HidingHandler;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.browser.BrowserSettings;
import cz.obrirel.sbrowser.browser.BrowserUtils;
import cz.obrirel.sbrowser.browser.BrowserWebView;
import cz.obrirel.sbrowser.browser.OnScrollListener;
import cz.obrirel.sbrowser.helper.ImageAnalyzer;
import cz.obrirel.sbrowser.helper.IntentUtils;
import cz.obrirel.sbrowser.helper.MovingAverage;
import cz.obrirel.sbrowser.helper.RunnableParam;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.homepage.api.HhpApi;
import cz.obrirel.sbrowser.homepage.api.HhpApiMethod;
import cz.obrirel.sbrowser.homepage.api.HhpApiReturnListener;
import cz.obrirel.sbrowser.homepage.api.HhpSkinInfo;
import cz.obrirel.sbrowser.homepage.api.HhpUserInfo;
import cz.obrirel.sbrowser.keychain.web.KeychainAddListener;
import cz.obrirel.sbrowser.keychain.web.WebAuthHandler;
import cz.obrirel.sbrowser.panels.fragment.FaviconChecker;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.popup.HhpPopup;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;
import cz.obrirel.sbrowser.view.BrowserFrameLayout;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.SwipeDetector;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Implements the swipe, scroll, popup and keychain listener interfaces so this view itself gets
 * fling velocities from its SwipeDetector, scroll positions from its BrowserWebView, menu picks
 * from the header popup and password-added notices. The lint suppression is needed because the
 * only constructor takes extra collaborators instead of the standard view constructor signatures.
 */
@SuppressLint("ViewConstructor")
public class HhpView extends BrowserFrameLayout implements SwipeDetector.SwipeListener, OnScrollListener, HhpPopup.HhpPopupListener, KeychainAddListener {

    /**
     * Checked against the persisted set of disabled versions in isHhpEnabled, so a stored entry
     * equal to this number turns the whole feature off.
     */
    public static final int VERSION = 2;

    /**
     * Read once when the class loads, from the application context. getBaseUrl replaces it with
     * the custom URL from PersistentConfig when that is enabled and non-empty.
     */
    public static final String BASE_URL = SeznamSoftware.getHybridHomePageUrl(Application.getAppContext());
    /**
     * Appended to a home page URL to open its settings section. isHhpPopup also treats any URL
     * containing it as the popup state, which forces the header fully hidden in move(int).
     */
    private static final String SETTINGS_URL_SUFFIX = "#nastaveni";

    /**
     * These targets are never loaded in this web view; header buttons and popup entries hand them
     * to the listener through navigate.
     */
    private static final String LOGIN_URL = "https://login.sso.example/?serviceId=homepage&returnURL=https%3A%2F%2Fwww.portal.example%2F";
    private static final String EMAIL_URL = "https://email.portal.example/#inbox";
    private static final String ACCOUNT_URL = "https://account.portal.example/";
    private static final String LOGOUT_URL = "https://www.portal.example/api/logout";

    /**
     * Milliseconds between down and up above which a touch is forwarded as a cancel instead of a
     * click.
     */
    private static final long CLICK_TIME_THRESHOLD = 700;

    /**
     * Five minutes in nanoseconds. While the last fatal API error is younger than this,
     * isHhpEnabled returns false.
     */
    private static final long FATAL_ERROR_EXPIRATION_NS = 5 * 60 * 1000000000L;

    /**
     * Seven minutes in nanoseconds since the last reload or base load before checkReload asks the
     * page for a content reload.
     */
    private static final long RELOAD_EXPIRATION_NS = 7 * 60 * 1000000000L;

    /**
     * Thirty minutes in nanoseconds since the last base load before checkReload reloads the base
     * URL from scratch. It is tested before the shorter period, so a base reload wins when both
     * have expired.
     */
    private static final long RELOAD_BASE_EXPIRATION_NS = 30 * 60 * 1000000000L;

    /**
     * Static instance of {@link HhpView}.
     */
    private static HhpView instance = null;

    /**
     * May be null; every use of it checks for null first. setListener replays a pending load error
     * to a newly set listener.
     */
    private HhpListener listener = null;
    /**
     * Used without a null check by addToLayout and restoreAddressBarHiding, so it must be
     * non-null.
     */
    private HhpCallback callback = null;

    private Context context;
    /**
     * Bound to the main looper and used only by the blinking marker, which lets stopMarkerAnim
     * clear all of its callbacks at once.
     */
    private Handler handler;
    private PersistentConfig config;

    /**
     * Tab key under which the scroll state is saved to and restored from ScrollStateCache. It is
     * null while the view is detached.
     */
    private String currentUuid = null;
    /**
     * Chooses the anonymous action bar color when move(int) fades the header toward the bar color.
     */
    private boolean isAnonymous = false;

    /**
     * isLoading follows the page load. isLoadingVisible follows the loader overlay, which stays up
     * after the load ends until skin info arrives or an error is received.
     */
    private boolean isLoading = false;
    private boolean isLoadingVisible = false;

    /**
     * Set by onReceivedError and cleared at each page start. lastErrorCode holds 0 for network
     * errors and the WebView code otherwise, and stays -1 until the first error.
     */
    private boolean wasLoadingError = false;
    private int lastErrorCode = -1;

    /**
     * Pixel distance from the down point beyond which a gesture counts as a drag and no longer as
     * a click.
     */
    private final int touchThreshold;
    /**
     * True between down and up or cancel. onScroll will not animate the header back in while a
     * finger is on the screen.
     */
    private boolean isTouchPending = false;

    /**
     * True when the current URL contains the settings suffix. move(int) then pins the header at
     * its fully hidden position.
     */
    private boolean isHhpPopupShowing = false;

    /**
     * Last icon accepted by FaviconChecker. addToLayout resends it to the listener because the
     * icon callback may have fired while the view was detached.
     */
    private Bitmap favicon = null;

    /**
     * Rebuilt on each visited-history update and destroyed when a new page starts. It is asked to
     * reload passwords after API reloads and skin changes.
     */
    private WebAuthHandler webAuthHandler = null;

    /**
     * isContentInvalidated makes the next apiRefreshNonContent do a full page-side reload.
     * isNonContentInvalidated starts true, so the first addToLayout always refreshes. A timestamp
     * of -1 means never set, which wasNeverLoaded relies on.
     */
    private boolean isContentInvalidated = false;
    private boolean isNonContentInvalidated = true;
    private long lastReloadTimestamp = -1;
    private long lastReloadBaseTimestamp = -1;
    private long fatalErrorTimestamp = -1;

    private HhpUserInfo userInfo = null;

    /**
     * At most one header animation runs at a time. Each animate method does nothing while this is
     * non-null, and each end listener sets it back to null.
     */
    private ValueAnimator animator = null;

    /**
     * Smooths scroll speed samples in onScroll. The previous scroll position and time give the
     * distance and interval for each new sample.
     */
    private MovingAverage webViewScrollSpeedAvg = new MovingAverage(3);
    private int webViewScrollPrev = 0;
    private long webViewScrollPrevNano = 0;

    /**
     * Chosen from the current configuration and replaced in onCustomConfigurationChanged. Its
     * heightPx, bottomSpacePx and isTablet drive every margin calculation.
     */
    private HhpHeaderConfig headerConfig = null;
    private HhpSkinInfo headerSkin = null;

    private ActionBarHandler actionBarHandler;
    /**
     * Refreshed on configuration change. It is converted to pixels wherever the collapsed header
     * must leave a bar-high strip visible.
     */
    private int actionBarHeightDp;
    private int actionBarColor;
    private int actionBarAnonymColor;
    private int searchViewBorderColor;
    private boolean markerAnimRunning = false;
    /**
     * Non-null only while the email popup is open; its dismiss listener clears it.
     */
    private HhpPopup headerPopup = null;

    /**
     * Non-null exactly while attached through addToLayout, which is what isInLayout reports.
     */
    private ViewGroup parentLayout;
    private ViewGroup rootLayout;

    private ViewGroup webViewPlaceholder;
    private BrowserWebView webView;
    private HhpApi hhpApi;

    private ViewGroup headerPlaceholder;
    private ViewGroup headerLayoutHideable;
    private ViewGroup headerLayout;
    private View headerBtnDivider;
    private ImageView headerLogo;
    private View fakeMarker;
    private ViewGroup headerSearchLayout;
    private View headerSearchView;
    private View headerDivider;
    private View headerBottomSpace;
    private TextView headerLoginBtn;
    private TextView headerSettingsBtn;
    private View headerEmailBtn;
    private TextView headerEmailText;
    private ImageView headerEmailArrow;
    private ImageView headerKrasty;

    private HhpLoadingView loaderView;

    /**
     * isTouchCanceled is set by a long click and turns every later event of that gesture into a
     * cancel until the next down. touchDownTime is zeroed once a move passes the drag threshold,
     * so the up check sees a long press.
     */
    private boolean isTouchCanceled = false;
    private int touchDownX = -1;
    private int touchDownY = -1;
    private long touchDownTime = -1;

    /**
     * Creates and returns {@link HhpView} instance. Use cached instance using {@link #getInstance()} method unless
     * it's necessary to create new one.
     */
    public static HhpView createInstance(Context context, ActionBarHandler actionBarHandler, HhpCallback callback) {
        // The previous instance is destroyed before being replaced so its web view and API object
        // are released.
        if (instance != null) {
            instance.destroy();
        }
        instance = new HhpView(context, actionBarHandler, callback);
        return instance;
    }

    /**
     * Returns instance of {@link HhpView}.
     */
    public static HhpView getInstance() {
        // Throws instead of creating lazily because the constructor needs the action bar handler
        // and callback.
        if (instance == null) {
            throw new IllegalStateException("Call createInstance() first!");
        } else {
            return instance;
        }
    }

    /**
     * Clears instance of {@link HhpView}.
     */
    public static void clearInstance() {
        // Destroys and forgets the instance; getInstance throws until createInstance runs again.
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * Check if HHP is enabled. Check this before using any other HhpView method.
     */
    public static boolean isHhpEnabled() {
        // All three conditions must hold: API level at least KitKat, no fatal error younger than
        // five minutes on the current instance, and this VERSION absent from the disabled set. The
        // config is read anew on each call, so a newly disabled version takes effect at once.
        boolean isAndroidVersionOK = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        boolean isFatalErrorPending = instance != null && !Utils.isExpiredNano(instance.fatalErrorTimestamp, FATAL_ERROR_EXPIRATION_NS);
        PersistentConfig config = new PersistentConfig(Application.getAppContext());
        boolean isVersionDisabled = config.getDisabledHhpVersion().contains(VERSION);
        return isAndroidVersionOK && !isFatalErrorPending && !isVersionDisabled;
    }

    public static void onCustomConfigurationChangeIfEnabled(Configuration newConfig) {
        if (isHhpEnabled()) {
            getInstance().onCustomConfigurationChanged(newConfig);
        }
    }

    public static void postLayoutUpdateIfEnabled() {
        if (isHhpEnabled()) {
            HhpView hhpView = getInstance();
            // isShown is true only when the view and all its ancestors are visible and attached,
            // so a detached instance skips the layout pass.
            if (hhpView.isShown()) {
                hhpView.postLayoutUpdate();
            }
        }
    }

    /**
     * The order of steps matters. The header is inflated into its placeholder before initGui looks
     * up its views. initWebView needs webViewPlaceholder from initGui. HhpApi wraps the created
     * web view. setHeaderSkin runs move(), which reads the web view scroll. reloadBase relies on
     * hhpApi to cancel pending calls.
     */
    public HhpView(Context context, ActionBarHandler actionBarHandler, HhpCallback callback) {
        super(context);
        this.context = context;
        this.actionBarHandler = actionBarHandler;
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
        this.config = new PersistentConfig(context);
        this.touchThreshold = context.getResources().getDimensionPixelSize(R.dimen.drag_threshold);
        this.actionBarHeightDp = ActionBarConfig.getHeightDp(context);

        headerConfig = HhpHeaderConfig.getConfig(context.getResources().getConfiguration());
        headerSkin = HhpSkinInfo.getDefault(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root passed in, so rootLayout refers to this
        // frame layout itself.
        rootLayout = (ViewGroup)inflater.inflate(R.layout.hhp_view, this, true);
        // Inflate header layout
        inflater.inflate(headerConfig.layoutResId, (ViewGroup)findViewById(R.id.header_placeholder), true);
        initGui();
        initWebView();

        hhpApi = new HhpApi(webView);
        setHeaderSkin(headerSkin);
        reloadBase();
    }

    /**
     * Returns the custom URL only when its switch is on and the stored value is non-empty;
     * otherwise BASE_URL.
     */
    private static String getBaseUrl(@NonNull PersistentConfig config) {
        String baseUrl = BASE_URL;
        if (config.isCustomHhpUrlEnabled() && !TextUtils.isEmpty(config.getCustomHhpUrl())) {
            baseUrl = config.getCustomHhpUrl();
        }
        return baseUrl;
    }

    /**
     * shouldOverrideUrlLoading compares each URL's domain and path with this value to decide
     * whether the URL stays in this web view.
     */
    public static String getBaseDomainAndPath(@NonNull PersistentConfig config) {
        return Utils.urlToDomainAndPath(getBaseUrl(config), false);
    }

    /**
     * Base URL plus the settings suffix; createSettingsUrl falls back to it when the current page
     * is not a home page.
     */
    public static String getSettingsUrl(@NonNull PersistentConfig config) {
        return getBaseUrl(config) + SETTINGS_URL_SUFFIX;
    }

    /**
     * While the loader overlay is hidden, every event is intercepted and handled by onTouchEvent,
     * which redispatches it itself. While the loader is visible, children such as the header
     * search view get events directly.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !isLoadingVisible();
    }

    // Touch
    //--------------------------------------------------------------------------------------------------------------------
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The swipe detector sees every event first so fling velocities are known whatever branch
        // below runs.
        swipeDetector.onTouchEvent(event);

        // DOWN
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On down, the web view height is refreshed, any fling is stopped by a zero fling, and
            // the down point is stored. Later events of the gesture are then routed by that stored
            // point.
            updateWebViewHeight();
            isTouchPending = true;
            isTouchCanceled = false;
            touchDownX = (int)event.getX(0);
            touchDownY = (int)event.getY(0);
            touchDownTime = SystemClock.uptimeMillis();
            lastX = event.getX(0);
            lastY = event.getY(0);
            webView.flingScroll(0, 0);
            dispatchCustomTouchEvent(touchDownY, event, MotionEvent.ACTION_DOWN);
        }

        else if (isTouchCanceled) {
            isTouchPending = false;
            dispatchCustomTouchEvent(touchDownY, event, MotionEvent.ACTION_CANCEL);
        }

        // MOVE
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentX = event.getX(0);
            float currentY = event.getY(0);

            boolean canScrollVertically = true;

            // Moving beyond the threshold from the down point cancels the child's pending click.
            // Zeroing touchDownTime makes the up check treat the touch as too long as well.
            int diffX = Math.abs(Math.round(touchDownX - currentX));
            int diffY = Math.abs(Math.round(touchDownY - currentY));
            if (diffX > touchThreshold || diffY > touchThreshold) {
                touchDownTime = 0; // Unset pending click
                dispatchCustomTouchEvent(touchDownY, event, MotionEvent.ACTION_CANCEL);
            }

            float offsetX = lastX - currentX;
            float offsetY = lastY - currentY;
            lastX = currentX;
            lastY = currentY;

            // While the page is at the top, the header absorbs the vertical movement first. For
            // example, with heightPx 300 and a 150 px minimum, a margin of -100 and a finger
            // moving up 30 px gives -130. That lies inside [-150, 0], so the header moves and the
            // page does not scroll. Past -150 the margin is clamped and the offset goes to the
            // page.
            boolean isScrolledToTop = webView.getScrollY() == 0;
            if (isScrolledToTop) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerPlaceholder.getLayoutParams();
                int topMargin = lp.topMargin;
                // The compound assignment subtracts a float from an int and truncates the result
                // back to int.
                topMargin -= offsetY;
                int webViewTopMarginMin = getWebViewTopMarginMin();
                if (topMargin > 0) {
                    topMargin = 0;
                    canScrollVertically = false;
                }
                else if (topMargin < -(headerConfig.heightPx - webViewTopMarginMin)) {
                    topMargin = -(headerConfig.heightPx - webViewTopMarginMin);
                    canScrollVertically = true;
                }
                else {
                    canScrollVertically = false;
                }
                // The margin is negated because move(int) takes the hidden amount as a positive
                // number.
                move(Math.abs(topMargin));
            }

            int scrollOffsetX = Math.round(offsetX);
            int scrollOffsetY = 0;

            int currentScrollX = webView.getScrollX();
            int currentScrollY = webView.getScrollY();

            boolean xScrolled = false;
            boolean yScrolled = false;

            if (canScrollVertically) {
                scrollOffsetY = Math.round(offsetY);
            }

            // Offsets that would scroll past the left or top edge are replaced by a direct
            // scrollTo the edge. This keeps the web view from scrolling to negative positions.
            if (currentScrollX + scrollOffsetX < 0) {
                xScrolled = true;
                scrollOffsetX = 0;
                webView.scrollTo(0, currentScrollY);
            }

            if (webView.getScrollY() + scrollOffsetY < 0) {
                yScrolled = true;
                scrollOffsetY = 0;
                webView.scrollTo(xScrolled ? 0 : currentScrollX, 0);
            }

            // Scroll both X,Y, direction is not locked
            if (!xScrolled || !yScrolled) {
                webView.scrollBy(scrollOffsetX, scrollOffsetY);
            }
        }

        // UP
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            isTouchPending = false;
            int touchUpX = (int)event.getX(0);
            int touchUpY = (int)event.getY(0);
            long touchUpTime = SystemClock.uptimeMillis();
            int diffX = Math.abs(touchDownX - touchUpX);
            int diffY = Math.abs(touchDownY - touchUpY);
            long diffTime = (touchUpTime - touchDownTime);
            // A click is forwarded only when the finger stayed within the threshold on both axes
            // and was down at most 700 ms. For example, an up 20 px away with a threshold of 16
            // becomes a cancel.
            if (diffX > touchThreshold || diffY > touchThreshold || diffTime > CLICK_TIME_THRESHOLD) {
                dispatchCustomTouchEvent(touchDownY, event, MotionEvent.ACTION_CANCEL);
            } else {
                dispatchCustomTouchEvent(touchDownY, event, MotionEvent.ACTION_UP);
            }
        }

        // CANCEL
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchPending = false;
            dispatchCustomTouchEvent(touchDownY, event, MotionEvent.ACTION_CANCEL);
        }

        return true;
    }

    /**
     * Routes by the down Y so a whole gesture goes to one child. The visible header ends at
     * heightPx minus the hidden amount; with heightPx 300 and margin -120, a touch at y 150 goes
     * to the header and one at y 200 goes to the web view. Y is shifted by the hidden amount
     * because the children are moved up by that much.
     */
    private void dispatchCustomTouchEvent(int touchY, MotionEvent event, int action) {
        int offset;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)webViewPlaceholder.getLayoutParams();
        offset = headerConfig.heightPx - Math.abs(lp.topMargin);

        // Check if header was touched
        if (touchY <= offset) {
            lp = (FrameLayout.LayoutParams)headerPlaceholder.getLayoutParams();
            int yOffset = Math.abs(lp.topMargin);
            headerPlaceholder.dispatchTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), action, event.getX(0), yOffset + event.getY(0), 0));
        } else {
            // Here lp still holds the web view placeholder parameters; move(int) gives both
            // placeholders the same margin.
            int yOffset = Math.abs(lp.topMargin);
            webView.dispatchTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), action, event.getX(0), yOffset + event.getY(0), 0));
        }
    }
    //--------------------------------------------------------------------------------------------------------------------

    // Swipe
    //--------------------------------------------------------------------------------------------------------------------
    private float lastX = 0;
    private float lastY = 0;
    private SwipeDetector swipeDetector = null;

    @Override
    public void onSwipe(int direction, float velocityX, float velocityY) {
        // Velocities are negated because a downward finger velocity must scroll the content up.
        int flingX = -Math.round(velocityX);
        int flingY = -Math.round(velocityY);

        // At the top, an upward fling first hides the header. The duration is heightPx divided by
        // the speed: 300 px at 1500 px/s gives 200 ms, after which the page flings with half the
        // velocity. Slower flings, and downward flings at the top, drop their vertical part.
        boolean isScrolledToTop = webView.getScrollY() == 0;
        if (isScrolledToTop) {
            if (velocityY < 0) {
                double timeSec = Math.abs(headerConfig.heightPx / velocityY);
                long timeMs = Math.round(timeSec * 1000);
                if (timeMs < 1000) {
                    // RunnableParam carries half of the vertical fling into the callback that runs
                    // when the header animation ends.
                    animateHeaderOut(timeMs, new RunnableParam<Integer>(flingY / 2) {
                        @Override
                        public void run(Integer flingY) {
                            webView.flingScroll(0, flingY);
                        }
                    });
                    flingY = 0;
                }
                else {
                    flingY = 0;
                }
            }
            else {
                flingY = 0;
            }
        }

        if (flingX != 0 || flingY != 0) {
            webView.flingScroll(flingX, flingY);
        }
    }
    //--------------------------------------------------------------------------------------------------------------------

    // Scroll
    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public void onScroll(int h, int v) {
        // Speed samples are taken only for pages taller than the view. For example, 120 px in 0.04
        // s is 3000 px/s. When the page returns to the top with no finger down and the average is
        // above 100 px/s, the header slides in over heightPx divided by speed; 300 px at 3000 px/s
        // gives 100 ms. Durations of one second or more are skipped.
        if (isWebPageScrollable()) {
            long nowNano = System.nanoTime();
            long timeNano = nowNano - webViewScrollPrevNano;
            webViewScrollPrevNano = nowNano;
            double timeSec = (timeNano / 1000.0 / 1000.0 / 1000.0);
            int distancePx = Math.abs(v - webViewScrollPrev);
            webViewScrollPrev = v;
            double speed = Math.round(distancePx / timeSec);
            webViewScrollSpeedAvg.add((float)speed);
            speed = webViewScrollSpeedAvg.getAverage();
            if (!isTouchPending && v == 0 && speed > 100) {
                timeSec = headerConfig.heightPx / speed;
                long timeMs = Math.round(timeSec * 1000);
                if (timeMs < 1000) {
                    animateHeaderIn(timeMs);
                }
            }
        }
    }
    //--------------------------------------------------------------------------------------------------------------------

    // HhpPopupListener methods
    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public void onHhpPopupEmail() {
        navigate(EMAIL_URL);
    }

    @Override
    public void onHhpPopupAccout() {
        navigate(ACCOUNT_URL);
    }

    @Override
    public void onHhpPopupLogout() {
        // Marking the content invalid makes the next refresh after returning to this view do a
        // full page-side reload.
        isContentInvalidated = true;
        navigate(LOGOUT_URL);
    }
    //--------------------------------------------------------------------------------------------------------------------

    // KeychainAddListener methods
    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public void onKeychainPasswordAdded() {
        reloadKeychain();
    }
    //--------------------------------------------------------------------------------------------------------------------

    public void addToLayout(ViewGroup parentLayout, String uuid, boolean isAnonymous, boolean refreshNonContent, boolean isGoingBackward) {
        // Records whether the loader was still visible when the view was shown.
        Analytics.logEvent(AnalyticsEvent.HHP_SHOWN
                .addParam("isLoadingVisible", isLoadingVisible())
                .addParam("isGoingBackward", isGoingBackward)
        );

        // Detaches from any previous parent first, which saves that tab's scroll, so one view can
        // move between containers.
        removeFromLayout();
        this.isAnonymous = isAnonymous;
        this.parentLayout = parentLayout;
        parentLayout.addView(this);

        startMarkerAnim();
        // A zero height means no layout pass has happened yet, so the web view height and header
        // position are fixed after the next layout.
        if (rootLayout.getHeight() == 0) {
            postLayoutUpdate();
        }

        // Flags the hiding handler and shows the bars so the address bar starts visible; move(int)
        // then hides it as needed.
        HidingHandler hidingHandler = callback.getHidingHandler();
        hidingHandler.setIsHhp(true);
        hidingHandler.showBars();

        // Restores the tab's saved scroll when the cache has one; an unknown or empty key starts
        // at the top.
        if (!TextUtils.isEmpty(uuid)) {
            currentUuid = uuid;
            ScrollState scrollState = ScrollStateCache.get(currentUuid);
            if (scrollState != null) {
                setScroll(scrollState);
            } else {
                resetScroll();
            }
        } else {
            resetScroll();
        }

        // HACK:
        // For showing favicon in ActionBar
        if (listener != null) {
            listener.onHhpReceivedIcon(webView, favicon);
        }

        // Set font size
        setFontSize(config.getFontSizeType());

        // If going backward
        // Set last reload timestamp in order to avoid unnecessary page reload
        if (isGoingBackward) {
            updateLastReloadTimestamp();
        }

        // Refresh requested or some of non-content was invalidated
        if (refreshNonContent || isNonContentInvalidated) {
            isNonContentInvalidated = false;
            apiRefreshNonContent(true);
        }
        // There is no new info
        else {
            apiSetPageVisibility(true);
        }
    }

    /**
     * Does nothing unless attached. The scroll is saved under the current key before the key is
     * cleared, and the page is told it is hidden.
     */
    public void removeFromLayout() {
        if (isInLayout()) {
            // Store scroll to cache
            if (!TextUtils.isEmpty(currentUuid)) {
                ScrollStateCache.add(currentUuid, getScroll());
            }
            currentUuid = null;
            parentLayout.removeView(this);
            parentLayout = null;
            stopMarkerAnim();
            restoreAddressBarHiding();
            apiSetPageVisibility(false);
        }
    }

    /**
     * Restores default address bar hiding and shows the address bar.
     */
    public void restoreAddressBarHiding() {
        HidingHandler hidingHandler = callback.getHidingHandler();
        hidingHandler.setIsHhp(false);
        // A ratio of 1 together with setAddressBarShown(true) leaves the address bar fully shown
        // after the view leaves.
        hidingHandler.setCurrentRatio(1f);
        actionBarHandler.setAddressBarShown(true);
    }

    /**
     * Overrides the framework method; here it reports attachment through addToLayout rather than
     * an ongoing layout pass.
     */
    @Override
    public boolean isInLayout() {
        return parentLayout != null;
    }

    public boolean isAddressBarShown() {
        return actionBarHandler.isAddressBarShown();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Header configs are compared by identity, so the header is inflated again only when getConfig
     * returns a different object. After that, views are looked up again, the skin is reapplied and
     * the page gets the new height in CSS pixels, unless the loader is showing. The same-layout
     * branch only adjusts the search view margins.
     */
    public void onCustomConfigurationChanged(Configuration newConfig) {
        actionBarHeightDp = ActionBarConfig.getHeightDp(context);
        HhpHeaderConfig oldConfig = headerConfig;
        headerConfig = HhpHeaderConfig.getConfig(newConfig);

        // Header layout changed
        if (oldConfig != headerConfig) {
            headerPlaceholder.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(headerConfig.layoutResId, headerPlaceholder, true);
            initHeaderGui();
            setHeaderSkin(headerSkin);
            if (!isLoadingVisible()) {
                apiSetHeaderHeight(headerConfig.heightPx);
            }
        } else {
            updateHeaderSearchViewHeight(newConfig);
        }
        updateWebViewHeight();
        updateLoadingViewTopMargin(headerConfig.heightPx);

        // Update content visibility
        if (parentLayout != null) {
            addToLayout(parentLayout, currentUuid, isAnonymous, false, false);
        }

        if (headerPopup != null) {
            headerPopup.onConfigurationChanged();
        }

        // Asks the page for its content width so the header can match it on tablets.
        apiGetContentWidth(new RunnableParam<Integer>() {
            @Override
            public void run(Integer width) {
                setContentWidth(width);
            }
        });
    }

    public void setListener(HhpListener listener) {
        this.listener = listener;
        // Replays a load error that happened before this listener was set, with the stored code,
        // which is 0 for network errors.
        if (wasLoadingError && listener != null) {
            listener.onHhpError(lastErrorCode);
        }
    }

    public void setFontSize(int fontSizeType) {
        if (webView != null) {
            BrowserSettings.setFontSize(webView, fontSizeType);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isLoadingVisible() {
        return isLoadingVisible;
    }

    public boolean wasLoadingError() {
        return wasLoadingError;
    }

    public void setScroll(@NonNull ScrollState scrollState) {
        // The header margin is applied before the page scroll, and move(int) checks the scroll
        // that is current at that moment.
        move(scrollState.topMargin);
        webView.scrollTo(scrollState.webViewScrollX, scrollState.webViewScrollY);
    }

    @NonNull
    public ScrollState getScroll() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerPlaceholder.getLayoutParams();
        // Stored as a positive hidden amount, which setScroll passes back to move(int) unchanged.
        int topMargin = Math.abs(lp.topMargin);
        return new ScrollState(topMargin, webView.getScrollX(), webView.getScrollY());
    }

    public void resetScroll() {
        webView.scrollTo(0, 0);
        move(0);
    }

    public void postLayoutUpdate() {
        // Heights read before layout are zero, so the web view height and the clamped header
        // position are recomputed after layout.
        listenForGlobalLayout(new Runnable() {
            @Override
            public void run() {
                updateWebViewHeight();
                move();
            }
        });
    }

    public boolean checkReload() {
        // For example, a base load 31 minutes ago triggers reloadBase. A base load 20 minutes ago
        // with the last reload 8 minutes ago triggers only reload. The return value tells the
        // caller whether a reload started.
        if (Utils.isExpiredNano(lastReloadBaseTimestamp, RELOAD_BASE_EXPIRATION_NS)) {
            reloadBase();
            return true;
        }
        else if (Utils.isExpiredNano(lastReloadTimestamp, RELOAD_EXPIRATION_NS)) {
            reload();
            return true;
        }
        else {
            return false;
        }
    }

    public void checkLogin(String url) {
        // Don't invalidate if already invalidated
        if (!TextUtils.isEmpty(url) && !isContentInvalidated) {
            String domain = Utils.urlToDomain(url, false);
            String lowerUrl = url.toLowerCase(Locale.US);
            if (domain.equals("login.portal.example") || (domain.endsWith(".cz") && lowerUrl.contains("logout"))) {
                isContentInvalidated = true;
            }
        }
    }

    public boolean wasNeverLoaded() {
        // True only while both timestamps are -1: before the first load, or after a fatal error
        // cleared them.
        return lastReloadTimestamp == -1 && lastReloadBaseTimestamp == -1;
    }

    public void reload() {
        // Keeps the loaded page and asks the page-side API to reload. The non-content refresh is
        // sent only when attached; otherwise it waits for the next addToLayout through the
        // invalidated flag.
        updateLastReloadTimestamp();
        isNonContentInvalidated = true;
        apiReload();
        if (isInLayout()) {
            apiRefreshNonContent(false);
        }
    }

    public void reloadBase() {
        // Pending API calls target the old page, so they are cancelled before the URL is loaded
        // again. The loader is shown only when attached, and the refresh batch is queued right
        // away.
        hhpApi.cancelPendingMethods();
        isNonContentInvalidated = true;
        resetScroll();
        loadBaseUrl();
        if (isInLayout()) {
            setLoading(true);
            apiRefreshNonContent(false);
        }
        // Hack:
        // Every time base URL is loaded, check current time and display new krasty
        showRandomKrastyInHeader();
    }

    public void reloadKeychain() {
        // Lets the keychain refresh its password data for the current page after a password is
        // added elsewhere.
        if (webAuthHandler != null) {
            webAuthHandler.reloadPasswords();
        }
    }
    //--------------------------------------------------------------------------------------------------------------------


    // Private methods
    //--------------------------------------------------------------------------------------------------------------------
    private void initGui() {
        // The loader margin is set from the header height so the loader starts just below the
        // fully shown header.
        webViewPlaceholder = (ViewGroup)rootLayout.findViewById(R.id.webview_placeholder);
        headerPlaceholder = (ViewGroup)rootLayout.findViewById(R.id.header_placeholder);
        loaderView = (HhpLoadingView)rootLayout.findViewById(R.id.loading_hhp_view);
        swipeDetector = new SwipeDetector(context, this);

        initHeaderGui();
        updateLoadingViewTopMargin(headerConfig.heightPx);
    }

    private void initHeaderGui() {
        // Set views
        headerLayout = (ViewGroup)rootLayout.findViewById(R.id.header_layout);
        // Called again after each header layout swap, so every header view reference and listener
        // is replaced here.
        headerLogo = (ImageView)rootLayout.findViewById(R.id.header_logo);
        fakeMarker = rootLayout.findViewById(R.id.header_fake_marker);
        headerSearchLayout = (ViewGroup)rootLayout.findViewById(R.id.header_search_layout);
        headerSearchView = rootLayout.findViewById(R.id.header_search_view);
        headerDivider = rootLayout.findViewById(R.id.header_divider);
        headerBottomSpace = rootLayout.findViewById(R.id.header_bottom_space);
        headerLoginBtn = (TextView)rootLayout.findViewById(R.id.header_login);
        headerSettingsBtn = (TextView)rootLayout.findViewById(R.id.header_settings);
        headerEmailBtn = rootLayout.findViewById(R.id.header_email_btn);
        headerEmailText = (TextView)rootLayout.findViewById(R.id.header_email_text);
        headerEmailArrow = (ImageView)rootLayout.findViewById(R.id.header_email_arrow);
        headerKrasty = (ImageView)rootLayout.findViewById(R.id.header_krasty);
        headerBtnDivider = rootLayout.findViewById(R.id.header_btn_divider);
        headerLayoutHideable = (ViewGroup)rootLayout.findViewById(R.id.lay_hhp_header_hideable);

        // Update container height
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)headerPlaceholder.getLayoutParams();
        flp.height = headerConfig.heightPx;
        headerPlaceholder.setLayoutParams(flp);

        // Reset web view top margin
        FrameLayout.LayoutParams webViewLp = (FrameLayout.LayoutParams)webViewPlaceholder.getLayoutParams();
        webViewLp.topMargin = 0;
        webViewPlaceholder.setLayoutParams(webViewLp);

        // Only some header layouts have a bottom space view, so it is null-checked here and
        // wherever it is used.
        if (headerBottomSpace != null) {
            // Update bottom space height
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)headerBottomSpace.getLayoutParams();
            llp.height = headerConfig.bottomSpacePx;
            headerBottomSpace.setLayoutParams(llp);
        }

        // Update search view height
        updateHeaderSearchViewHeight(context.getResources().getConfiguration());

        // Set fonts
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        headerLoginBtn.setTypeface(font);
        headerSettingsBtn.setTypeface(font);
        headerEmailText.setTypeface(font);

        // The end colors for the fade in move(int): the bar colors the header turns into as it
        // scrolls away.
        actionBarColor = ContextCompat.getColor(context, R.color.colorPrimary);
        actionBarAnonymColor = ContextCompat.getColor(context, R.color.colorPrimaryAnonymousMode);
        searchViewBorderColor = ContextCompat.getColor(context, R.color.bar_divider);

        // Set click listeners
        headerLoginBtn.setOnClickListener(new SmartOnClickListener() {
            // Login goes through the listener, and the content is marked invalid so it reloads
            // when the user comes back.
            @Override
            public void onSmartClick(View v) {
                isContentInvalidated = true;
                navigate(LOGIN_URL);
            }
        });
        headerLogo.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                // Tapping the logo always reloads the base URL, resetting the scroll and
                // cancelling pending API calls.
                reloadBase();
            }
        });
        headerSettingsBtn.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                // Show "Nastaveni" after move animation
                animateHeaderOut(350, new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(createSettingsUrl());
                    }
                });
            }
        });
        headerEmailBtn.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                // A new popup is built on each tap from the current user info and skin. The
                // dismiss listener clears the reference so configuration changes are not sent to a
                // closed popup.
                headerPopup = new HhpPopup(headerEmailBtn, userInfo, headerSkin, HhpView.this);
                headerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        headerPopup = null;
                    }
                });
                headerPopup.show();
            }
        });
        headerSearchView.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                // Tablets focus the address bar directly. On phones with the loader visible, the
                // header jumps to its hidden position and the loader moves to just below the bar,
                // because animations are not used there. Otherwise animateFocus slides the header
                // out and then focuses.
                if (headerConfig.isTablet) {
                    actionBarHandler.requestInputFocus();
                } else {
                    if (isLoadingVisible()) {
                        int size = headerConfig.heightPx - getWebViewTopMarginMin();
                        move(size);
                        updateLoadingViewTopMargin(ViewUtils.convetrDpToPx(context, actionBarHeightDp));
                        actionBarHandler.requestInputFocus();
                    }
                    else {
                        animateFocus();
                    }
                }
            }
        });

        // Reapplies the current user info to the buttons that were just looked up.
        setUserInfo(userInfo);
    }

    private void showRandomKrastyInHeader() {
        if (headerKrasty != null) {
            // The current minute modulo 5, plus 1, picks one of five drawables; minute 37 selects
            // number 3.
            int currentMinutes = GregorianCalendar.getInstance().get(Calendar.MINUTE);
            String name = "ic_hhp_krasty_" + (currentMinutes % 5 + 1);
            String defType = "drawable";
            int drawable = getResources().getIdentifier(name, defType, context.getPackageName());
            headerKrasty.setImageResource(drawable);
        }
    }

    private void setUserInfo(@Nullable HhpUserInfo userInfo) {
        this.userInfo = userInfo;
        // The email button replaces the login button only for a logged user with a non-empty
        // email; null info shows login.
        if (userInfo != null && userInfo.isLogged && !TextUtils.isEmpty(userInfo.email)) {
            headerLoginBtn.setVisibility(View.GONE);
            headerEmailBtn.setVisibility(View.VISIBLE);
            headerEmailText.setText(userInfo.email);
        }
        else {
            headerLoginBtn.setVisibility(View.VISIBLE);
            headerEmailBtn.setVisibility(View.GONE);
            headerEmailText.setText("");
        }
    }

    private void setContentWidth(int width) {
        int physicalWidth;
        // On tablets the page's reported width is scaled to screen pixels so the header matches
        // the page column: 600 at scale 2.0 gives 1200 px. -1 equals MATCH_PARENT, and
        // updateLoadingViewWidth then adds no extra padding.
        if (headerConfig.isTablet) {
            physicalWidth = Math.round(width * webView.getScale());
        }
        else {
            // Full width
            physicalWidth = -1;
        }
        ViewUtils.setWidth(headerLayout, physicalWidth);
        if (headerBottomSpace != null) {
            ViewUtils.setWidth(headerBottomSpace, physicalWidth);
        }
        updateLoadingViewWidth(physicalWidth);
    }

    private void initWebView() {
        webView = new BrowserWebView(context);
        // The web view reports scrolls to onScroll, and its client callbacks drive the loading
        // state and API readiness.
        webView.addOnScrollListener(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        HhpBrowserSettings.init(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Add to parent
        webViewPlaceholder.addView(webView);
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The flag makes onTouchEvent turn the rest of this gesture into cancels; the
                // listener decides whether the long click is consumed.
                isTouchCanceled = true;
                return listener != null ? listener.onHhpLongClick(webView) : false;
            }
        });
    }

    private void destroy() {
        // The animation and popup are stopped before the web view is torn down because their
        // callbacks touch the web view and header. The API object is destroyed and cleared first,
        // and setLoading(false) then skips it through its null check.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        if (headerPopup != null) {
            headerPopup.dismiss();
            headerPopup = null;
        }

        if (webAuthHandler != null) {
            webAuthHandler.destroy();
            webAuthHandler = null;
        }

        if (webView != null) {
            hhpApi.destroy();
            hhpApi = null;
            webView.removeOnScrollListener(this);
            webView.stopLoading();
            webView.onPause();
            // Loading a blank page and clearing history before destroy drops the page's state and
            // scripts.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.freeMemory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            setLoading(false);
            webView = null;
        }
    }

    private void updateHeaderSearchViewHeight(Configuration configuration) {
        ActionBarConfig abConfig = ActionBarConfig.getConfig(configuration);
        // Search view height is the bar height minus its top and bottom paddings. With 48 dp and 6
        // dp paddings it is 36 dp. A tablet then gets (56 − 36) / 2 = 10 dp on both sides. A phone
        // gets 56 − 36 − 6 = 14 dp on top and 6 dp plus the divider height below.
        int svHeightDp = abConfig.heightDp - abConfig.svPaddingTopDp - abConfig.svPaddingBottomDp;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerSearchLayout.getLayoutParams();

        // We want to vertically center search view
        if (headerConfig.isTablet) {
            int defaultHeightDp = 56;
            // Top and bottom margins are same in order to center the view
            int marginTopBottomDp = Math.round((defaultHeightDp - svHeightDp) / 2f);
            int marginTopBottomPx = ViewUtils.convetrDpToPx(context, marginTopBottomDp);
            lp.topMargin = marginTopBottomPx;
            lp.bottomMargin = marginTopBottomPx;
        }
        else {
            int marginTopDp = 56 - svHeightDp - abConfig.svPaddingBottomDp;
            int marginBottomDp = abConfig.svPaddingBottomDp;
            int marginTopPx = ViewUtils.convetrDpToPx(context, marginTopDp);
            // Add height of divider
            int marginBottomPx = ViewUtils.convetrDpToPx(context, marginBottomDp)
                    + context.getResources().getDimensionPixelSize(R.dimen.bar_divider_size);
            lp.topMargin = marginTopPx;
            lp.bottomMargin = marginBottomPx;
        }
        headerSearchLayout.setLayoutParams(lp);
    }

    private void updateLoadingViewTopMargin(int topMargin) {
        // Lets the loader start just below either the fully shown header or the address bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)loaderView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        loaderView.setLayoutParams(layoutParams);
    }

    private void updateLoadingViewWidth(int width) {
        // Centers the loader over the content column. With root 1200 px and width 800 px, 200 px
        // is added on each side. A width of -1, a wider width or an unmeasured root adds nothing.
        int deafultPadding = context.getResources().getDimensionPixelSize(R.dimen.hhp_loading_view_padding_left_right);
        int rootWidth = rootLayout.getWidth();
        int additionalPadding;
        if (rootWidth != 0 && width >= 0 && width <= rootWidth) {
            additionalPadding = Math.round((rootWidth - width) / 2f);
        } else {
            additionalPadding = 0;
        }
        int paddingLeftRight = deafultPadding + additionalPadding;
        loaderView.setPadding(paddingLeftRight, loaderView.getPaddingTop(), paddingLeftRight, loaderView.getPaddingBottom());
    }

    private void updateWebViewHeight() {
        // With root 1000 px, header 300 px and a 150 px minimum, the web view is 1150 px tall, so
        // hiding the header reveals no gap below.
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        // Web view is taller than root layout by the part of header that can be scrolled away
        lp.height = rootLayout.getHeight() + headerConfig.heightPx - getWebViewTopMarginMin();
        webView.setLayoutParams(lp);
    }

    private void loadBaseUrl() {
        // Loading the base URL stamps both reload timestamps, which resets both checkReload
        // periods.
        if (webView != null) {
            updateLastReloadTimestamp();
            updateLastReloadBaseTimestamp();
            webView.loadUrl(getBaseUrl(new PersistentConfig(context)));
        }
    }

    private String createSettingsUrl() {
        // Reuses the current home page URL when possible. "…/#" becomes "…/" plus the suffix, a
        // URL already ending in the suffix is kept, and any other page falls back to the
        // configured base plus the suffix.
        String url = webView.getUrl();
        String settingsUrl;
        if (!TextUtils.isEmpty(url) && Utils.isHomepage(url)) {
            if (url.endsWith("#")) {
                url = url.substring(0, url.length()-1);
            }
            if (!url.endsWith(SETTINGS_URL_SUFFIX)) {
                settingsUrl = url + SETTINGS_URL_SUFFIX;
            } else {
                settingsUrl = url;
            }
        } else {
            settingsUrl = getSettingsUrl(new PersistentConfig(context));
        }
        return settingsUrl;
    }

    private void navigate(String url) {
        // Navigation requests are dropped when no listener is set.
        if (listener != null) {
            listener.onHhpNavigate(url);
        }
    }

    private void startMarkerAnim() {
        // The runnable toggles the marker every 500 ms and posts itself again while the flag is
        // set. Clearing the flag or the handler queue ends the loop.
        markerAnimRunning = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (markerAnimRunning) {
                    if (fakeMarker.getVisibility() == View.VISIBLE) {
                        fakeMarker.setVisibility(View.INVISIBLE);
                    } else {
                        fakeMarker.setVisibility(View.VISIBLE);
                    }
                    handler.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    private void stopMarkerAnim() {
        if (markerAnimRunning) {
            markerAnimRunning = false;
            // A null token removes every callback and message on this handler, which is safe here
            // because only the marker uses it.
            handler.removeCallbacksAndMessages(null);
            fakeMarker.setVisibility(View.INVISIBLE);
        }
    }

    private void animateFocus() {
        // Slides from the current hidden amount to the fully hidden position in 300 ms, then
        // focuses the address bar. It does nothing if another header animation is running.
        if (animator == null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerPlaceholder.getLayoutParams();
            animator = ValueAnimator.ofInt(Math.abs(lp.topMargin), headerConfig.heightPx - getWebViewTopMarginMin());
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int topMargin = (int)animation.getAnimatedValue();
                    move(topMargin);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animator = null;
                    actionBarHandler.requestInputFocus();
                }
            });
            animator.start();
        }
    }

    private void animateHeaderIn(long duration) {
        // Decelerates back to a hidden amount of 0, fully showing the header, over the duration
        // computed from the scroll speed in onScroll.
        if (animator == null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerPlaceholder.getLayoutParams();
            animator = ValueAnimator.ofInt(Math.abs(lp.topMargin), 0);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int topMargin = (int)animation.getAnimatedValue();
                    move(topMargin);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animator = null;
                }
            });
            animator.start();
        }
    }

    private void animateHeaderOut(long duration, Runnable endAnimationRunnable) {
        // Accelerates to the fully hidden position, then runs the given runnable. If another
        // animation is already running, this call does nothing, and the runnable, and any fling or
        // settings load in it, is dropped.
        if (animator == null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerPlaceholder.getLayoutParams();
            animator = ValueAnimator.ofInt(Math.abs(lp.topMargin), headerConfig.heightPx - getWebViewTopMarginMin());
            animator.setDuration(duration);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int topMargin = (int)animation.getAnimatedValue();
                    move(topMargin);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animator = null;
                    if (endAnimationRunnable != null) {
                        endAnimationRunnable.run();
                    }
                }
            });
            animator.start();
        }
    }

    private void move() {
        // Reapplies the current hidden amount after clamping it to the current maximum, for
        // example after a layout or configuration change lowers that maximum.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerPlaceholder.getLayoutParams();
        int topMargin = Math.abs(lp.topMargin);
        int webViewTopMarginMin = getWebViewTopMarginMin();
        if (topMargin > headerConfig.heightPx - webViewTopMarginMin) {
            topMargin = headerConfig.heightPx - webViewTopMarginMin;
        }
        move(topMargin);
    }

    private void move(int topMargin) {
        // If HHP popup is visible, hide the header
        if (isHhpPopupShowing) {
            topMargin = headerConfig.heightPx - getWebViewTopMarginMin();
        }

        int abHeight = ViewUtils.convetrDpToPx(context, actionBarHeightDp);
        int headerTopMarginMax = getHeaderTopMarginMax();
        boolean isScrolledToTop = webView.getScrollY() == 0;

        // Keep header hidden while page is not scrolled to top
        if (!isScrolledToTop && topMargin < headerTopMarginMax) {
            topMargin = headerTopMarginMax;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)headerPlaceholder.getLayoutParams();
        lp.topMargin = -topMargin;
        headerPlaceholder.setLayoutParams(lp);

        // Hide address bar while header search view is visible on phone
        if (isInLayout() && !headerConfig.isTablet && topMargin < (headerConfig.heightPx - headerConfig.bottomSpacePx - abHeight)) {
            actionBarHandler.setAddressBarShown(false);
        } else {
            actionBarHandler.setAddressBarShown(true);
        }

        // Update header background color according to move position
        // On tablet header background shouldn't be changed
        if (headerConfig.isTablet || actionBarHandler.isFullscreen()) {
            setHeaderBackground(headerSkin.bgColor.toInt());
            setHeaderSearchViewStrokeColor(headerSkin.inputBorderColor.toInt());
            if (headerDivider != null) {
                headerDivider.setAlpha(0f);
            }
        } else {
            int abColor = isAnonymous ? actionBarAnonymColor : actionBarColor;
            int transitionStartPx = ViewUtils.convetrDpToPx(context, 50f);

            if (topMargin < transitionStartPx) {
                setHeaderBackground(headerSkin.bgColor.toInt());
                setHeaderSearchViewStrokeColor(headerSkin.inputBorderColor.toInt());
                if (headerDivider != null) {
                    headerDivider.setAlpha(0f);
                }
            } else if (topMargin >= transitionStartPx && topMargin <= (headerConfig.heightPx - headerConfig.bottomSpacePx - abHeight)) {
                float ratio = (float)(topMargin - transitionStartPx) / (float)((headerConfig.heightPx - headerConfig.bottomSpacePx - abHeight) - transitionStartPx);
                int trasitionColor = ImageAnalyzer.calculateTransitionColor(headerSkin.bgColor.toInt(), abColor, ratio);
                setHeaderBackground(trasitionColor);
                trasitionColor = ImageAnalyzer.calculateTransitionColor(headerSkin.inputBorderColor.toInt(), searchViewBorderColor, ratio);
                setHeaderSearchViewStrokeColor(trasitionColor);
                if (headerDivider != null) {
                    headerDivider.setAlpha(ratio);
                }
            } else {
                setHeaderBackground(abColor);
                setHeaderSearchViewStrokeColor(searchViewBorderColor);
                if (headerDivider != null) {
                    headerDivider.setAlpha(0f);
                }
            }
        }

        FrameLayout.LayoutParams webViewPlaceholderLp = (FrameLayout.LayoutParams)webViewPlaceholder.getLayoutParams();
        webViewPlaceholderLp.topMargin = -topMargin;
        webViewPlaceholder.setLayoutParams(webViewPlaceholderLp);
    }

    private void setHeaderBackground(int color) {
        // Tablet header backgrounds are expected to be GradientDrawable, whose setColor recolors
        // the drawable in place. A different drawable type is logged as a non-fatal exception and
        // left unchanged.
        if (headerConfig.isTablet) {
            try {
                GradientDrawable drawable = (GradientDrawable)headerLayout.getBackground();
                drawable.setColor(color);
                GradientDrawable hideableDrawable = (GradientDrawable)headerLayoutHideable.getBackground();
                hideableDrawable.setColor(color);
            }
            catch (ClassCastException e) {
                Analytics.logNonFatalException(e);
            }
        } else {
            headerLayout.setBackgroundColor(color);
        }
    }

    private int getHeaderTopMarginMax() {
        // On a phone outside fullscreen, the header can hide all but a bar-high strip; otherwise
        // it can hide fully. This always equals heightPx minus getWebViewTopMarginMin.
        return !headerConfig.isTablet && !actionBarHandler.isFullscreen() ? headerConfig.heightPx - ViewUtils.convetrDpToPx(context, actionBarHeightDp) : headerConfig.heightPx;
    }

    private int getWebViewTopMarginMin() {
        // The part of the header that stays visible when scrolled away: the bar height in pixels
        // on a phone outside fullscreen, else 0.
        return !headerConfig.isTablet && !actionBarHandler.isFullscreen() ? ViewUtils.convetrDpToPx(context, actionBarHeightDp) : 0;
    }

    private void onApiReady() {
        // Called once the page reports that its API is available; it is skipped after destroy has
        // cleared hhpApi.
        if (hhpApi != null) {
            hhpApi.setApiReady(true);
        }
    }

    private void setLoading(boolean isLoading) {
        // The API counts as ready only when no load is running and the last load had no error.
        // Showing the loader happens here, but hiding it waits for skin info or an error.
        this.isLoading = isLoading;

        if (isLoading) {
            showLoading();
        }

        if (hhpApi != null) {
            hhpApi.setApiReady(!wasLoadingError() && !isLoading);
        }
    }

    private void showLoading() {
        // The loader replaces the web view, the header goes back to the default skin and is fully
        // shown, and the loader starts below it.
        isLoadingVisible = true;
        loaderView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        headerLayoutHideable.setVisibility(View.GONE);
        loaderView.startLoadingAnimation();
        setHeaderSkin(HhpSkinInfo.getDefault(context));
        move(0);
        updateLoadingViewTopMargin(headerConfig.heightPx);
    }

    private void hideLoading() {
        isLoadingVisible = false;
        loaderView.stopLoadingAnimation();
        webView.setVisibility(View.VISIBLE);
        loaderView.setVisibility(View.GONE);
        // The web view height is recomputed because its height may have been set while it was
        // hidden.
        headerLayoutHideable.setVisibility(View.VISIBLE);
        updateWebViewHeight();
    }

    private boolean isWebPageScrollable() {
        boolean scrollable = false;
        if (!wasLoadingError) {
            int webViewHeight = webView.getHeight();
            // Content height is in CSS pixels, so it is scaled before being compared with the view
            // height: 800 at scale 2.0 is 1600 px, taller than a 1200 px view.
            int pageHeight = Math.round(webView.getContentHeight() * webView.getScale());
            if (webViewHeight < pageHeight) {
                scrollable = true;
            }
        }
        return scrollable;
    }

    private void setHeaderSkin(HhpSkinInfo skin) {
        headerSkin = skin;
        rootLayout.setBackgroundColor(skin.bgColor.toInt());
        // move() runs before the other color updates and sets the header background and stroke for
        // the current position.
        move(); // Header background color is changed durring move()

        // Bottom space background
        if (headerBottomSpace != null) {
            headerBottomSpace.setBackgroundColor(skin.bgColor.toInt());
        }

        headerLoginBtn.setTextColor(skin.linkColor.toInt());
        headerSettingsBtn.setTextColor(skin.linkColor.toInt());
        headerEmailText.setTextColor(skin.actionColor.toInt());
        headerBtnDivider.setBackgroundColor(skin.dividerColor.toInt());

        // Only the wrapped drawable gets the tint.
        Drawable wrapDrawable = DrawableCompat.wrap(headerEmailArrow.getDrawable());
        DrawableCompat.setTint(wrapDrawable, skin.actionIconColor.toInt());

        if (HhpSkinInfo.LOGO_TYPE_WHITE.equals(skin.logoType)) {
            headerLogo.setImageResource(R.drawable.logo_seznam_big_white);
        } else {
            headerLogo.setImageResource(R.drawable.logo_seznam_big);
        }

        try {
            // Unlike setHeaderSearchViewStrokeColor, a non-GradientDrawable background is logged
            // as a non-fatal exception here.
            GradientDrawable drawable = (GradientDrawable)headerSearchView.getBackground();
            drawable.setStroke(ViewUtils.convetrDpToPx(context, 0.5f), skin.inputBorderColor.toInt());
        } catch (ClassCastException e) {
            Analytics.logNonFatalException(e);
        }
    }

    private void setHeaderSearchViewStrokeColor(int color) {
        Drawable drawable = headerSearchView.getBackground();
        // Other drawable types are silently skipped, because this runs on every move.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setStroke(ViewUtils.convetrDpToPx(context, 0.5f), color);
        }
    }

    private void updateLastReloadTimestamp() {
        // Uses the monotonic nanoTime so the expiry checks are not affected by wall-clock changes.
        lastReloadTimestamp = System.nanoTime();
    }

    private void updateLastReloadBaseTimestamp() {
        lastReloadBaseTimestamp = System.nanoTime();
    }

    private void clearReloadTimestamps() {
        // Makes wasNeverLoaded true again and counts both reload periods from scratch.
        lastReloadTimestamp = -1;
        lastReloadBaseTimestamp = -1;
    }

    private void updateFatalErrorTimestamp() {
        fatalErrorTimestamp = System.nanoTime();
    }

    private boolean isHhpPopup(String url) {
        // Matches the suffix anywhere in the URL, not only at its end.
        return url.contains(SETTINGS_URL_SUFFIX);
    }

    private void onApiFatalError(HhpApiMethod method, String error) {
        // Acts only when the page loaded without error and the API was ready, so failures during
        // loading are not treated as fatal. The timestamp disables the view for five minutes, and
        // cleared reload timestamps mark it as never loaded. An attached view detaches, drops
        // pending calls and sends the user to the regular home page.
        if (!wasLoadingError() && hhpApi != null && hhpApi.isApiReady()) {
            Analytics.logEvent(AnalyticsEvent.HHP_FATAL_ERROR
               .addParam("method", method.name)
               .addParam("error", error)
            );
            updateFatalErrorTimestamp();
            clearReloadTimestamps();
            if (isInLayout()) {
                removeFromLayout();
                apiCancelPendingMethods();
                navigate(SeznamSoftware.getHomePageUrl(context));
            }
        }
    }

    private void apiCancelPendingMethods() {
        hhpApi.cancelPendingMethods();
    }

    private void apiReload() {
        // Clears the invalidation flag because this batch already reloads the page's content. The
        // header height is divided by the web view scale to send CSS pixels: 300 px at scale 2.0
        // sends 150. The skin reply also hides the loader.
        isContentInvalidated = false;
        hhpApi.call(
            HhpApiMethod.newReload(new HhpApiReturnListener<Void>() {
                @Override
                public void onHhpMethodReturn(HhpApiMethod method, Void returnValue) {
                    super.onHhpMethodReturn(method, returnValue);
                    if (webAuthHandler != null) {
                        webAuthHandler.reloadPasswords();
                    }
                }

                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            }),

            HhpApiMethod.newSetHeaderHeight(headerConfig.heightPx / webView.getScale(), new HhpApiReturnListener<Void>() {
                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            }),

            HhpApiMethod.newGetContentWidth(new HhpApiReturnListener<Integer>() {
                @Override
                public void onHhpMethodReturn(HhpApiMethod method, Integer returnValue) {
                    super.onHhpMethodReturn(method, returnValue);
                    setContentWidth(returnValue);
                }

                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            }),

            HhpApiMethod.newGetUserInfo(new HhpApiReturnListener<HhpUserInfo>() {
                @Override
                public void onHhpMethodReturn(HhpApiMethod method, HhpUserInfo returnValue) {
                    super.onHhpMethodReturn(method, returnValue);
                    setUserInfo(returnValue);
                }

                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            }),

            HhpApiMethod.newGetSkinInfo(new HhpApiReturnListener<HhpSkinInfo>() {
                @Override
                public void onHhpMethodReturn(HhpApiMethod method, HhpSkinInfo returnValue) {
                    super.onHhpMethodReturn(method, returnValue);
                    setHeaderSkin(returnValue);
                    hideLoading();
                }

                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            })
        );
    }

    private void apiSetPageVisibility(boolean isVisible) {
        // A lone visibility call, with no refresh, used when the view is shown without new
        // information or detached.
        hhpApi.call(
            HhpApiMethod.newSetPageVisibility(isVisible, new HhpApiReturnListener<Void>() {
                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            })
        );
    }

    private void apiRefreshNonContent(boolean reloadMailbox) {
        // At most one of the full reload and the mailbox reload is added, and the full reload
        // takes priority; the unused slot is passed to call as null. Errors on the reload, mailbox
        // and hit calls return true as handled, while the visibility call returns false and leaves
        // the error unhandled. The skin reply hides the loader, and a fatal error on any call goes
        // to onApiFatalError.
        HhpApiMethod<Void> reloadMethod = null;
        HhpApiMethod<Void> reloadMailboxMethod = null;
        if (isContentInvalidated) {
            isContentInvalidated = false;
            reloadMethod = HhpApiMethod.newReload(new HhpApiReturnListener<Void>() {
                @Override
                public void onHhpMethodReturn(HhpApiMethod method, Void returnValue) {
                    super.onHhpMethodReturn(method, returnValue);
                    if (webAuthHandler != null) {
                        webAuthHandler.reloadPasswords();
                    }
                }

                @Override
                public boolean onHhpMethodError(HhpApiMethod method, String error) {
                    super.onHhpMethodError(method, error);
                    // Error has been handled
                    return true;
                }

                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            });
        } else if (reloadMailbox) {
            reloadMailboxMethod = HhpApiMethod.newReloadMailbox(new HhpApiReturnListener<Void>() {
                @Override
                public boolean onHhpMethodError(HhpApiMethod method, String error) {
                    super.onHhpMethodError(method, error);
                    // Error has been handled
                    return true;
                }

                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            });
        }

        hhpApi.call(
            reloadMethod,

            HhpApiMethod.newSetPageVisibility(true, new HhpApiReturnListener<Void>() {
                @Override
                public boolean onHhpMethodError(HhpApiMethod method, String error) {
                    super.onHhpMethodError(method, error);
                    // Error has NOT been handled
                    return false;
                }

                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            }),

            reloadMailboxMethod,

            HhpApiMethod.newSetHeaderHeight(headerConfig.heightPx / webView.getScale(), new HhpApiReturnListener<Void>() {
                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            }),

            HhpApiMethod.newGetContentWidth(new HhpApiReturnListener<Integer>() {
                @Override
                public void onHhpMethodReturn(HhpApiMethod method, Integer returnValue) {
                    super.onHhpMethodReturn(method, returnValue);
                    setContentWidth(returnValue);
                }

                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            }),

            HhpApiMethod.newGetUserInfo(new HhpApiReturnListener<HhpUserInfo>() {
                @Override
                public void onHhpMethodReturn(HhpApiMethod method, HhpUserInfo returnValue) {
                    super.onHhpMethodReturn(method, returnValue);
                    setUserInfo(returnValue);
                }

                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            }),

            HhpApiMethod.newGetSkinInfo(new HhpApiReturnListener<HhpSkinInfo>() {
                @Override
                public void onHhpMethodReturn(HhpApiMethod method, HhpSkinInfo returnValue) {
                    super.onHhpMethodReturn(method, returnValue);
                    setHeaderSkin(returnValue);
                    hideLoading();
                }

                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            }),

            HhpApiMethod.newSendPageLoadHits(new HhpApiReturnListener<Void>() {
                @Override
                public boolean onHhpMethodError(HhpApiMethod method, String error) {
                    super.onHhpMethodError(method, error);
                    // Error has been handled
                    return true;
                }

                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            }),

            HhpApiMethod.newLoadAdverts(new HhpApiReturnListener<Void>() {
                @Override
                public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                    onApiFatalError(method, error);
                }
            })
        );
    }

    private void apiGetContentWidth(@NonNull final RunnableParam<Integer> runnableParam) {
        // A single width request; the reply is handed to the caller's runnable.
        hhpApi.call(HhpApiMethod.newGetContentWidth(new HhpApiReturnListener<Integer>() {
            @Override
            public void onHhpMethodReturn(HhpApiMethod method, Integer returnValue) {
                super.onHhpMethodReturn(method, returnValue);
                runnableParam.run(returnValue);
            }

            @Override
            public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                onApiFatalError(method, error);
            }
        }));
    }

    private void apiSetSkinChangeListener(@NonNull final RunnableParam<HhpSkinInfo> runnableParam) {
        // Null skin replies are ignored. A non-null skin is passed to the caller, and the keychain
        // reloads its passwords after a skin change.
        hhpApi.call(HhpApiMethod.newSetSkinChangeListener(context, new HhpApiReturnListener<HhpSkinInfo>() {
            @Override
            public void onHhpMethodReturn(HhpApiMethod method, HhpSkinInfo returnValue) {
                super.onHhpMethodReturn(method, returnValue);
                if (returnValue != null) {
                    runnableParam.run(returnValue);
                    // Add new password icon if needed after skin changed
                    if (webAuthHandler != null) {
                        webAuthHandler.reloadPasswords();
                    }
                }
            }

            @Override
            public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                onApiFatalError(method, error);
            }
        }));
    }

    private void apiSetHeaderHeight(int headerHeightPx) {
        // Converts the given pixel height to CSS pixels by dividing by the current web view scale.
        final HhpApiMethod<Void> method = HhpApiMethod.newSetHeaderHeight(headerHeightPx / webView.getScale(), new HhpApiReturnListener<Void>() {
            @Override
            public void onHhpMethodFatalError(HhpApiMethod method, String error) {
                onApiFatalError(method, error);
            }
        });
        hhpApi.call(method);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        // Returning true blocks the load in this web view. Empty URLs are blocked. URLs with the
        // base domain and path load here and update the popup flag. Dial and mailto URLs are
        // blocked when IntentUtils reports a match. Any other URL is blocked and handed to the
        // listener.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean res;
            if (TextUtils.isEmpty(url)) {
                res = true;
            }
            else {
                String domainAndPath = Utils.urlToDomainAndPath(url, false);

                // Url is base url (as in config)
                if (getBaseDomainAndPath(new PersistentConfig(context)).equals(domainAndPath)) {
                    isHhpPopupShowing = isHhpPopup(url);
                    res = false;
                }
                // Url is Dial intent
                else if (IntentUtils.dialCheck(context, url)) {
                    res = true;
                }
                // Url is Mailto intent
                else if (IntentUtils.mailtoCheck(context, url)) {
                    res = true;
                }
                // Other urls are passed to listener
                else {
                    navigate(url);
                    res = true;
                }
            }
            return res;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page shows the loader, clears the previous error and drops the old keychain
            // handler, which belongs to the previous page.
            setLoading(true);
            wasLoadingError = false;
            isHhpPopupShowing = isHhpPopup(url);

            if (webAuthHandler != null) {
                webAuthHandler.destroy();
                webAuthHandler = null;
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Acts only when the reported URL is the web view's current one. The API is marked not
            // ready while loading, and an availability check is started unless the settings popup
            // is showing. A fresh keychain handler replaces the old one for this URL.
            if (!TextUtils.isEmpty(url) && url.equals(view.getUrl())) {
                isHhpPopupShowing = isHhpPopup(url);

                if (isLoading() && hhpApi != null) {
                    hhpApi.setApiReady(false);
                }

                if (!isHhpPopupShowing) {
                    hhpApi.checkApiAvailability(new Runnable() {
                        @Override
                        public void run() {
                            onApiReady();
                        }
                    });
                }
                if (webAuthHandler != null) {
                    webAuthHandler.destroy();
                }
                webAuthHandler = new WebAuthHandler(context, view, url, HhpView.this);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Creates a keychain handler only if no history update created one for this page.
            if (webAuthHandler == null) {
                webAuthHandler = new WebAuthHandler(context, view, webView.getUrl(), HhpView.this);
            }

            updateWebViewHeight();

            // Success is reported only when no error came during this load.
            if (listener != null && !wasLoadingError()) {
                listener.onHhpLoadSuccess(url);
            }

            setLoading(false);

            // Registers for skin changes after every finished load, so the header follows later
            // skin switches made on the page.
            apiSetSkinChangeListener(new RunnableParam<HhpSkinInfo>() {
                @Override
                public void run(HhpSkinInfo skinInfo) {
                    setHeaderSkin(skinInfo);
                }
            });
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Network errors are stored as code 0, for replay by setListener, but the listener
            // gets the raw code here. The loader is hidden so the web view shows, and the API
            // stays not ready because the error flag is set.
            wasLoadingError = true;
            isHhpPopupShowing = false;

            if (BrowserUtils.isNetworkError(context, errorCode)) {
                lastErrorCode = 0;
            } else {
                lastErrorCode = errorCode;
            }

            setLoading(false);
            hideLoading();

            if (listener != null) {
                listener.onHhpError(errorCode);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Logged as a non-fatal exception with the primary error, then passed with its handler
            // to the listener to decide.
            Analytics.logNonFatalException(new Exception("Native HP SSL error: " + error.getPrimaryError() + ", " + error.toString()));
            if (listener != null) {
                listener.onHhpSslError(view, error, handler);
            }
        }
    };

    /**
     * Chrome client of HHP web view
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // NOTE:
            // This allows using geolocation from the HHP base URL domain without showing confirmation,
            // other origins are refused.
            boolean allow = isBaseUrlOrigin(origin);
            // Passing allow as the retain argument makes WebView remember the decision for this
            // origin.
            callback.invoke(origin, allow, allow);
        }

        private boolean isBaseUrlOrigin(String origin) {
            // Domains are compared without regard to case, and empty origins or domains are
            // refused.
            if (TextUtils.isEmpty(origin)) {
                return false;
            }
            String originDomain = Utils.urlToDomain(origin, false);
            String baseDomain = Utils.urlToDomain(getBaseUrl(new PersistentConfig(context)), false);
            return !TextUtils.isEmpty(originDomain) && originDomain.equalsIgnoreCase(baseDomain);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // Every non-null icon goes to the listener, but only icons FaviconChecker accepts are
            // kept for later resending.
            if (view != null && icon != null) {
                if (FaviconChecker.useNewFavicon(favicon, icon)) {
                    favicon = icon;
                }
                if (listener != null) {
                    listener.onHhpReceivedIcon(view, icon);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles go to the current keychain handler; there may be none before the first
            // history update or finished load.
            if (webAuthHandler != null) {
                webAuthHandler.processTitle(title);
            }
        }
    };
    //--------------------------------------------------------------------------------------------------------------------


    // Inner classes
    //--------------------------------------------------------------------------------------------------------------------
    /**
     * Callback interface
     */
    public interface HhpListener {
        /**
         * Implemented by the host. onHhpLoadSuccess fires only for loads without errors,
         * onHhpNavigate gets URLs that this web view refuses to load, and onHhpLongClick decides
         * whether a long click is consumed.
         */
        void onHhpLoadSuccess(String url);
        void onHhpError(int errorCode);
        boolean onHhpLongClick(WebView webView);
        void onHhpReceivedIcon(WebView view, Bitmap icon);
        void onHhpNavigate(String url);
        void onHhpSslError(WebView webView, SslError error, SslErrorHandler handler);
    }
    //--------------------------------------------------------------------------------------------------------------------

    public interface HhpCallback {
        /**
         * Supplies the hiding handler that addToLayout and restoreAddressBarHiding switch between
         * header mode and normal mode.
         */
        HidingHandler getHidingHandler();
    }
}
