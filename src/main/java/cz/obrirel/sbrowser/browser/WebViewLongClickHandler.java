/*
 * Works out what a long press on a WebView hit (link, image, image link, email address or phone
 * number) and hands the pieces to one listener. handleLongClick reads the hit test result and
 * reports most types at once. Image links are resolved through requestFocusNodeHref into a
 * main-looper Handler that reports later. Both paths move the link's scheme, host and port in the
 * title onto their own line before calling the listener.
 */
package cz.obrirel.sbrowser.browser;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;

public class WebViewLongClickHandler {

    public enum LongClickElement {LINK, IMAGE, OTHER, UNKNOWN;

        /**
         * Only "LINK" and "IMAGE" map to their constants; any other text yields OTHER, never
         * UNKNOWN.
         */
        public static LongClickElement getLongClickElement(String stringLongClickElement) {
            switch (stringLongClickElement) {
                case "LINK": {
                    return LINK;
                }
                case "IMAGE": {
                    return IMAGE;
                }
                default: {
                    return OTHER;
                }
            }
        }
    }
    /**
     * May be null; both report paths check it before calling.
     */
    private WebViewLongClickResultListener webViewLongClickResultListener;

    @SuppressLint("HandlerLeak")
    public WebViewLongClickHandler(WebViewLongClickResultListener webViewLongClickResultListener) {
        this.webViewLongClickResultListener = webViewLongClickResultListener;
    }

    /**
     * Bound to the main looper, so the asynchronous result is reported on the main thread; the
     * message data carries url, src and title keys.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.getData().get("url");
            String linkBase = getLinkBase(url);
            String title = null;
            String src = null;
            src = (String) msg.getData().get("src");
            title = (String) msg.getData().get("title");

            // A press marked LINK drops the image source so only the link is reported. On this
            // path email, phone and the hit test result are always passed as null.
            if (msg.obj == LongClickElement.LINK) {
                src = null;
            }

            if (title != null && linkBase != null && title.contains(linkBase)) {
                title = title.replace(linkBase, "\n" + linkBase + "\n").trim();
            }
            if (webViewLongClickResultListener != null) {
                webViewLongClickResultListener.onWebviewLongClickResult(url, src, null, null, title, null);
            }
        }
    };

    private String getLinkBase(String url) {
        if (url != null && url.length() >= 2) {
            try {
                URL linkUrl = new URL(url);
                int linkUrlPort = linkUrl.getPort();
                String linkUrlPortString = (linkUrlPort == -1 || linkUrlPort == linkUrl.getDefaultPort()) ? "" : (":" + linkUrlPort);
                return linkUrl.getProtocol() + "://" + linkUrl.getHost() + linkUrlPortString;
            } catch (MalformedURLException e) {
                url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
            }
        }
        return url;
    }

    /**
     * Returns true when an image link was handed to the handler or any of url, src, email or phone
     * was found; otherwise false and the listener is not called.
     */
    public boolean handleLongClick(WebView webView, LongClickElement longClickElement) {
        android.webkit.WebView.HitTestResult result = webView.getHitTestResult();
        String url = null;
        if (result.getType() == android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            url = result.getExtra();
        }
        String email = null;
        if (result.getType() == android.webkit.WebView.HitTestResult.EMAIL_TYPE) {
            email = result.getExtra();
        }
        String phone = null;
        if (result.getType() == android.webkit.WebView.HitTestResult.PHONE_TYPE) {
            phone = result.getExtra();
        }
        String src = null;

        // For an unknown type the image source is requested through requestFocusNodeHref and read
        // from the message data.
        if (result.getType() == android.webkit.WebView.HitTestResult.UNKNOWN_TYPE) {
            Message msg = new Handler(Looper.getMainLooper()).obtainMessage();
            webView.requestFocusNodeHref(msg);
            Bundle bundle = msg.getData();
            if (bundle != null)
                src = bundle.getString("src");
        }

        // link and image of an image link are delivered asynchronously to the handler
        else if (result.getType() == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            Message msg = handler.obtainMessage();
            msg.obj = longClickElement;
            webView.requestFocusNodeHref(msg);
            // Returns at once; the listener is called later from the handler, not from here.
            return true;
        }

        if (result.getType() == android.webkit.WebView.HitTestResult.IMAGE_TYPE) {
            src = result.getExtra();
        }

        String title = null;
        // Title of a plain link, taken from the same focus-node lookup.
        if (result.getType() == android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            Message msg = new Handler(Looper.getMainLooper()).obtainMessage();
            webView.requestFocusNodeHref(msg);
            Bundle bundle = msg.getData();
            if (bundle != null)
                title = bundle.getString("title");
        }

        final String linkBase = url != null ? getLinkBase(url) : null;

        if (title != null && linkBase != null && title.contains(linkBase)) {
            title = title.replace(linkBase, "\n" + linkBase + "\n").trim();
        }


        if (url != null || src != null || email != null || phone != null) {
            if (webViewLongClickResultListener != null) {
                webViewLongClickResultListener.onWebviewLongClickResult(url, src, email, phone, title, result);
            }
            return true;
        }

        return false;
    }

    public interface WebViewLongClickResultListener {
        void onWebviewLongClickResult(String url, String src, String email, String phone, String title, WebView.HitTestResult hitTestResult);
    }
}
