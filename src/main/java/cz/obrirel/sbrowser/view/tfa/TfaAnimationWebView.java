/*
 * Keeps one process-wide WebView that loads a bundled HTML animation, so the page is loaded once
 * and moved between containers instead of being reloaded. Containers call addToLayout, which
 * detaches it from its tracked parent, attaches it and restarts the animation by running script
 * through javascript: URLs. clearInstance detaches and destroys it, and the next getInstance
 * builds a fresh one.
 */
package cz.obrirel.sbrowser.view.tfa;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.obrirel.sbrowser.Application;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

/**
 * WebView to display the tfa animation. A single instance is cached and shared.
 */
public class TfaAnimationWebView extends WebView {

    /**
     * Toggles the use of JS to control the animation.
     */
    private static final boolean JS_AVAILABLE = true;

    /**
     * Scripts run in the loaded page against its anim object; stopping before playing makes the
     * animation restart from its beginning.
     */
    private static final String JS_RESET_ANIMATION = "javascript:anim.stop();anim.play()";
    private static final String JS_PAUSE_ANIMATION = "javascript:anim.pause()";

    /**
     * Built from the application context, so the cached view does not refer to any activity.
     */
    private static TfaAnimationWebView INSTANCE;

    /**
     * The container this view was last added to; null means detached, which isInLayout reports.
     */
    private ViewGroup parentLayout;

    /**
     * Builds the view on first use, so this never returns null.
     */
    public static TfaAnimationWebView getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TfaAnimationWebView(Application.getAppContext());
        }

        return INSTANCE;
    }

    /**
     * Builds the view ahead of time without returning it, so the page can load before it is first
     * shown.
     */
    public static void createInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TfaAnimationWebView(Application.getAppContext());
        }
    }

    public static void clearInstance() {
        if (INSTANCE != null) {
            // Detached from its parent before destroy, then loading stopped, page blanked, history
            // and client dropped; clearing the field lets getInstance create a new one.
            INSTANCE.removeFromLayout();

            INSTANCE.stopLoading();

            INSTANCE.onPause();
            INSTANCE.loadUrl("about:blank");
            INSTANCE.clearHistory();
            INSTANCE.setWebViewClient(null);
            INSTANCE.destroy();

            INSTANCE = null;
        }
    }


    public TfaAnimationWebView(Context context) {
        super(context);

        getSettings().setJavaScriptEnabled(JS_AVAILABLE);

        setWebViewClient(new WebViewClient());

        // Both streams are closed by try-with-resources; lines are joined with no separator, so
        // the page arrives without its line breaks.
        try (InputStream animationHtml = context.getAssets().open("tfa_animation.html");
             final BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(animationHtml)))) {

            String animationData = reader.lines().collect(Collectors.joining());

            loadDataWithBaseURL(null, animationData, "text/html", "utf-8", null);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "TfaAnimationWebView: ", e);
        }

    }

    /**
     * Overrides View's method so that it reports whether parentLayout is set.
     */
    @Override
    public boolean isInLayout() {
        return parentLayout != null;
    }

    public void removeFromLayout() {
        if (!isInLayout()) {
            return;
        }

        parentLayout.removeView(this);
        parentLayout = null;
    }

    public void addToLayout(ViewGroup parent) {
        // Already in this container: only the animation is restarted, avoiding a remove and add of
        // the same view.
        if (isInLayout() && parentLayout == parent) {
            if (JS_AVAILABLE) {
                resetAnimation();
            }
            return;
        }

        // remove from already attached parent or do nothing if no parent is present
        removeFromLayout();

        // attach to new parent
        parent.addView(this);
        // Recorded so a later call can recognise the same container and removeFromLayout knows
        // where to detach from.
        parentLayout = parent;

        if (JS_AVAILABLE) {
            resetAnimation();
        }
    }

    public void resetAnimation() {
        loadUrl(JS_RESET_ANIMATION);
    }

    public void pauseAnimation() {
        loadUrl(JS_PAUSE_ANIMATION);
    }

}
