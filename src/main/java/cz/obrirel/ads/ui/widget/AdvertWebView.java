package cz.obrirel.ads.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.obrirel.ads.model.Ad;
import cz.obrirel.ads.model.AdDsp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>WebView showing an advertisement through html templates loaded from assets.
 * </p><br/>
 * <p>
 * Clicks are passed from javascript through the "sznadClickthru" interface into
 * the {@link #onClick(String)} method of the {@link IAdvertWebViewListener}.
 * </p><br/>
 * <p>
 * A touch event reported from javascript stops the parent from intercepting touch events,
 * so that inner and outer scrolling don't fight; this is released again in
 * {@link #onTouchEvent(MotionEvent)} and {@link #onOverScrolled(int, int, boolean, boolean)}.
 * </p>
 */
public class AdvertWebView extends WebView implements IAdvertWebViewListener {


    private static final String SRC = "${src}";
    private static final String WIDTH = "${width}";
    private static final String HEIGHT = "${height}";
    private static final String SCALE = "${scale}";
    private static final String MARK = "${mark}";
    private static final String BODY = "${body}";

    public static final String MIME_TYPE = "text/html";
    public static final String UTF_8 = "utf-8";

    private static final String TAG = "WebViewAdvert";

    public static final class WebViewClientAdvert extends WebViewClient {

        private WeakReference<IAdClickListener> listener;

        public void setOnAdClickListener(IAdClickListener l) {
            this.listener = new WeakReference<>(l);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);

            if (listener != null && listener.get() != null && !url.isEmpty()) {
                listener.get().onClick(url, false);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ((AdvertWebView) view).pageFinished.invoke(url);
        }
    }

    public static final class WebChromeClientAdvert extends WebChromeClient {}

    GestureDetector.SimpleOnGestureListener gestListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    };

    private boolean moveAvailable;
    private WebViewClientAdvert webViewClient;

    private Ad ad;

    private GestureDetector gestDetector;

    private WeakReference<IAdClickListener> listener;

    private Function1<String, Unit> pageFinished = url -> Unit.INSTANCE;

    public AdvertWebView(Context context) {
        this(context, null);
    }

    public AdvertWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        webViewClient = new WebViewClientAdvert();
        setWebViewClient(webViewClient);
        setWebChromeClient(new WebChromeClientAdvert());
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new AdvertJavaScriptInterface(this), "sznadClickthru");
        this.gestDetector = new GestureDetector(context, gestListener);
    }

    /**
     * Method for loading template of advertisement
     *
     * @param src    url to resource that is loaded to iframe inside the template
     * @param width  actual width of the advertisement (not container)
     * @param height actual height of the advertisement (not container)
     */
    public final boolean loadIFrame(String src, int width, int height, AdDsp dsp) {
        return loadIFrame(src, String.valueOf(width), String.valueOf(height), dsp);
    }

    /**
     * Method for loading template of advertisement
     *
     * @param src       url to resource that is loaded to iframe inside the template
     * @param strWidth  actual width of the advertisement (not container)
     * @param strHeight actual height of the advertisement (not container)
     */
    public final boolean loadIFrame(String src, String strWidth, String strHeight, AdDsp dsp) {
        return loadIFrame(src, strWidth, strHeight, String.valueOf(1), dsp);
    }

    /**
     * Method for loading template of advertisement
     *
     * @param src       url to resource that is loaded to iframe inside the template
     * @param strWidth  actual width of the advertisement (not container)
     * @param strHeight actual height of the advertisement (not container)
     * @param strScale  scale of advertisement
     * @param dsp       the advertisement's provider, whose mark the template shows
     */
    public final boolean loadIFrame(String src, String strWidth, String strHeight, String strScale, AdDsp dsp) {
        boolean res = false;
        try {
            String mark = AdHelper.INSTANCE.getProviderMarkHtmlTemplate(dsp);
            loadDataWithBaseURL(
                    null,
                    loadTemplate("sklik_response_iframe_url_template.html")
                            .replace(SRC, src)
                            .replace(WIDTH, strWidth)
                            .replace(HEIGHT, strHeight)
                            .replace(SCALE, strScale)
                            .replace(MARK, mark),
                    MIME_TYPE,
                    UTF_8,
                    null
            );

            final ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.width = Integer.valueOf(strWidth);
                lp.height = Integer.valueOf(strHeight);
                res = true;
            }

        } catch (IOException e) {
        }
        return res;
    }

    /**
     * Method for loading template of advertisement
     *
     * @param ad         - selected advert
     * @param reqWidthPx the width the advertisement is shown at
     */
    public final boolean loadIFrame(Ad ad, int reqWidthPx) {
        boolean res = false;
        // AdHelper's page holds every web type, the SKLIK 111x111 iframe at 100% included.
        loadDataWithBaseURL(
                null,
                AdHelper.INSTANCE.fullHTML(ad, reqWidthPx),
                MIME_TYPE,
                UTF_8,
                null
        );

        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && ad.getWidth() != null && ad.getHeight() != null) {
            lp.width = ad.getWidth();
            lp.height = ad.getHeight();
            res = true;
        }
        return res;
    }

    private boolean loadCode(String body, int width, int height, int isSznAd) {
        boolean res = false;
        try {
            loadDataWithBaseURL(
                    null,
                    loadTemplate("code_template.html")
                            .replace(BODY, body),
                    MIME_TYPE,
                    UTF_8,
                    null
            );
            final ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.width = width;
                lp.height = height;
                res = true;
            }
        } catch (IOException e) {
        }
        return res;
    }


    private String loadTemplate(String assetName) throws IOException {

        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        try {
            is = getResources().getAssets().open(assetName);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            String tmp = null;

            while ((tmp = br.readLine()) != null) {
                sb.append(tmp);
            }

        } finally {
            if (is != null)
                is.close();
            if (isr != null)
                isr.close();
            if (br != null)
                br.close();
        }
        return sb.toString();
    }

    /**
     * This is a universal method for loading advertisement object into this widget. It resolves advertisement type
     * and loads the matching template.
     *
     * @param ad         concrete ad
     * @param reqWidthPx the width the advertisement is shown at
     * @return true if success load else return false
     */
    public final boolean loadAd(Ad ad, int reqWidthPx) {
        this.ad = ad;
        boolean res = false;

        switch (ad.getType()) {

            case CODE:
            case IFRAME:
            case IFRAME_URL:
                res = loadIFrame(ad, reqWidthPx);
                break;
        }

        return res;
    }


    @Override
    public void onClick(String data) {
        try {
            final JSONObject json = new JSONObject(data);
            if (json.has("link")) {
                final String clickthru = json.optString("link");
                final boolean isSznBanner = json.optBoolean("sznBanner");
                if (listener != null && listener.get() != null && !clickthru.isEmpty()) {
                    listener.get().onClick(clickthru, isSznBanner);
                }
            } else if (json.has("onAdvertTouchEvent")) {
                if (json.optBoolean("onAdvertTouchEvent", false)) {
                    requestDisallowInterceptTouchEvent(true);
                }
            }
        } catch (JSONException je) {
        }
    }


    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (clampedY) requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event) || gestDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestDisallowInterceptTouchEvent(false);
        }

        return res;
    }

    /** Runs with the URL of each page the view finishes loading. */
    public Function1<String, Unit> getPageFinished() {
        return pageFinished;
    }

    public void setPageFinished(Function1<String, Unit> pageFinished) {
        this.pageFinished = pageFinished;
    }

    public void setOnAdClickListener(IAdClickListener l) {
        listener = new WeakReference<>(l);
        if (webViewClient != null) {
            webViewClient.setOnAdClickListener(l);
        }
    }



}
