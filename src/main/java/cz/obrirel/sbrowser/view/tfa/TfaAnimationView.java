/*
 * Hosts the single shared animation web view inside an inflated layout, with a placeholder image
 * for when no instance is present. Construction with attributes reads the placeholder drawable,
 * inflates the layout and moves the shared web view into this view's container. onPause and
 * onResume, which must be called by the owner, pause the animation or reclaim and restart it.
 */
package cz.obrirel.sbrowser.view.tfa;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cz.obrirel.sbrowser.R;

/**
 * Custom view to hold the shared tfa animation web view, or a placeholder icon when no web view is available
 */
public class TfaAnimationView extends FrameLayout {

    private ViewGroup webViewPlaceHolder;
    private int placeholderResource;

    public TfaAnimationView(@NonNull Context context) {
        super(context);
    }

    public TfaAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public TfaAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TfaAnimationView,
                0,
                0);

        // Index 0 is the first attribute of the TfaAnimationView styleable; ic_account_error is
        // used when it is not set.
        placeholderResource = a.getResourceId(0, R.drawable.ic_account_error);

        // TypedArray must be recycled once read; nothing is read from it afterwards.
        a.recycle();

        View layout = LayoutInflater.from(context).inflate(R.layout.view_animation, this, true);
        AppCompatImageView placeholder = layout.findViewById(R.id.img_animation_placeholer);
        placeholder.setImageResource(placeholderResource);

        webViewPlaceHolder = layout.findViewById(R.id.lay_animation_webview_placeholder);

        TfaAnimationWebView instance = TfaAnimationWebView.getInstance();
        if (instance != null) {
            webViewPlaceHolder.setVisibility(VISIBLE);
            placeholder.setVisibility(GONE);

            // Moves the shared view out of any container it was in, since a view can have only one
            // parent.
            instance.addToLayout(webViewPlaceHolder);

        } else {
            placeholder.setVisibility(VISIBLE);
            webViewPlaceHolder.setVisibility(GONE);
        }
    }

    /**
     * Only the animation is paused; the view stays attached. getInstance creates the web view if
     * none exists.
     */
    public void onPause() {
        TfaAnimationWebView instance = TfaAnimationWebView.getInstance();
        if (instance != null) {
            instance.pauseAnimation();
        }
    }

    /**
     * Reattaches to this container, which brings the view back if another TfaAnimationView took it
     * meanwhile, or only restarts the animation if it is already here.
     */
    public void onResume() {
        TfaAnimationWebView instance = TfaAnimationWebView.getInstance();
        if (instance != null) {
            instance.addToLayout(webViewPlaceHolder);
        }
    }

}
