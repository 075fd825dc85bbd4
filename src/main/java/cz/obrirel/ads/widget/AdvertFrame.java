/*
 * Puts one advertisement into this frame. A native ad is built through a layout factory that must
 * be set first; any other ad becomes a web view inside the advert_layout resource. The web view is
 * sized by generateParams, which does one of three things, with sizes converted from dp to pixels:
 * fits the ad to the available width keeping its aspect ratio, stretches the 111x111 case to that
 * width, or keeps the ad's own size.
 */
package cz.obrirel.ads.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cz.obrirel.ads.IAdClickListener;
import cz.obrirel.ads.R;
import cz.obrirel.ads.model.Ad;

public final class AdvertFrame extends FrameLayout {

    private IAdClickListener listener;
    private NativeAdvertLayoutFactory nativeFactory = null;

    public AdvertFrame(Context context) {
        this(context, null);
    }

    public AdvertFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void load(Ad ad, int isSzn, IAdClickListener listener) {
        this.load(ad, isSzn, listener,0);
    }

    public void load(Ad ad, int isSzn, IAdClickListener listener, int backgroundColor) {
        this.listener = listener;
        // Without a factory a native ad is silently dropped, and initNative throws
        // IllegalArgumentException for enumType values other than 11, 15 and 16.
        if(ad.isNative()){
            if(nativeFactory == null){
                return;
            }
            ViewGroup v = ViewUtils.initNative(nativeFactory, this, isSzn, ad, this.listener);
            if (v != null) {
                this.addView(v, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                ));
            }
        }else {
            // ViewUtils.init returns null for enumType 17 and 18, so nothing is added, and it
            // throws for any type outside 9, 10, 11, 17 and 18.
            View v = ViewUtils.init(getContext(), isSzn, ad, this.listener);
            if (v != null) {
                View l = View.inflate(getContext(), R.layout.advert_layout, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                );
                ViewGroup container = (ViewGroup) l.findViewById(R.id.container);
                // The overload without a color passes 0 here, which is a fully transparent ARGB
                // color.
                v.setBackgroundColor(backgroundColor);
                container.addView(v, generateParams(getContext(), isSzn, ad));
                this.addView(l, params);
            }
        }
    }


    private LinearLayout.LayoutParams generateParams(Context context, int isSzn, Ad ad) {
        int adWidth = ViewUtils.convertDpToPx(context, ad.width);
        int adHeight = ViewUtils.convertDpToPx(context, ad.height);
        int viewWidth = ViewUtils.convertDpToPx(context, isSzn);

        boolean scaleIt = ad.enumDSP == 1 && ad.width == 111 && ad.height == 111;

        int width;
        int height;

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Example at density 2: a 300x250 dp ad with isSzn 160 gives adWidth 600, adHeight 500 and
        // viewWidth 320, so height is 500*320/600 = 266 by integer division and width is 320
        // unless the screen is narrower. A zero adWidth falls back to WRAP_CONTENT rather than
        // dividing by zero.
        if (!scaleIt && (ad.responsive || adWidth > viewWidth)) {
            height = adWidth > 0 ? (adHeight * viewWidth) / adWidth : LinearLayout.LayoutParams.WRAP_CONTENT;
            width = Math.min(viewWidth, screenWidth);
        }else if (scaleIt){
            width = Math.min(viewWidth, screenWidth);
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            width = adWidth;
            height = adHeight;
        }

        return new LinearLayout.LayoutParams(width, height);
    }

    public void setNativeAdLayoutFactory(NativeAdvertLayoutFactory nativeFactory){
        this.nativeFactory = nativeFactory;
    }



}
