package cz.obrirel.ads.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.ads.IAdClickListener;
import cz.obrirel.ads.model.Ad;

/**
 * Class used for recognition of advertisement type and then creating the View
 * of the type that the Ad object expects.
 * <p/>
 * Methods: <ol>
 * <li>{@link #nativeViewAdvert(NativeAdvertLayoutFactory, ViewGroup, Ad, IAdClickListener, int)} - creates proper native view for required advert type</li>
 * <li> {@link #webViewAdvert(Context, Ad, IAdClickListener, int) }  -implementation for advert type: Web Advert</li>
 * </ol>
 */
public final class ViewUtils {

    /**
     * @param context - about source
     * @param dp      - value in dp
     * @return value converted to px
     */
    public static int convertDpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @param context - about source
     * @param px      - value in px
     * @return value converted to dp
     */
    public static int convertPxToDp(Context context, float px) {
        return (int) ((px) / context.getResources().getDisplayMetrics().density);
    }

    @Nullable
    public static ViewGroup init(@NonNull Context context, int isSzn, @NonNull Ad ad, @Nullable IAdClickListener listener) {
        ViewGroup res = null;
        switch (ad.enumType) {
            case 9:
            case 10:
            case 11:
                res = webViewAdvert(context, ad, listener, isSzn);
                break;
            case 17:
            case 18:
                break;
            default:
                throw new IllegalArgumentException("Unsupported advertisement!!!");
        }
        return res;
    }


    public static ViewGroup initNative(@NonNull NativeAdvertLayoutFactory factory, @NonNull ViewGroup container, int isSzn, @NonNull Ad ad, @Nullable IAdClickListener listener) {
        ViewGroup res = null;
        switch (ad.enumType) {
            case 11:
            case 15:
            case 16:
                res = nativeViewAdvert(factory, container, ad, listener, isSzn);
                break;
            default:
                throw new IllegalArgumentException("Unsupported advertisement!!!");
        }
        return res;
    }

    private static ViewGroup nativeViewAdvert(NativeAdvertLayoutFactory factory, ViewGroup container, Ad res, IAdClickListener listener, int isSzn) {
        return (ViewGroup) factory.createView(container, res, listener, isSzn);
    }

    private static AdvertWebView webViewAdvert(Context context, Ad ad, IAdClickListener listener, int isSzn) {
        AdvertWebView viewWeb = null;
        try {
            viewWeb = new AdvertWebView(context);
        } catch (Resources.NotFoundException exResorce) {
            viewWeb = new AdvertWebView(context.getApplicationContext());
        }
        viewWeb.loadAd(ad, isSzn);
        if (listener != null) {
            viewWeb.setOnAdClickListener(listener);
        }
        return viewWeb;
    }




}
